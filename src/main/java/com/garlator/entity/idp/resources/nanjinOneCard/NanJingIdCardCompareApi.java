/*
 * Checks whether a name and ID number match by posting a JSON body to serviceUrl + /idcard/check.
 * The constructor loads appId, appSecret and serviceUrl from the iDPInfoService record for the
 * ID-card check idpType and only logs on failure. check presets -1400 and sends four fields as
 * UTF-8 JSON. It then maps the reply code 0000, 1001 or 1002 to a result code and keeps -1400 for
 * any other code. The result type is shared with the photo compare, but similarity is never filled
 * here.
 */
package com.garlator.entity.idp.resources.nanjinOneCard;

import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * 南京二要素：姓名与身份证号是否一致。
 * 地址、应用ID与密钥取自 idpType 为 41 的 IDP_INFO 记录。应答 code：0000 一致（结果码0），1001 姓名与号码不一致（-1401），
 * 1002 库中无此人（-1402），其它或调用失败为 -1400。
 */
public class NanJingIdCardCompareApi {

	private static final Logger logger = Logger.getLogger(NanJingIdCardCompareApi.class);

	private String appId;
	private String appSecret;
	private String serviceUrl;

	/**
	 * Lookup errors are only logged, and the three fields stay null.
	 */
	public NanJingIdCardCompareApi() {
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", DictionaryConstant.IDP_TYPE_NANJING_ID_CARD_CHECK);
			if (idpInfo != null) {
				this.appId = idpInfo.getIdpAppId();
				this.appSecret = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 41");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public NJOneCardCompareResponse check(String personName, String personID) {
		NJOneCardCompareResponse response = new NJOneCardCompareResponse();
		// Preset so that a null reply or an unlisted code keeps -1400.
		response.setResultCode(-1400);
		response.setResultDesc("接口查询失败");
		try {
			JSONObject json = new JSONObject();
			json.put("appId", appId);
			json.put("appSecret", appSecret);
			json.put("name", personName);
			json.put("idNumber", personID);
			String request = json.toString();
			// Caps the stored request at 512 chars, while the whole body is still posted.
			response.setRequestData(request.length() > 512 ? request.substring(0, 512) : request);
			String resultString = HttpClientUtil.httpPost(serviceUrl + "/idcard/check", request.getBytes(StandardCharsets.UTF_8), "UTF-8", null);
			logger.info("resultString :" + resultString);
			response.setResponseData(resultString);
			if (resultString != null) {
				JSONObject result = JSONObject.parseObject(resultString);
				String code = result.getString("code");
				// The service's message replaces the preset text even when the code is unlisted,
				// and is null if missing.
				response.setResultDesc(result.getString("message"));
				if ("0000".equals(code)) {
					response.setResultCode(0);
				} else if ("1001".equals(code)) {
					response.setResultCode(-1401);
				} else if ("1002".equals(code)) {
					response.setResultCode(-1402);
				}
			}
		} catch (Exception e) {
			// Reset needed, since earlier steps may already have stored reply values before the
			// throw.
			response.setResultCode(-1400);
			response.setResultDesc("接口查询失败");
			response.setResponseData("check:" + e.getMessage());
			logger.error("check", e);
		}
		return response;
	}
}
