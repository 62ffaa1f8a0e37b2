/*
 * Wraps the Tencent Cloud FaceID client for an H5 identity-check flow. A constructor loads the
 * endpoint, credentials, region, rule id and info type, either from the IDP record for a given
 * type or straight from its arguments. After that, detectAuth starts a check and returns the page
 * URL and BizToken, and getDetectInfo later sends that token back to fetch the result. Both calls
 * build a fresh client from the stored fields, so the fields must be set before either call.
 * Failures are turned into result codes on the returned YoutuH5Response and never thrown.
 */
package com.garlator.entity.idp.resources.youtu.newapi;

import com.garlator.common.constant.AuthErrorCode;
import com.alibaba.fastjson.JSONArray;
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
import com.tencentcloudapi.faceid.v20180301.models.DetectAuthRequest;
import com.tencentcloudapi.faceid.v20180301.models.DetectAuthResponse;
import com.tencentcloudapi.faceid.v20180301.models.GetDetectInfoRequest;
import com.tencentcloudapi.faceid.v20180301.models.GetDetectInfoResponse;

import java.util.List;

import org.apache.log4j.Logger;

public class YoutuH5CommonApi {
	private static final Logger logger = Logger.getLogger(YoutuH5CommonApi.class);
	
	public static int TYPE_WEB = 13;
	public static int TYPE_APP = 14;
	
	public static int RULE_ID_TYPE_DEFAULT = 1;
	public static int RULE_ID_TYPE_INPUT = 2;
	public static int RULE_ID_TYPE_PARAM = 3;
	
	public static int RULE_SILENT_MANUAL_INPUT = 1;
	public static int RULE_SILENT_PARAMETER = 2;
	public static int RULE_SILENT_FRONT_AND_BACK = 3;
	
	/**
	 * Only the constructors and setRuleId write these fields; both request methods read them each
	 * time they run.
	 */
	private String serverUrl;
	/**
	 * Used as the secret id of the Tencent Credential, paired with secret.
	 */
	private String appId;
	private String secret;
	private String ruleId;
	private String region;
	private String infoType;
	
	public int idpType;
	
	/**
	 * Loads settings from the first IDP record whose type matches. If the list is empty or the
	 * lookup fails, the exception is logged and every field except idpType stays null. The rule id
	 * key depends on ruleIdType: RULE_ID_TYPE_PARAM reads "RuleIdParam", RULE_ID_TYPE_INPUT reads
	 * "RuleIdInput", and any other value falls back to "RuleId".
	 */
	public YoutuH5CommonApi(int type,int ruleIdType) {
		this.idpType = type;
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO qryvo = new IDPInfoVO();
			qryvo.setIdpType(type);
			List<IDPInfoVO> list = iDPInfoService.findAllByCondition(qryvo);
			IDPInfoVO idpInfoVO = list.get(0);
			if(idpInfoVO != null) {
				this.serverUrl = idpInfoVO.getIdpSerivrUrl();
				this.appId = idpInfoVO.getIdpAppId();
				this.secret = idpInfoVO.getIdpSecret();
				// idpParams holds a JSON object that also supplies region and InfoType, which both
				// go into the client and the result query.
				JSONObject jsonObject = JSONObject.parseObject(idpInfoVO.getIdpParams());
				if(ruleIdType == RULE_ID_TYPE_PARAM) {
					this.ruleId = jsonObject.getString("RuleIdParam");
				}else if(ruleIdType == RULE_ID_TYPE_INPUT) {
					this.ruleId = jsonObject.getString("RuleIdInput");
				}else {
					this.ruleId = jsonObject.getString("RuleId");
				}
				this.region = jsonObject.getString("region");
				this.infoType = jsonObject.getString("InfoType");
			}else {
				logger.info("idp info is null , idpType = "+type);
			}
		} catch (Exception e) {
			logger.error("idp init error", e);
		}
	}
	
	/**
	 * Same record lookup as the constructor above, but the caller's ruleId is used as given
	 * instead of being read from idpParams.
	 */
	public YoutuH5CommonApi(int type,String ruleId) {
		this.idpType = type;
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO qryvo = new IDPInfoVO();
			qryvo.setIdpType(type);
			List<IDPInfoVO> list = iDPInfoService.findAllByCondition(qryvo);
			IDPInfoVO idpInfoVO = list.get(0);
			if(idpInfoVO != null) {
				this.serverUrl = idpInfoVO.getIdpSerivrUrl();
				this.appId = idpInfoVO.getIdpAppId();
				this.secret = idpInfoVO.getIdpSecret();
				JSONObject jsonObject = JSONObject.parseObject(idpInfoVO.getIdpParams());
				this.ruleId = ruleId;
				this.region = jsonObject.getString("region");
				this.infoType = jsonObject.getString("InfoType");
			}else {
				logger.info("idp info is null , idpType = "+type);
			}
		} catch (Exception e) {
			logger.error("idp init error", e);
		}
	}
	
	/**
	 * Sets only the endpoint and credentials. Region, ruleId and infoType stay null, so setRuleId
	 * and similar setup must happen before a request is made.
	 */
	public YoutuH5CommonApi(String serverUrl,String appId,String secret) {
		this.serverUrl = serverUrl;
		this.appId = appId;
		this.secret = secret;
	}

	/**
	 * 获取H5网页地址
	 * @param name  用户姓名
	 * @param paperNo 用户身份证号
	 * @param redirect 认证完成跳转地址
	 * @param clientId 请求标识
	 * @return
	 */
	public YoutuH5Response detectAuth(String name,String paperNo,String redirect,String clientId) {
		YoutuH5Response response = new YoutuH5Response();
		// The configured timeout is applied to connect, read and write alike. If the config value
		// is missing or not numeric, parseInt throws NumberFormatException and the value falls
		// back to 12.
		int connTimeout = 12;
		try {
			connTimeout = Integer.parseInt(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.RERUEST_TIME_OUT));
		} catch (NumberFormatException e) {
			connTimeout = 12;
			logger.error("connTimeout", e);
		}
		try {
		    Credential cred = new Credential(this.appId, this.secret);

		    HttpProfile httpProfile = new HttpProfile();
		    httpProfile.setEndpoint(this.serverUrl);
		    // Must run after setEndpoint, because it may rewrite the endpoint to remove the
		    // scheme.
		    setProtocol(httpProfile);
		    httpProfile.setConnTimeout(connTimeout);
		    httpProfile.setReadTimeout(connTimeout);
		    httpProfile.setWriteTimeout(connTimeout);
		    ClientProfile clientProfile = new ClientProfile();
		    clientProfile.setHttpProfile(httpProfile);

		    FaceidClient client = new FaceidClient(cred, this.region, clientProfile);

		    JSONObject jsonParam = new JSONObject();
		    jsonParam.put("RuleId", this.ruleId);
		    // The order of checks handles both null and empty input, so RedirectUrl is sent only
		    // when it is non-empty.
		    if(!"".equals(redirect) && redirect != null) {
		    	jsonParam.put("RedirectUrl", redirect);
		    }
		    // Name and IdCard are sent only together. If either is null, both are left out of the
		    // request.
		    if(name != null && paperNo != null) {
		    	jsonParam.put("IdCard", paperNo);
		    	jsonParam.put("Name", name);
			}
		    // clientId travels as Extra, so getDetectInfo can return it from the result's
		    // Text.Extra.
		    jsonParam.put("Extra", clientId);
		    String params = jsonParam.toJSONString();
		    // The exact JSON sent is kept on the response next to the raw reply, so both can be
		    // inspected later.
		    response.setRequestData(params);
		    DetectAuthRequest req = DetectAuthRequest.fromJsonString(params, DetectAuthRequest.class);

		    // The returned BizToken is the key that getDetectInfo needs to fetch this check's
		    // result.
		    DetectAuthResponse resp = client.DetectAuth(req);
		    response.setResponseData(DetectAuthRequest.toJsonString(resp));
		    response.setUrl(resp.getUrl());
		    response.setBizToken(resp.getBizToken());
		    response.setRequestId(resp.getRequestId());
		    
		    response.setResultCode(AuthErrorCode.success);
		    response.setResultDesc("成功");
		} catch (TencentCloudSDKException e) {
			logger.error("detectAuth", e);
			// SDK errors and every other exception both map to -550, with the exception message
			// appended to the description.
			response.setResultCode(-550);
		    response.setResultDesc("接口调用失败:"+e.getMessage());
		} catch (Exception e) {
			logger.error("detectAuth", e);
			response.setResultCode(-550);
		    response.setResultDesc("接口调用失败:"+e.getMessage());
		}
		return response;
	}
	
	/**
	 * 查询认证结果
	 * @param bizToken
	 * @return
	 */
	public YoutuH5Response getDetectInfo(String bizToken,String clientId) {
		YoutuH5Response response = new YoutuH5Response();
		int connTimeout = 12;
		try {
			connTimeout = Integer.parseInt(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.RERUEST_TIME_OUT));
		} catch (NumberFormatException e) {
			connTimeout = 12;
			logger.error("connTimeout", e);
		}
		try {
			Credential cred = new Credential(this.appId, this.secret); 
		    HttpProfile httpProfile = new HttpProfile();
		    httpProfile.setEndpoint(this.serverUrl);
		    setProtocol(httpProfile);
		    httpProfile.setConnTimeout(connTimeout);
		    httpProfile.setReadTimeout(connTimeout);
		    httpProfile.setWriteTimeout(connTimeout);
		    ClientProfile clientProfile = new ClientProfile();
		    clientProfile.setHttpProfile(httpProfile);
		    FaceidClient client = new FaceidClient(cred, this.region, clientProfile);
		    JSONObject jsonParam = new JSONObject();
		    // InfoType comes from idpParams and is passed through unchanged to the service.
		    jsonParam.put("BizToken", bizToken);
		    jsonParam.put("RuleId", this.ruleId);
		    jsonParam.put("InfoType", this.infoType);
		    jsonParam.put("Extra", clientId);
		    String params = jsonParam.toJSONString();
		    logger.info(params);
		    response.setRequestData(params);
		    GetDetectInfoRequest req = GetDetectInfoRequest.fromJsonString(params, GetDetectInfoRequest.class);
		    GetDetectInfoResponse resp = client.GetDetectInfo(req);
		    response.setResponseData(GetDetectInfoResponse.toJsonString(resp));
		    response.setRequestId(resp.getRequestId());
		    String detectInfo = resp.getDetectInfo();
		    JSONObject detectInfoJson = JSONObject.parseObject(detectInfo);
		    // Each section of DetectInfo is parsed in its own try, so a missing or malformed
		    // section is printed and skipped without losing the sections already copied. If Text
		    // is absent, the code stays at whatever the new response held.
		    try {
		    	JSONObject text = detectInfoJson.getJSONObject("Text");
		    	Integer errCode = text.getInteger("ErrCode");
		    	// The check succeeds only when ErrCode is exactly 0. A non-zero or missing ErrCode
		    	// both map to youtu_user_verify_error, with ErrMsg as the description.
		    	if(errCode != null) {
		    		if(errCode == 0) {
		    			response.setResultCode(AuthErrorCode.success);
		    			response.setResultDesc("成功");
		    		}else {
		    			response.setResultCode(AuthErrorCode.youtu_user_verify_error);
		    			response.setResultDesc(text.getString("ErrMsg"));
		    		}
		    	}else {
		    		response.setResultCode(AuthErrorCode.youtu_user_verify_error);
        			response.setResultDesc(text.getString("ErrMsg"));
		    	}
		    	response.setIdCard(text.getString("IdCard"));
		    	response.setName(text.getString("Name"));
		    	response.setOcrNation(text.getString("OcrNation"));
		    	response.setOcrAddress(text.getString("OcrAddress"));
		    	response.setOcrBirth(text.getString("OcrBirth"));
		    	response.setOcrAuthority(text.getString("OcrAuthority"));
		    	response.setOcrValidDate(text.getString("OcrValidDate"));
		    	response.setOcrName(text.getString("OcrName"));
		    	response.setOcrIdCard(text.getString("OcrIdCard"));
		    	response.setOcrGender(text.getString("OcrGender"));
		    	response.setLiveStatus(text.getString("LiveStatus"));
		    	response.setLiveMsg(text.getString("LiveMsg"));
		    	response.setComparestatus(text.getString("Comparestatus"));
		    	response.setComparemsg(text.getString("Comparemsg"));
		    	// Sim is scaled by 10 and truncated. For example, 96.67 becomes 966.7, which is
		    	// stored as 966. A missing or null Sim gives 0.
		    	if(text.containsKey("Sim") && text.getDouble("Sim") != null) {
		    		Double sim = text.getDouble("Sim")*10;
		    		response.setSimilarity(sim.intValue());
		    	}else {
		    		response.setSimilarity(0);
		    	}
		    	response.setExtra(text.getString("Extra"));
		    } catch (Exception e) {
				e.printStackTrace();
			}
		    try {
		    	if(detectInfoJson.containsKey("Detail")) {
					JSONObject Detail = detectInfoJson.getJSONObject("Detail");
					// The liveness details sit in a "Detail" array nested inside the "Detail"
					// object. Its elements are copied into a String array.
					JSONArray jsonArray = Detail.getJSONArray("Detail");
					String[] livenessData = jsonArray.toArray(new String[0]);
					response.setLivenessData(livenessData);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		    try {
		    	if(detectInfoJson.containsKey("IdCardData")) {
					JSONObject IdCardData = detectInfoJson.getJSONObject("IdCardData");
					response.setOcrFront(IdCardData.getString("OcrFront"));
					response.setOcrBack(IdCardData.getString("OcrBack"));
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		    try {
		    	if(detectInfoJson.containsKey("BestFrame")) {
		    		JSONObject bestFrame = detectInfoJson.getJSONObject("BestFrame");
		    		response.setBestFrame(bestFrame.getString("BestFrame"));
		    	}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		    try {
		    	if(detectInfoJson.containsKey("VideoData")) {
		    		JSONObject videoData = detectInfoJson.getJSONObject("VideoData");
		    		response.setLivenessVideo(videoData.getString("LivenessVideo"));
		    	}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		    
		} catch (TencentCloudSDKException e) {
			response.setResultCode(AuthErrorCode.youtu_compare_error);
			response.setResultDesc("调用引擎接口出错:"+e.getMessage());
			logger.error("getDetectInfo", e);
		}catch (Exception e) {
			response.setResultCode(AuthErrorCode.youtu_data_resolve_error);
			response.setResultDesc("数据解析出错:"+e.getMessage());
			logger.error("getDetectInfo", e);
		}
		return response;
	}

	/**
	 * 地址以 http:// 开头时按 HTTP 访问该主机（如替身服务器），否则用 SDK 默认的 HTTPS
	 */
	private void setProtocol(HttpProfile httpProfile) {
		if (this.serverUrl != null && this.serverUrl.startsWith(HttpProfile.REQ_HTTP)) {
			httpProfile.setProtocol(HttpProfile.REQ_HTTP);
			httpProfile.setEndpoint(this.serverUrl.substring(HttpProfile.REQ_HTTP.length()));
		}
	}

	public String getRuleId() {
		return ruleId;
	}

	/**
	 * Both request methods read ruleId when they run, so a change here affects every later
	 * detectAuth and getDetectInfo call on this instance.
	 */
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	
	/**
	 * Shows the Sim scaling used in getDetectInfo: the string "96.67" is read as a double,
	 * multiplied by 10 and truncated, which prints 966.
	 */
	public static void main(String[] args) {
		JSONObject text = new JSONObject();
		text.put("Sim", "96.67");
		Double sim = text.getDouble("Sim")*10;
		System.out.println(sim.intValue());;
	}

}
