/*
 * Calls cloud face verification through its Java SDK in two steps. getFaceIdToken sends a name and
 * ID number and returns a token, and getFaceIdResult later exchanges that token for the
 * verification outcome. The constructor reads the endpoint, credentials and region once from the
 * identity-source record of the given type. Both calls then build a fresh FaceidClient from those
 * fields through client(). Both public calls catch every Exception and report failures as result
 * codes and messages inside the returned YoutuH5Response.
 */
package com.garlator.entity.idp.resources.youtu.newapi;

import com.garlator.common.constant.AuthErrorCode;
import com.alibaba.fastjson.JSONObject;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.faceid.v20180301.FaceidClient;
import com.tencentcloudapi.faceid.v20180301.models.GetFaceIdResultRequest;
import com.tencentcloudapi.faceid.v20180301.models.GetFaceIdResultResponse;
import com.tencentcloudapi.faceid.v20180301.models.GetFaceIdTokenRequest;
import com.tencentcloudapi.faceid.v20180301.models.GetFaceIdTokenResponse;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 腾讯云人脸核身 SDK 方式（GetFaceIdToken / GetFaceIdResult），身份源配置同 YoutuH5CommonApi
 */
public class YoutuSDKCommonApi {
	private static final Logger logger = Logger.getLogger(YoutuSDKCommonApi.class);

	/**
	 * These fields stay null when construction fails. Calls still go ahead with them and fail
	 * inside their own catch blocks.
	 */
	private String serverUrl;
	private String appId;
	private String secret;
	private String region;

	public YoutuSDKCommonApi(int type) {
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO qryvo = new IDPInfoVO();
			qryvo.setIdpType(type);
			List<IDPInfoVO> list = iDPInfoService.findAllByCondition(qryvo);
			// Only the first matching record is used. An empty list throws here and lands in the
			// catch, leaving every field null.
			IDPInfoVO idpInfoVO = list.get(0);
			this.serverUrl = idpInfoVO.getIdpSerivrUrl();
			this.appId = idpInfoVO.getIdpAppId();
			this.secret = idpInfoVO.getIdpSecret();
			// region is read last. A missing or malformed params JSON therefore leaves url, id and
			// secret set but region null, with the error only logged.
			this.region = JSONObject.parseObject(idpInfoVO.getIdpParams()).getString("region");
		} catch (Exception e) {
			logger.error("idp init error", e);
		}
	}

	/**
	 * 取 SDK 核身令牌（与权威库比对），结果中 bizToken 为 FaceIdToken
	 * @param clientId 请求标识，作为 Extra 透传
	 */
	public YoutuH5Response getFaceIdToken(String name, String paperNo, String clientId) {
		YoutuH5Response response = new YoutuH5Response();
		try {
			JSONObject jsonParam = new JSONObject();
			// The comparison library is always "BUSINESS", and the caller's clientId travels as
			// Extra so the result call can return it.
			jsonParam.put("CompareLib", "BUSINESS");
			jsonParam.put("IdCard", paperNo);
			jsonParam.put("Name", name);
			jsonParam.put("Extra", clientId);
			String params = jsonParam.toJSONString();
			response.setRequestData(params);
			// fromJsonString maps the JSON keys onto request fields by name, so the keys above
			// must match the SDK field names exactly.
			GetFaceIdTokenResponse resp = client().GetFaceIdToken(GetFaceIdTokenRequest.fromJsonString(params, GetFaceIdTokenRequest.class));
			response.setResponseData(GetFaceIdTokenResponse.toJsonString(resp));
			response.setBizToken(resp.getFaceIdToken());
			response.setRequestId(resp.getRequestId());
			response.setResultCode(AuthErrorCode.success);
			response.setResultDesc("成功");
		} catch (Exception e) {
			logger.error("getFaceIdToken", e);
			// -550 covers every failure here, including configuration and SDK errors. The
			// exception message is kept in the description.
			response.setResultCode(-550);
			response.setResultDesc("接口调用失败:" + e.getMessage());
		}
		return response;
	}

	/**
	 * 取 SDK 核身结果：Result 为 "0" 时成功（0），否则 826；相似度乘以10取整
	 */
	public YoutuH5Response getFaceIdResult(String faceIdToken) {
		YoutuH5Response response = new YoutuH5Response();
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("FaceIdToken", faceIdToken);
			// Video and best frame are requested so that the reply can fill livenessVideo and
			// bestFrame.
			jsonParam.put("IsNeedVideo", true);
			jsonParam.put("IsNeedBestFrame", true);
			String params = jsonParam.toJSONString();
			response.setRequestData(params);
			GetFaceIdResultResponse resp = client().GetFaceIdResult(GetFaceIdResultRequest.fromJsonString(params, GetFaceIdResultRequest.class));
			response.setResponseData(GetFaceIdResultResponse.toJsonString(resp));
			response.setRequestId(resp.getRequestId());
			response.setBizToken(faceIdToken);
			// Result is compared as the string "0". Any other value, including null, gives
			// youtu_user_verify_error, while the service description is copied either way.
			response.setResultCode("0".equals(resp.getResult()) ? 0 : AuthErrorCode.youtu_user_verify_error);
			response.setResultDesc(resp.getDescription());
			response.setName(resp.getName());
			response.setIdCard(resp.getIdCard());
			// For example, a similarity of 89.56 becomes 895 after the cast truncates, and null
			// becomes 0.
			response.setSimilarity(resp.getSimilarity() == null ? 0 : (int) (resp.getSimilarity() * 10));
			response.setBestFrame(resp.getBestFrameBase64());
			response.setLivenessVideo(resp.getVideoBase64());
			response.setExtra(resp.getExtra());
		} catch (TencentCloudSDKException e) {
			logger.error("getFaceIdResult", e);
			response.setResultCode(AuthErrorCode.youtu_compare_error);
			response.setResultDesc("调用引擎接口出错:" + e.getMessage());
		} catch (Exception e) {
			logger.error("getFaceIdResult", e);
			response.setResultCode(AuthErrorCode.youtu_data_resolve_error);
			response.setResultDesc("数据解析出错:" + e.getMessage());
		}
		return response;
	}

	/**
	 * 地址以 http:// 开头时按 HTTP 访问，否则用 SDK 默认的 HTTPS；超时取系统参数
	 */
	private FaceidClient client() {
		// The timeout falls back to 12 when the system parameter is missing or not a number,
		// because Integer.parseInt throws NumberFormatException for null as well.
		int connTimeout = 12;
		try {
			connTimeout = Integer.parseInt(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.RERUEST_TIME_OUT));
		} catch (NumberFormatException e) {
			logger.error("connTimeout", e);
		}
		HttpProfile httpProfile = new HttpProfile();
		httpProfile.setEndpoint(this.serverUrl);
		if (this.serverUrl != null && this.serverUrl.startsWith(HttpProfile.REQ_HTTP)) {
			httpProfile.setProtocol(HttpProfile.REQ_HTTP);
			httpProfile.setEndpoint(this.serverUrl.substring(HttpProfile.REQ_HTTP.length()));
		}
		// The same value is used for the connect, read and write timeouts. It is reread on every
		// call, while the endpoint and credentials are fixed at construction.
		httpProfile.setConnTimeout(connTimeout);
		httpProfile.setReadTimeout(connTimeout);
		httpProfile.setWriteTimeout(connTimeout);
		ClientProfile clientProfile = new ClientProfile();
		clientProfile.setHttpProfile(httpProfile);
		// appId is passed as the credential's secret id and secret as its secret key. A new client
		// is built for each call.
		return new FaceidClient(new Credential(this.appId, this.secret), this.region, clientProfile);
	}
}
