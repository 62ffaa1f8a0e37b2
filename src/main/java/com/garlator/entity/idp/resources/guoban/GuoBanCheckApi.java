/*
 * Verifies a person's name and ID document against a government identity service through the
 * TacsAuthClient SDK. The constructor loads the service URL and a comma-separated credential
 * string from the IDP record of type 47, and splitParam breaks that string into license and access
 * fields. check copies those fields into static fields on TacsHttpClient and Constants before each
 * request, so the SDK's process-wide settings are whatever the most recent caller wrote. A result
 * code of "70000" maps to success; any other code, a null result or an exception maps to a failure
 * code.
 */
package com.garlator.entity.idp.resources.guoban;

import com.garlator.common.constant.AuthErrorCode;
import com.alibaba.fastjson.JSONObject;
import com.garlator.entity.idp.resources.churujing.ChuRuJingCheckApi;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import gov.zwfw.iam.auth.client.TacsAuthClient;
import gov.zwfw.iam.auth.request.AuthRequest;
import gov.zwfw.iam.auth.response.AuthResult;
import gov.zwfw.iam.client.TacsHttpClient;
import gov.zwfw.iam.comm.Constants;

import org.apache.log4j.Logger;

/**
 * 类描述：国办认证
 */
public class GuoBanCheckApi {
	private static final Logger logger = Logger.getLogger(ChuRuJingCheckApi.class);

	public final static int TIME_OUT_Default = 60000;
    private String serviceUrl;
	private String param;
	
	private String licenseSn;
	private String issuerSno;
	private String issuerDate;
	private String licenseExpire;
	private String accessId;
	private String accessKey;
	private String accessSecret;
	
	/**
	 * 类描述：构造方法
	 */
	public GuoBanCheckApi(){
		// Exceptions, including those thrown by splitParam, are logged and swallowed, leaving
		// unparsed fields null.
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", 47);
			if(idpInfoVO!=null){
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
    	    	this.param = idpInfoVO.getIdpParams();
    	    	this.splitParam();
			}else{
				logger.info("idp info is null , idpType = "+47);
			}
		} catch (Exception e) {
			logger.info("idp init error",e);
		}
	}
	
	/**
	 * 类描述：调用国办接口核验身份
	 * 
	 * @param userName
	 * @param personId
	 * @param paperType 
	 * @param nation
	 */
	public GuoBanCheckResponse  check(String userName,String personId,String paperType,String nation) {
		GuoBanCheckResponse response = new GuoBanCheckResponse();
		try {
			// These are static and shared by every instance and thread; they are written right
			// before the client is obtained so this instance's credentials are in place for the
			// request.
			TacsHttpClient.licenseSn = licenseSn;
			TacsHttpClient.issuerSno = issuerSno;
			TacsHttpClient.issuerDate = issuerDate;
			TacsHttpClient.licenseExpire =licenseExpire;
			TacsHttpClient.accessId = accessId;
			TacsHttpClient.accessKey = accessKey;
			TacsHttpClient.accessSecret = accessSecret;
			
			Constants.ReqestUrl.AGENT_URL = serviceUrl;
		
			//获取免签验证实例
			TacsAuthClient client = TacsAuthClient.getInstance();
		
			// Only a record for the response; the SDK request is built separately below.
			String requstStr = "name="+userName+"&idNo="+personId+"&paperType="+paperType+"&nation="+nation;
			response.setRequestData(requstStr);

			//封装验签请求
			AuthRequest request = new AuthRequest();
			request.setIdType(paperType);
			request.setIdNumber(personId);
			request.setName(userName);
			request.setNation(nation);

			//调用免签验证接口
			AuthResult result = client.immiCheck(request);

			//处理返回结果
			response.setResponseData(JSONObject.toJSONString(result));
			if(result!=null){
				// A null code or any value other than "70000", for example "70001", yields
				// GuoBan_check_idcard_not_equal with a fixed description instead of the service
				// message.
				if((result.getCode() != null) && result.getCode().equals("70000")){
					response.setResultCode(AuthErrorCode.success);
					response.setResultDesc(result.getMsg());
				}else{
					response.setResultCode(AuthErrorCode.GuoBan_check_idcard_not_equal);
					response.setResultDesc("对比不一致");
				}
			}else{
				response.setResultCode(AuthErrorCode.GuoBan_check_idcard_query_error);
				response.setResultDesc("接口查询异常");
			}
		} catch (Exception e) {
			response.setResultCode(AuthErrorCode.GuoBan_check_idcard_query_error);
			response.setResultDesc("接口查询异常:"+e.getMessage());
			logger.error("ChuRuJingCheckApi check",e);
		}
		return response;
	}
	
	/**
	 * Expects "key=value" pairs separated by commas, such as "access_id=abc", which sets accessId
	 * to "abc". Keys are matched by substring and the first matching branch wins; unknown entries
	 * are ignored. split("=")[1] keeps only the text between the first and second '=', and an
	 * entry with no '=' throws, which stops parsing of the remaining entries. A null param also
	 * throws; both cases are caught by the constructor.
	 */
	private void splitParam(){
		String[] datas = param.split(",");
		for(int i=0;i<datas.length;i++){
			if(datas[i].contains("license_sn")){
				this.licenseSn = datas[i].split("=")[1];
			}else if(datas[i].contains("issuer_sno")){
				this.issuerSno = datas[i].split("=")[1];
			}else if(datas[i].contains("issuer_date")){
				this.issuerDate = datas[i].split("=")[1];
			}else if(datas[i].contains("license_expire")){
				this.licenseExpire = datas[i].split("=")[1];
			}else if(datas[i].contains("access_id")){
				this.accessId = datas[i].split("=")[1];
			}else if(datas[i].contains("access_key")){
				this.accessKey = datas[i].split("=")[1];
			}else if(datas[i].contains("access_secret")){
				this.accessSecret = datas[i].split("=")[1];
			}
		}
	}

	public static void main(String[] args) {
	}

}
