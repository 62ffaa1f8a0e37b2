/*
 * Authenticates a user against a remote identity service over HTTPS and copies the user's identity
 * record into an EshiminResponse. The code-based path first exchanges an authorization code for an
 * access token and a user id, then both eshiminAuth overloads request the same identity endpoint
 * and parse it the same way. The endpoint, app id, secret and redirect URI come either from an IDP
 * configuration record looked up by type or from the three-argument constructor. Every remote call
 * goes through post, which returns the body text. Failures, including thrown exceptions, become
 * eshimin_error result codes instead of reaching the caller.
 */
package com.garlator.entity.idp.resources.eshimin;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.util.SSLClient;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * 类描述：e事民办
 */
public class EshiminApi {
	private static final Logger logger = Logger.getLogger(EshiminApi.class);
	public static int TYPE_WEB = 15;
	public static int TYPE_APP = 16;
    
	private String serverUrl;
    private String appId;
    private String appKey;
    private String returnUrl;
    
    /**
     * 类描述：构造
     * 
     * @param type idp类型
     */
    public EshiminApi(int type){
    	// Any exception here, such as a missing bean or malformed params JSON, is only logged, so
    	// the object is still built with whichever fields were set before the failure and the rest
    	// left null.
    	try {
    		IIDPInfoService iDPInfoService = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
    		IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", type);
    		if(idpInfoVO!=null){
    			this.serverUrl = idpInfoVO.getIdpSerivrUrl();
    			this.appId = idpInfoVO.getIdpAppId();
    			this.appKey = idpInfoVO.getIdpSecret();
    			String params = idpInfoVO.getIdpParams();
    			if(StringUtils.isNotBlank(params)){
    				JSONObject paramsObj = JSONObject.fromObject(params);
    				// getString throws when "returnUrl" is absent; the server URL, app id and
    				// secret are already set above. Blank params leave returnUrl null, and the
    				// token request then sends redirect_uri=null.
    				this.returnUrl = paramsObj.getString("returnUrl");
    			}
    		}else{
    			logger.info("idp info is null , idpType = "+type);
    		}
		} catch (Exception e) {
			logger.info("idp init error",e);
		}
    }
    
    /**
     * 类描述：构造
     * 
     * @param url
     * @param appId 应用id
     * @param appKey 应用密钥
     */
    public EshiminApi(String url,String appId,String appKey){
    	// This path never sets returnUrl, so a code exchange made through it sends
    	// redirect_uri=null.
    	this.serverUrl = url;
    	this.appId = appId;
    	this.appKey = appKey;
    }
    
    /**
     * 类描述：验证e事民办code
     * 
     * @param code
     */
	public EshiminResponse eshiminAuth(String code){
    	EshiminResponse response = new EshiminResponse();
    	try {
    		response.setRequestData("code=="+code);
    		// 1：根据code获取access_token
    		Map<String,String> map = getAccessToken(code);
    		// getAccessToken already throws when either key is absent, which lands in the catch
    		// below; this check additionally rejects null values in the map.
    		if(map!=null && map.get("access_token")!=null && map.get("user")!=null){
    			//2：验证用户身份
    			String url = serverUrl+"v2/user/identity/"+map.get("user")+"?access_token="+map.get("access_token");
        		String data = post(url);
        		response.setResponseData(data);
        		JSONObject jsonObject = JSONObject.fromObject(data);
        		// Boolean.valueOf is true only for the text "true" in any case, so "false", "1" or
        		// an absent flag all take the failure branch below.
        		if(jsonObject.containsKey("success")&&Boolean.valueOf(jsonObject.getString("success"))){
        			if(jsonObject.containsKey("success")){
        				response.setSuccess(Boolean.valueOf(jsonObject.getString("success")));
        			}else{
        				throw new Exception("get success error");
        			}
        			if(jsonObject.containsKey("data")){
        				// If "data" holds something other than a JSON object, the cast throws and
        				// the catch reports the failure.
        				jsonObject = (JSONObject)jsonObject.get("data");
        			}else{
        				throw new Exception("get data error");
        			}
        			// userName, idcard and name are required and a missing one aborts with an
        			// exception; mobile and email further down are optional and simply stay unset.
        			if(jsonObject.containsKey("userName")){
        				response.setUserName(jsonObject.getString("userName"));
        			}else{
        				throw new Exception("get userName error");
        			}
        			if(jsonObject.containsKey("idcard")){
        				response.setIdCard(jsonObject.getString("idcard"));
        			}else{
        				throw new Exception("get idcard error");
        			}
        			if(jsonObject.containsKey("name")){
        				response.setName(jsonObject.getString("name"));
        			}else{
        				throw new Exception("get name error");
        			}
        			if(jsonObject.containsKey("mobile")){
        				response.setMobile(jsonObject.getString("mobile"));
        			}
        			if(jsonObject.containsKey("email")){
        				response.setEmail(jsonObject.getString("email"));
        			}
        			response.setResultCode(AuthErrorCode.success);
    				response.setResultDesc("成功");
        		}else{
        			response.setResultCode(AuthErrorCode.eshimin_error);
    				response.setResultDesc("接口调用失败");
        		}
    		}else{
    			response.setResultCode(AuthErrorCode.eshimin_error);
				response.setResultDesc("接口调用失败");
    		}
		} catch (Exception e) {
			logger.error("",e);
			response.setResultCode(AuthErrorCode.eshimin_error);
			response.setResultDesc("接口调用失败");
			// Replaces the raw body stored earlier with the exception message, so the caller sees
			// why parsing or the request failed.
			response.setResponseData("接口调用失败:"+e.getMessage());
		}
    	return response;
    }
	
	/**
	 * Skips the code exchange: the caller supplies a user id and access token it already holds,
	 * and the reply is checked and copied exactly as in the code-based overload.
	 */
	public EshiminResponse eshiminAuth(String username,String token){
    	EshiminResponse response = new EshiminResponse();
    	try {
    		response.setRequestData("username=="+username+",token=="+token);
			// 2：验证用户身份
			String url = serverUrl + "v2/user/identity/" + username + "?access_token=" + token;
			String data = post(url);
			response.setResponseData(data);
			JSONObject jsonObject = JSONObject.fromObject(data);
			if (jsonObject.containsKey("success") && Boolean.valueOf(jsonObject.getString("success"))) {
				if (jsonObject.containsKey("success")) {
					response.setSuccess(Boolean.valueOf(jsonObject.getString("success")));
				} else {
					throw new Exception("get success error");
				}
				if (jsonObject.containsKey("data")) {
					jsonObject = (JSONObject) jsonObject.get("data");
				} else {
					throw new Exception("get data error");
				}
				if (jsonObject.containsKey("userName")) {
					response.setUserName(jsonObject.getString("userName"));
				} else {
					throw new Exception("get userName error");
				}
				if (jsonObject.containsKey("idcard")) {
					response.setIdCard(jsonObject.getString("idcard"));
				} else {
					throw new Exception("get idcard error");
				}
				if (jsonObject.containsKey("name")) {
					response.setName(jsonObject.getString("name"));
				} else {
					throw new Exception("get name error");
				}
				if (jsonObject.containsKey("mobile")) {
					response.setMobile(jsonObject.getString("mobile"));
				}
				if (jsonObject.containsKey("email")) {
					response.setEmail(jsonObject.getString("email"));
				}
				response.setResultCode(AuthErrorCode.success);
				response.setResultDesc("成功");
			} else {
				response.setResultCode(AuthErrorCode.eshimin_error);
				response.setResultDesc("接口调用失败");
			}
		
		} catch (Exception e) {
			logger.error("",e);
			response.setResultCode(AuthErrorCode.eshimin_error);
			response.setResultDesc("接口调用失败");
			response.setResponseData("接口调用失败:"+e.getMessage());
		}
    	return response;
	}
    
    /**
     * 类描述：根据code获取access_token
     * 
     * @param code
     * @return 包含access_token和user的map
     * @throws Exception
     */
    private Map<String,String> getAccessToken(String code)throws Exception{
    	try {
    		Map<String,String> map = new HashMap<String,String>();
    		// Every OAuth parameter, the client secret included, travels in the query string of a
    		// POST that has no body.
    		String url = serverUrl+"oauth/token?client_id="+appId+"&client_secret="+appKey+"&grant_type=authorization_code&code="+code+"&redirect_uri="+returnUrl;
        	String data = post(url);
	    	JSONObject dataObj = JSONObject.fromObject(data);
			if(dataObj.containsKey("access_token")){
				map.put("access_token", dataObj.getString("access_token"));
			}else{
				throw new Exception("get access token error");
			}
			if(dataObj.containsKey("user")){
				map.put("user", dataObj.getString("user"));
			}else{
				throw new Exception("get user error");
			}
			return map;
		} catch (Exception e) {
			// Rethrown unchanged so eshiminAuth's catch turns it into an eshimin_error result.
			throw e;
		}
    }
    
    /**
     * 类描述：请求
     * 
     * @param url
     * @return 响应内容
     * @throws Exception
     */
    private String post(String url) throws Exception {
    	
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		String result = null;
		try{
			// A new SSLClient is created for each request.
			httpClient = new SSLClient();
			httpPost = new HttpPost(url);
	        httpPost.addHeader("Content-type","application/json; charset=utf-8");  
	        httpPost.setHeader("Accept", "application/json");
	        // The HTTP status is not checked, so any body, including an error page, is returned;
	        // non-JSON text then fails in JSONObject.fromObject in the caller.
	        HttpResponse response = httpClient.execute(httpPost);
	        if (response != null) {  
	            HttpEntity resEntity = response.getEntity();  
	            if (resEntity != null) {  
	            	result = EntityUtils.toString(resEntity,"UTF-8");
	            }  
	        }
	        // 响应中可能含有access_token，只记录长度
	        logger.info("response length:"+(result==null?0:result.length()));
		}catch(Exception e){
			throw e;
		}
		// Null when there is no response or no entity.
		return result;
	}
    
    
}
