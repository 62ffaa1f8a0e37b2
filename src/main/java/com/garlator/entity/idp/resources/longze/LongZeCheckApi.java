/*
 * Runs a name and ID-card consistency check against a remote HTTP service and turns the reply into
 * a LongZeResponse. userKey and the base serviceUrl come either from the two-argument constructor
 * or from an idp_info lookup in the no-argument one, and check reads both on each call. check
 * posts three form fields and parses a JSON reply whose msg field is itself JSON text. It then
 * maps that inner result to an AuthErrorCode, and any exception ends as a query-error response.
 */
package com.garlator.entity.idp.resources.longze;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.UrlConnect;
import com.garlator.entity.idp.resources.cpcs.SuanHuaApi;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

public class LongZeCheckApi {
	
	private static final Logger logger=Logger.getLogger(SuanHuaApi.class);

	//龙泽数科的userKey，默认构造函数读取idp_info表进行赋值
	private String userKey;
	//龙泽数科的服务url，默认构造函数读取idp_info表进行赋值
	private String serviceUrl;
	
	//构造函数
	public LongZeCheckApi(String userKey,String serviceUrl){
		this.userKey = userKey;
		this.serviceUrl = serviceUrl;
	}
	
	
	//默认构造函数，该构造函数会读取idp_info表里面对应的龙泽的userKey和serviceUrl
	public LongZeCheckApi(){
		// A failed lookup or a missing record is only logged, so both fields stay null and check
		// still runs with them.
		try {
			IIDPInfoService service = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
			 IDPInfoVO idpInfo = service.findByProperty("idpType", DictionaryConstant.IDP_TYPE_LONGZE_CHECK);//按idpType读取idp_info表里对应的记录
			if(idpInfo != null){
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			}else{
				logger.info("idp info is null , idpType = 30");
			}
		} catch (Exception e) {
			logger.info("idp init error",e);
		}
	}
	
	public LongZeResponse check(String userName ,String userId ){
		
		// These query-error defaults stand when the reply is null, since nothing below then
		// changes the code.
		LongZeResponse response = new LongZeResponse();
		response.setResultCode(AuthErrorCode.longze_query_error);
		response.setResultDesc("接口查询失败");
		
		try {
			
			NameValuePair[] params=new NameValuePair[]{
					new NameValuePair("userKey", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userId)
			};
			
			String requestData = "userKey="+this.userKey+"&name="+userName+"&idCard="+userId;
			response.setRequestData(requestData);
			
			// serviceUrl is a base with the endpoint path appended; a null serviceUrl becomes the
			// text "null" in front of the path.
			String url = this.serviceUrl+"/lzDataservice/system/dataservice/idCardNameCheckA";
			
			UrlConnect urlConnect = new UrlConnect();
			
			String resultString = urlConnect.connectPostMethod(params, url);
			
			logger.info("resultString :"+resultString);
			
			response.setResponseData(resultString);
			
			//解析返回的字符串，存储在response里面
			if(resultString!=null){
				
				// 第一次解析返回的json对象
				JSONObject jsonObject = JSONObject.fromObject(resultString);
				
				// msg carries the real result as a string. Every '/' is stripped and the quotes
				// around nested objects are dropped, so {"result":"1","detail":"{"a":1}"} becomes
				// {"result":"1","detail":{"a":1}} and parses.
				String msg = jsonObject.getString("msg").replaceAll("\\/", "");
				
				//对处理后的json字符串进行格式上的转化，转化成正确json的格式
				msg = msg.replace("\"{", "{").replace("}\"", "}");
				//第二次解析json对象
				JSONObject messageJsonObject = JSONObject.fromObject(msg);
				
				// Only the exact string "1" passes. "01" fails this test, parses to 1 below and
				// reaches the last branch, giving code 1. A non-numeric result such as "x" throws
				// NumberFormatException and ends as a query error.
				if (messageJsonObject.getString("result").equals("1")) {
					//表示检查通过，一致		
					response.setResultCode(AuthErrorCode.success);
				}
				else if(Integer.valueOf(messageJsonObject.getString("result")) == 0) {
					//0表示不一致的情况
					response.setResultCode(AuthErrorCode.longze_not_equal);
				}
				else {
					// Other numbers pass through unchanged as the result code, e.g. "-3" gives -3.
					response.setResultCode(Integer.valueOf(messageJsonObject.getString("result")));
				}

				response.setResultDesc(messageJsonObject.getString("message"));
			}
			

		} catch (NumberFormatException e) {
			response.setResultCode(AuthErrorCode.longze_query_error);
			response.setResultDesc("接口查询失败");
			// The raw reply stored in responseData is replaced by the method label and exception
			// message.
			response.setResponseData("check:"+e.getMessage());
			logger.error("check", e);
		}
		catch (Exception e) {  
			response.setResultCode(AuthErrorCode.longze_query_error);
			response.setResultDesc("接口查询失败");
			response.setResponseData("check:"+e.getMessage());
			logger.error("check", e);
		}
		
		
		return response;
	}
	
	
	/**
	 * Uses the two-argument constructor, so idp_info is not read; it runs one check and prints the
	 * four response fields.
	 */
	public static void main(String[] args) {
		String userKey = "";
		 
		String serviceUrl = "";
		String userName = "张三";
		String userId = "110101199001010000";

		LongZeCheckApi longZeCheckApi = new LongZeCheckApi(userKey, serviceUrl);
		
		LongZeResponse longZeResponse = longZeCheckApi.check(userName, userId);
		
		System.out.println(longZeResponse.getRequestData());
		System.out.println(longZeResponse.getResponseData());
		System.out.println(longZeResponse.getResultCode());
		System.out.println(longZeResponse.getResultDesc());
	}
	
}
