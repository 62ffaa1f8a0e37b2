/*
 * Posts a three-element check (name, ID card, phone number) to the configured service URL and maps
 * the reply into a LongZeResponse. The no-argument constructor loads userKey and serviceUrl from
 * an idp_info record, and the method uses serviceUrl as the full endpoint with no path added.
 * Reply parsing works as in LongZeCheckApi: the outer msg string is cleaned and parsed a second
 * time, and its result field decides the code.
 */
package com.garlator.entity.idp.resources.longze;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.UrlConnect;
import com.garlator.entity.idp.resources.cpcs.SuanHuaApi;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

public class LongZeCurrentApi {
	
	private static final Logger logger=Logger.getLogger(SuanHuaApi.class);
	
	
	//龙泽数科的userKey，读取idp_info表进行赋值
	private String userKey;
	//龙泽数科的服务url地址，读取idp_info表进行赋值
	private String serviceUrl;

	/**
	 * A failed lookup or a missing record is only logged, leaving both fields null for later
	 * calls.
	 */
	public LongZeCurrentApi(){
		try {
			IIDPInfoService service = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
			 IDPInfoVO idpInfo = service.findByProperty("idpType", DictionaryConstant.IDP_TYPE_LongZe_CURRENT);
			if(idpInfo != null){
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			}else{
				logger.info("idp info is null , idpType = 29");
			}
		} catch (Exception e) {
			logger.info("idp init error",e);
		}
	}
	
	public LongZeResponse currentThreeElementsCheck(String userName,String userId,String mobile){
		// No defaults are set here, so each branch below must set the code and description itself.
		LongZeResponse response = new LongZeResponse();

		try {
			
			NameValuePair[] params = new NameValuePair[]{
					new NameValuePair("userKey", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userId),
					new NameValuePair("phoneNum",mobile)
			};
			
			logger.info("LongZeUrl :"+this.serviceUrl);
			UrlConnect urlConnect = new UrlConnect();
			String resultString = urlConnect.connectPostMethod(params, this.serviceUrl);
			
			JSONArray jsonArray = new JSONArray();
			// Serialized from the same NameValuePair objects that were posted. It runs after the
			// POST, so a POST that throws leaves requestData unset.
			jsonArray = JSONArray.fromObject(params);
			response.setRequestData(jsonArray.toString());
			
			//解析返回的字符串，存储在response里面
			if(resultString!=null){
			
				JSONObject jsonObject = JSONObject.fromObject(resultString);
				// Slashes are stripped and quoted nested objects unquoted before the second parse,
				// e.g. "{"a":1}" inside msg becomes {"a":1}.
				String msg = jsonObject.getString("msg").replaceAll("\\/", "");
				msg = msg.replace("\"{", "{").replace("}\"", "}");

				JSONObject messageJsonObject = JSONObject.fromObject(msg);
				
				if (messageJsonObject.getString("result").equals("1")) {
					//将数据服务器返回的1转化为系统的通过编码0
					response.setResultCode(AuthErrorCode.success);
				}
				else if(Integer.valueOf(messageJsonObject.getString("result")) == 0) {
					//将数据服务器返回的0转义为系统描述码2
					response.setResultCode(AuthErrorCode.longze_not_equal);
					response.setResultDesc("比对不一致");
				}
				else {
					// Other numeric results pass through unchanged as the code; non-numeric ones
					// throw NumberFormatException and are caught below.
					response.setResultCode(Integer.valueOf(messageJsonObject.getString("result")));
				}
				
				// Runs after all branches, so the service's message is the final description for
				// any parsed reply.
				response.setResultDesc(messageJsonObject.getString("message"));
				response.setResponseData(resultString);
			}else{
				// A null reply gets the query-error code explicitly, since the response started
				// with no default.
				response.setResultCode(AuthErrorCode.longze_query_error);
				response.setResultDesc("接口查询失败");
				response.setResponseData(resultString);
			}
		}catch (NumberFormatException e) {
			response.setResultCode(AuthErrorCode.longze_query_error);
			response.setResultDesc("接口查询失败");
			// The raw reply is not kept; responseData holds the method label and exception message
			// instead.
			response.setResponseData("currentThreeElementsCheck:"+e.getMessage());
			logger.error("currentThreeElementsCheck", e);
		}catch (Exception e) {  
			response.setResultCode(AuthErrorCode.longze_query_error);
			response.setResultDesc("接口查询失败");
			response.setResponseData("currentThreeElementsCheck:"+e.getMessage());
			logger.error("currentThreeElementsCheck", e);
		}
		return response;
	}
	
	public static void main(String[] args) {
	}
	
	
	
}
