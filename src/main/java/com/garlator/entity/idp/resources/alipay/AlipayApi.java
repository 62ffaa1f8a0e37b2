/*
 * Exchanges an authorization code for a user's real-name details in two gateway calls made in
 * order. alipay.system.oauth.token turns the code into an access token, and alipay.user.info.share
 * uses that token to fetch user_id, user_name, cert_no and is_certified. The gateway address and
 * app id are read once in the constructor from the IDP_INFO record of type TYPE_WEB, and both
 * calls share one parameter map. Every failure path yields result code -1101 with a description.
 */
package com.garlator.entity.idp.resources.alipay;

import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 支付宝网页认证：以授权 code 在支付宝网关换取 auth_token（alipay.system.oauth.token），
 * 再取用户实名信息（alipay.user.info.share）。网关地址与应用ID取自 IDP_INFO（idpType 11）。
 */
public class AlipayApi {
	private static final Logger logger = Logger.getLogger(AlipayApi.class);

	/**
	 * Public and not final, so the type used to pick the IDP_INFO record can be reassigned before
	 * an instance is built.
	 */
	public static int TYPE_WEB = 11;

	private String serverUrl;
	private String appId;

	public AlipayApi() {
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", TYPE_WEB);
			if (idpInfoVO != null) {
				this.serverUrl = idpInfoVO.getIdpSerivrUrl();
				this.appId = idpInfoVO.getIdpAppId();
			} else {
				logger.info("idp info is null , idpType = " + TYPE_WEB);
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	/**
	 * 支付宝认证：code 换 auth_token，再取实名信息；失败为 -1101
	 */
	public AlipayResponse alipayAuth(String code) {
		AlipayResponse response = new AlipayResponse();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app_id", appId);
			params.put("charset", "UTF-8");
			params.put("method", "alipay.system.oauth.token");
			params.put("grant_type", "authorization_code");
			params.put("code", code);
			// Recorded once, after the token parameters are filled, so requestData shows the first
			// call only.
			response.setRequestData(params.toString());
			String tokenStr = HttpClientUtil.send(serverUrl + "/gateway.do", params);
			// optJSONObject returns null when the wrapper key is missing or not an object, which
			// the next check treats as an invalid code.
			JSONObject token = JSONObject.fromObject(tokenStr).optJSONObject("alipay_system_oauth_token_response");
			if (token == null || !token.containsKey("access_token")) {
				response.setResultCode(-1101);
				response.setResultDesc("授权码无效");
				// On this path the token reply is kept; on later paths responseData holds the
				// user-info reply instead.
				response.setResponseData(tokenStr);
				return response;
			}
			// The second call reuses the map: grant_type and code are dropped, method is switched
			// and auth_token is added, while app_id and charset carry over.
			params.remove("grant_type");
			params.remove("code");
			params.put("method", "alipay.user.info.share");
			params.put("auth_token", token.getString("access_token"));
			String userStr = HttpClientUtil.send(serverUrl + "/gateway.do", params);
			response.setResponseData(userStr);
			JSONObject user = JSONObject.fromObject(userStr).optJSONObject("alipay_user_info_share_response");
			// Only the exact string "10000" in the inner code field counts as success.
			if (user == null || !"10000".equals(user.optString("code"))) {
				response.setResultCode(-1101);
				response.setResultDesc("接口调用失败");
				return response;
			}
			// optString fills missing fields with empty strings rather than null.
			response.setUserId(user.optString("user_id"));
			response.setUserName(user.optString("user_name"));
			response.setCertNo(user.optString("cert_no"));
			response.setIsCertified(user.optString("is_certified"));
			response.setResultCode(0);
			response.setResultDesc("成功");
		} catch (Exception e) {
			logger.error("AlipayApi alipayAuth", e);
			response.setResultCode(-1101);
			response.setResultDesc("接口调用失败");
		}
		return response;
	}
}
