/*
 * Single shared instance that sends one SMS per call. It posts the mobile and content as form
 * pairs to the gateway URL, which is read from system parameters on every call, and then reads the
 * gateway's JSON reply. Runtime exceptions raised while posting or parsing are rethrown as
 * IOException naming the gateway URL.
 */
package com.garlator.entity.sheca.sms;

import com.garlator.common.constant.Constant;
import com.garlator.common.util.UrlConnect;
import com.garlator.vo.ResultVO;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.IOException;
import java.text.MessageFormat;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 短信网关：把短信内容（模板中的 {0}… 以参数填入）发往网关地址（系统参数 1401）。
 * 网关应答 JSON 的 code 为 0 时发送成功（结果码 1），否则失败（结果码 2）。
 */
public class SendSmsInterfaceNewImpl {

	private static final Logger logger = Logger.getLogger(SendSmsInterfaceNewImpl.class);

	/** 系统参数：短信网关地址 */
	private static final int SMS_GATEWAY_URL = 1401;

	/**
	 * The instance is created eagerly and holds no per-call state, so every caller shares it.
	 */
	private static SendSmsInterfaceNewImpl instance = new SendSmsInterfaceNewImpl();

	public static SendSmsInterfaceNewImpl getInstance() {
		return instance;
	}

	/**
	 * 发送短信
	 * @param mobile 手机号
	 * @param content 短信内容或模板
	 * @param params 模板参数，可空
	 */
	public ResultVO sendSms(String mobile, String content, String[] params) throws IOException {
		// For example, content "code {0}" with params {"1234"} gives "code 1234". With null params
		// the content goes out unchanged, braces included. With params, MessageFormat treats a
		// single quote as an escape, so apostrophes in the template must be doubled.
		String text = params == null ? content : MessageFormat.format(content, (Object[]) params);
		// Reading the URL on each call means a changed parameter applies to the next message.
		String url = ConfigInfoUtil.getInstance().getValueFromData(SMS_GATEWAY_URL);
		NameValuePair[] pairs = new NameValuePair[] { new NameValuePair("mobile", mobile), new NameValuePair("content", text) };
		ResultVO resultVO = new ResultVO();
		try {
			String answer = new UrlConnect().connectPostMethod(pairs, url);
			logger.debug("sms gateway answer: " + answer);
			// A reply that is not JSON, or one without a code key, raises a runtime JSONException,
			// which the catch turns into IOException. getString renders a numeric 0 as "0", so the
			// code may be a JSON number or a string.
			JSONObject json = JSONObject.fromObject(answer);
			if ("0".equals(json.getString("code"))) {
				resultVO.setResultCode(Constant.RESULT_SUCCESS);
				resultVO.setResultDesc("发送短信成功");
			} else {
				resultVO.setResultCode(Constant.RESULT_FAILURE);
				// The gateway's msg becomes the description. A reply without msg throws and ends
				// as IOException.
				resultVO.setResultDesc(json.getString("msg"));
			}
		} catch (RuntimeException e) {
			throw new IOException("send sms to " + url + " failed", e);
		}
		return resultVO;
	}
}
