/*
 * Sends a face video to a remote anti-fake action over HTTPS JSON and maps its verdict into a
 * YoutuAntiFakeResponse. Each request is signed with the TC3-HMAC-SHA256 scheme. The URL, app id
 * and secret are loaded at construction from the first IDP row of type IDP_TYPE_YOUTU_ANTI_FAKES.
 * antiFakesVideo builds a canonical request hashed with sha256Hex and derives a signing key
 * through a chain of hmac256 calls over date, service and terminator. It then sends the signed
 * headers and reads the Result field. The response starts as a call error, so any failure before a
 * Result is read leaves that code.
 */
package com.garlator.entity.idp.resources.youtu.newapi;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

/**
 * 对接优图人脸视频校验接口，提供视频防伪能力
 */
public class YoutuAntiFakeApi {
	
	private static final Logger logger = Logger.getLogger(YoutuAntiFakeApi.class);
	
	private static final Charset UTF8 = StandardCharsets.UTF_8;
	/**
	 * Must match the Content-Type header byte for byte, because it is part of the signed canonical
	 * headers.
	 */
	private static final String CT_JSON = "application/json; charset=utf-8";

	private String serverUrl;
    private String appId;
    private String secret;
    
    /**
     * Uses the first matching row if there are several. With none, or on a lookup failure, the
     * fields stay null and a later call fails inside the try and returns the call-error result.
     */
    public YoutuAntiFakeApi() {
        try {
            IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            IDPInfoVO qryvo = new IDPInfoVO();
            qryvo.setIdpType(DictionaryConstant.IDP_TYPE_YOUTU_ANTI_FAKES);
            List<IDPInfoVO> list =  iIDPInfoService.findAllByCondition(qryvo);
            IDPInfoVO idpInfoVO = (list == null || list.isEmpty()) ? null : list.get(0);
            if (idpInfoVO != null) {
                this.serverUrl = idpInfoVO.getIdpSerivrUrl();
                this.appId = idpInfoVO.getIdpAppId();
                this.secret = idpInfoVO.getIdpSecret();
            } else {
                logger.info("idp info is null , idpType = 66");
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频防伪
     */
    public YoutuAntiFakeResponse antiFakesVideo(String videoBase64) {
        
		// Preset result, returned unchanged if anything throws before the reply is classified.
		YoutuAntiFakeResponse response = new YoutuAntiFakeResponse();
    	response.setResultCode(AuthErrorCode.youtu_compare_error);
    	response.setResultDesc("调用引擎接口出错");
    	
		String action = "AntiFakesVideo";
    	String version = "2018-03-01";
    	String algorithm = "TC3-HMAC-SHA256";

		try {
			Map<String,Object> param = new HashMap<>();
			param.put("VideoBase64", videoBase64);
			param.put("Limit", 1);

			// Epoch seconds. The UTC date below is derived from the same value, so the scope date
			// and X-TC-Timestamp agree.
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String host = this.serverUrl.replace("https://", "");
	        String service = "faceid";
	
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	        // Appending "000" turns seconds back into milliseconds for Date. The date is formatted
	        // in UTC as yyyy-MM-dd.
	        String date = sdf.format(new Date(Long.valueOf(timestamp + "000")));
	
	        // ************* 步骤 1：拼接规范请求串 *************
	        String httpRequestMethod = "POST";
	        String canonicalUri = "/";
	        String canonicalQueryString = "";
	        // Each header line is lowercase name:value ending in a newline. The names and their
	        // order must match signedHeaders.
	        String canonicalHeaders = new StringBuilder()
	                .append("content-type:").append(CT_JSON).append("\n")
	                .append("host:").append(host).append("\n")
	                .toString();
	        String signedHeaders = "content-type;host";
	
	        // The payload hash signs this exact serialization of param.
	        String payload = JSONObject.toJSONString(param);
	        response.setRequestData(payload);
	        String hashedRequestPayload = sha256Hex(payload);
	        // canonicalHeaders already ends in a newline, so this append leaves an empty line
	        // before signedHeaders.
	        String canonicalRequest = new StringBuilder()
	                .append(httpRequestMethod).append("\n")
	                .append(canonicalUri).append("\n")
	                .append(canonicalQueryString).append("\n")
	                .append(canonicalHeaders).append("\n")
	                .append(signedHeaders).append("\n")
	                .append(hashedRequestPayload)
	                .toString();
	
	        // ************* 步骤 2：拼接待签名字符串 *************
	        String credentialScope = new StringBuilder()
	                .append(date).append("/")
	                .append(service).append("/")
	                .append("tc3_request")
	                .toString();
	        String hashedCanonicalRequest = sha256Hex(canonicalRequest);
	        String stringToSign = new StringBuilder()
	                .append(algorithm).append("\n")
	                .append(timestamp).append("\n")
	                .append(credentialScope).append("\n")
	                .append(hashedCanonicalRequest)
	                .toString();
	
	        // ************* 步骤 3：计算签名 *************
	        byte[] secretDate = hmac256(("TC3" + secret).getBytes(UTF8), date);
	        byte[] secretService = hmac256(secretDate, service);
	        byte[] secretSigning = hmac256(secretService, "tc3_request");
	        String signature = DatatypeConverter.printHexBinary(hmac256(secretSigning, stringToSign)).toLowerCase();
	

	        // ************* 步骤 4：拼接 Authorization *************
	        String authorization = new StringBuilder()
	                .append(algorithm).append(" ")
	                .append("Credential=").append(this.appId).append("/").append(credentialScope).append(", ")
	                .append("SignedHeaders=").append(signedHeaders).append(", ")
	                .append("Signature=").append(signature)
	                .toString();
	
	        // X-TC-Timestamp must be the same timestamp used in stringToSign.
	        TreeMap<String,String> headers = new TreeMap<>();
	        headers.put("Authorization", authorization);
	        headers.put("Content-Type", CT_JSON);
	        headers.put("Host", host);
	        headers.put("X-TC-Action", action);
	        headers.put("X-TC-Timestamp", timestamp);
	        headers.put("X-TC-Version", version);
	        headers.put("X-TC-Region", "ap-shanghai");
	        String result = HttpClientUtil.sendPost(this.serverUrl, param, headers);
	        response.setResponseData(result);
	        
			JSONObject jsonObject = JSONObject.parseObject(result);
	        JSONObject jsonRes = jsonObject.getJSONObject("Response");
	        
	        // Result 0 means success with Description. -1 means a fake video with its FakeFrames.
	        // Any other value is an engine error.
	        int ret = jsonRes.getIntValue("Result");
	        if(0==ret) {
	        	response.setResultCode(AuthErrorCode.success);
	        	response.setResultDesc(jsonRes.getString("Description"));
	        } else {
	        	if(-1==ret) {
	        		response.setResultCode(AuthErrorCode.YOUTU_FACE_ANTI_FAKE_ERROR);
	        		response.setResultDesc("伪造人脸视频");
	        		// Each frame is cast to String. A missing FakeFrames array throws into the
	        		// catch, which sets the call-error code instead.
	        		JSONArray fakeFrameArr = jsonRes.getJSONArray("FakeFrames");
	        		List<String> list = new ArrayList<>();
	        		for(int i=0;i< fakeFrameArr.size();i++) {
	        			String str  = (String)fakeFrameArr.get(i);
	        			list.add(str);
	        		}
	        		response.setFakeFrames(list);
	        		return response;
	        	} else {
	        		response.setResultCode(AuthErrorCode.YOUTU_FACE_ANTI_SYSYTEM_ERROR);
	        		response.setResultDesc("引擎服务异常");	        		
	        	}
	        }
		} catch (Exception e) {
        	// Resets to the call-error code even if a code was set earlier in the try.
        	response.setResultCode(AuthErrorCode.youtu_compare_error);
        	response.setResultDesc("调用引擎接口出错");	        		
			logger.error("antiFakesVideo", e);
		}
	        
		return response;
	}

    /**
     * HMAC-SHA256 of the UTF-8 bytes of msg under key. Each output feeds the next step of the key
     * chain.
     */
    private byte[] hmac256(byte[] key, String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, mac.getAlgorithm());
        mac.init(secretKeySpec);
        return mac.doFinal(msg.getBytes(UTF8));
    }

    /**
     * Lowercase hex SHA-256 of the UTF-8 bytes, used for both the payload and canonical-request
     * hashes.
     */
    private String sha256Hex(String s) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] d = md.digest(s.getBytes(UTF8));
        return DatatypeConverter.printHexBinary(d).toLowerCase();
    }	
}
