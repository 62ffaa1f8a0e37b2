/*
 * Sends signed name and ID-number requests to a remote service and maps its reply codes onto
 * result codes. The protected constructor loads the URL, license code and secret from an IDP_INFO
 * record chosen by idpType, so subclasses reuse the same request path with another record. send
 * builds the head and parameter JSON, signs them, posts them as a form and stores the request,
 * reply, description and mapped code on a response of the caller's type. When the reply code is 0,
 * send calls the overridable read so a subclass can copy extra fields from data.
 */
package com.garlator.entity.idp.resources.junyu;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 骏誉身份核查：姓名与身份证号是否一致。
 * 服务地址、licenseCode 与 appSecret 取自 idpType 为 7 的 IDP_INFO 记录；按 JYWebservice 的三个参数（见 IJYWebservice）
 * 以表单 POST 到 serviceUrl + "/JYWebservice"。应答 code：0 一致（结果码0），1001 姓名与号码不一致（-502），
 * 1002 库中无此号（-503），其它为 -509；调用失败为 -507。照片查询与人像比对同此请求（子类，方法类型不同）。
 */
public class JunyuCheckApi {

	private static final Logger logger = Logger.getLogger(JunyuCheckApi.class);

	/**
	 * Null when the IDP_INFO record is missing or loading failed; the three fields are filled
	 * together.
	 */
	private String serviceUrl;
	private String licenseCode;
	private String appSecret;

	public JunyuCheckApi() {
		this(DictionaryConstant.IDP_TYPE_JUNYU_CHECK);
	}

	/**
	 * Lookup errors are logged rather than thrown, so the instance is built even without
	 * configuration.
	 */
	protected JunyuCheckApi(int idpType) {
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", idpType);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
				this.licenseCode = idpInfoVO.getIdpAppId();
				this.appSecret = idpInfoVO.getIdpSecret();
			} else {
				logger.info("idp info is null , idpType = " + idpType);
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public JunyuCheckResponse check(String name, String id) {
		// Method type "11" selects the plain name and ID check; no photo is sent.
		return send(new JunyuCheckResponse(), "11", "check", name, id, null);
	}

	/**
	 * 方法类型 type 的 JYWebservice 请求（photo 非空时一并送出）；一致时由 read 取应答 data 中的其余内容
	 */
	protected <T extends JunyuCheckResponse> T send(T response, String type, String label, String name, String id, String photo) {
		try {
			JSONObject head = new JSONObject();
			head.put("type", type);
			String strHeadIn = head.toJSONString();
			JSONObject param = new JSONObject();
			param.put("license_code", licenseCode);
			// The current time, formatted to the second, is part of the signed parameters, so the
			// signature changes from one second to the next.
			param.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			param.put("name", name);
			param.put("cert_id", id);
			// The photo key is left out entirely when photo is null, rather than sent with a null
			// value.
			if (photo != null) {
				param.put("photo", photo);
			}
			String strParamIn = param.toJSONString();
			// The signature covers the exact serialized head and parameter strings followed by the
			// secret, so those same strings must be posted unchanged; serializing them again could
			// change the digest.
			String strEncryValue = JYMD5.MD5Encoder(strHeadIn + strParamIn + appSecret, "utf-8");
			String requestMsg = "strHeadIn=" + strHeadIn + "&strParamIn=" + strParamIn + "&strEncryValue=" + strEncryValue;
			// Only the first 512 characters are stored, e.g. a 2000-character request carrying a
			// photo is kept as its first 512.
			response.setRequestData(requestMsg.length() > 512 ? requestMsg.substring(0, 512) : requestMsg);

			NameValuePair[] form = new NameValuePair[] { new NameValuePair("strHeadIn", strHeadIn),
					new NameValuePair("strParamIn", strParamIn), new NameValuePair("strEncryValue", strEncryValue) };
			String result = new UrlConnect().connectPostMethod(form, serviceUrl + "/JYWebservice");
			response.setResponseData(result);
			JSONObject jsonObject = JSONObject.parseObject(result);
			// This one value drives both the mapped result code and whether read runs.
			int code = jsonObject.getIntValue("code");
			response.setResultDesc(jsonObject.getString("info"));
			response.setResultCode(resultCode(code));
			if (code == 0) {
				// read runs only for code 0; any exception it throws is caught below like any
				// other failure.
				read(jsonObject.getJSONObject("data"), response);
			}
		} catch (Exception e) {
			// Any failure from signing, posting, parsing or read replaces the result with
			// junyu_compare_error and stores the label plus the exception message as responseData,
			// e.g. "check:..." for a plain check.
			response.setResultCode(AuthErrorCode.junyu_compare_error);
			response.setResultDesc("接口调用失败");
			response.setResponseData(label + ":" + e.getMessage());
			logger.error(label, e);
		}
		return response;
	}

	/**
	 * 骏誉应答 code 的结果码：0 为 0，1001 为 -502，1002 为 -503，其它为 -509（视频解析同此）
	 */
	public static int resultCode(int code) {
		// Static, so the mapping can be used without an instance; e.g. 1001 gives
		// junyu_query_not_match_error and an unlisted code such as 5 gives
		// junyu_compare_other_error.
		return code == 0 ? 0 : code == 1001 ? AuthErrorCode.junyu_query_not_match_error : code == 1002 ? AuthErrorCode.junyu_query_nophoto_error : AuthErrorCode.junyu_compare_other_error;
	}

	/**
	 * 一致时应答 data 中的其余内容（核查无）
	 */
	protected void read(JSONObject data, JunyuCheckResponse response) {
	}
}
