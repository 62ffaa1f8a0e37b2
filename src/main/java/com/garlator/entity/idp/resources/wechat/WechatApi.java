/*
 * Performs an OAuth2 authorization-code login against a configured server. The constructors supply
 * the server URL, app id and secret, either looked up through the IDP info service by provider
 * type and optional app id, or passed in directly. wechatAuth then exchanges a code for an access
 * token and uses that token to fetch the user profile. Every outcome, including failures and
 * exceptions, comes back inside a WechatResponse instead of being thrown.
 */
package com.garlator.entity.idp.resources.wechat;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class WechatApi {
	private static final Logger logger = Logger.getLogger(WechatApi.class);

	/**
	 * 常量
	 */
	public static int TYPE_WEB = 13;
	public static int TYPE_APP = 14;

	/**
	 * 基础信息
	 */
	private String serverUrl;
	private String appId;
	private String secret;

	public int idpType;

	/**
	 * 认证请求构造函数
	 */
	public WechatApi(int type, String appId) {
		// Set before the lookup so that responses still carry the type even when loading the
		// configuration fails.
		this.idpType = type;
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil
					.getBean("iDPInfoService");
			IDPInfoVO qryvo = new IDPInfoVO();
			qryvo.setIdpType(type);
			// With a null appId the query filters by type alone, and the first matching record is
			// taken.
			if(appId != null){
				qryvo.setIdpAppId(appId);
			}
			List<IDPInfoVO> list = iDPInfoService.findAllByCondition(qryvo);
			// An empty result list throws IndexOutOfBoundsException, which the catch below only
			// logs. serverUrl, appId and secret then stay null, so later URLs begin with
			// "null/sns/...".
			IDPInfoVO idpInfoVO = list.get(0);
			if (idpInfoVO != null) {
				this.serverUrl = idpInfoVO.getIdpSerivrUrl();
				this.appId = idpInfoVO.getIdpAppId();
				this.secret = idpInfoVO
						.getIdpSecret();
			} else {
				logger.info("idp info is null , idpType = " + type);
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	/**
	 * idpType is not set here and stays 0 unless setIdpType is called.
	 */
	public WechatApi(String serverUrl, String appId, String secret) {
		this.serverUrl = serverUrl;
		this.appId = appId;
		this.secret = secret;
	}

	/**
	 * 微信认证
	 */
	public WechatResponse wechatAuth(String code) {
		WechatResponse response = new WechatResponse();
		response.setIdpType(idpType);
		try {
			String tokenPath = serverUrl + "/sns/oauth2/access_token?" + "appid=" + appId + "&secret="
					+ secret + "&code=" + code + "&grant_type=authorization_code";
			// Recorded before the call so a failed exchange still shows what was requested.
			response.setRequestData(tokenPath);
			String tokenStr = HttpClientUtil.httpsSendGet(tokenPath);
			// the token response carries the access token, so only its length is logged
			logger.info("tokenStr length　＝　" + (tokenStr == null ? 0 : tokenStr.length()));
			// The key must sit past index 0. A JSON body starts with '{', so a present key is
			// found at index 1 or later.
			if (tokenStr == null || tokenStr.indexOf("access_token") <= 0) {
				response.setResultCode(AuthErrorCode.wechat_error);
				response.setResultDesc("接口调用失败");
				response.setResponseData(tokenStr);
				return response;
			}
			JSONObject object = JSONObject.fromObject(tokenStr);
			String userInfoPath = serverUrl + "/sns/userinfo?" + "access_token="
					+ (String) object.get("access_token") + "&openid=" + (String) object.get("openid");
			String userInfoStr = HttpClientUtil.httpsSendGet(userInfoPath);
			logger.info("userInfoStr　＝　" + userInfoStr);
			// Stored before the check so a failure response still carries the profile body.
			response.setResponseData(userInfoStr);
			if (userInfoStr == null || userInfoStr.indexOf("unionid") <= 0) {
				response.setResultCode(AuthErrorCode.wechat_error);
				response.setResultDesc("接口调用失败");
				return response;
			}

			JSONObject userInfoObj = JSONObject.fromObject(userInfoStr);
			response.setUnionid(userInfoObj.getString("unionid"));
			// getString throws when a key is absent, which the catch turns into wechat_error.
			response.setNickName(userInfoObj.getString("nickname"));
			response.setResultCode(AuthErrorCode.success);
			response.setResultDesc("成功");
			return response;
		} catch (Exception e) {
			logger.error("", e);
			// Any exception becomes wechat_error, with the exception message kept as the response
			// data.
			response.setResultCode(AuthErrorCode.wechat_error);
			response.setResultDesc("接口调用失败");
			response.setResponseData(e.getMessage());
			return response;
		}
	}

	public static void main(String[] args) {
	}

	public int getIdpType() {
		return idpType;
	}

	public void setIdpType(int idpType) {
		this.idpType = idpType;
	}
}
