/*
 * Shared form-post client: one instance per identity source reads account, key and URL at
 * construction, and check posts a fixed four-field prefix plus caller fields, returning a Result.
 * The Result starts as a failure and check overwrites its fields only as far as the call gets.
 */
package com.garlator.entity.idp.resources;

import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 表单核验接口（中数、算话、银联、联通、电信的手机号与银行卡核验共用）：地址、账号与密钥取自一条 IDP_INFO 记录；
 * 以表单 POST account、key、name、idCard 与其余字段到 serviceUrl + path，应答 JSON 的 code：0 一致，1 不一致，2 库中无此人。
 * 结果码：0 一致，2 不一致，-1 库中无此人，-1100 调用失败。
 */
public class FormCheckApi {

	private final Logger logger;
	private final String apiName;

	private String account;
	private String key;
	private String serviceUrl;

	/**
	 * @param idpType IDP_INFO 记录的身份源类型
	 * @param api 调用方的类（日志与应答数据中的名称）
	 */
	public FormCheckApi(int idpType, Class<?> api) {
		// Messages are logged under the caller's class, so each source's output stays separate.
		this.logger = Logger.getLogger(api);
		this.apiName = api.getSimpleName();
		// Lookup failures are only logged; account, key and serviceUrl then stay null.
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", idpType);
			if (idpInfo != null) {
				this.account = idpInfo.getIdpAppId();
				this.key = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = " + idpType);
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	/**
	 * 姓名、身份证号与其余字段是否属同一人
	 */
	public Result check(String path, String name, String idCard, NameValuePair... more) {
		Result result = new Result();
		// The fixed slots 0 to 3 come first and caller pairs follow, e.g. two extra pairs give an
		// array of 6 with them at 4 and 5.
		NameValuePair[] params = new NameValuePair[4 + more.length];
		params[0] = new NameValuePair("account", account);
		params[1] = new NameValuePair("key", key);
		params[2] = new NameValuePair("name", name);
		params[3] = new NameValuePair("idCard", idCard);
		System.arraycopy(more, 0, params, 4, more.length);
		// The loop starts at index 2, skipping slot 1, so the key never reaches requestData while
		// the account does.
		StringBuffer requestData = new StringBuffer("account=" + account);
		for (int i = 2; i < params.length; i++) {
			requestData.append("&" + params[i].getName() + "=" + params[i].getValue());
		}
		result.requestData = requestData.toString();
		try {
			String resultString = new UrlConnect().connectPostMethod(params, serviceUrl + path);
			logger.debug("resultString :" + resultString);
			result.responseData = resultString;
			JSONObject json = JSONObject.fromObject(resultString);
			// getString throws when code is absent, sending control to the catch with resultCode
			// still -1100.
			String code = json.getString("code");
			// A code other than 0, 1 or 2 keeps resultCode at -1100 yet still takes msg as the
			// description.
			if ("0".equals(code)) {
				result.resultCode = 0;
			} else if ("1".equals(code)) {
				result.resultCode = 2;
			} else if ("2".equals(code)) {
				result.resultCode = -1;
			}
			result.resultDesc = json.getString("msg");
		} catch (Exception e) {
			// This replaces any reply text already stored; e.g. a reply with code 0 but no msg
			// ends with resultCode 0, the default description, and this message.
			result.responseData = apiName + ":" + e.getMessage();
			logger.error(apiName, e);
		}
		return result;
	}

	/**
	 * 核验结果，各接口抄入自己的应答类
	 */
	public static class Result {
		/**
		 * Defaults describe a failed call; check replaces each one only on the paths it reaches.
		 */
		private int resultCode = -1100;
		private String resultDesc = "接口查询失败";
		private String requestData;
		private String responseData;

		public int getResultCode() {
			return resultCode;
		}

		public String getResultDesc() {
			return resultDesc;
		}

		public String getRequestData() {
			return requestData;
		}

		public String getResponseData() {
			return responseData;
		}
	}
}
