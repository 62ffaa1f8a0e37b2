/*
 * Serves a request to send an SMS code to a mobile phone for a registered application, answering
 * every case with a signed JSON body. doPost checks the four parameters, remaps the AppID through
 * a JSON table from configuration, loads the application and verifies the request signature with
 * its certificate. It then checks the SMS auth type and, when switched on, the IP whitelist before
 * asking the SMS service to send. Once the application lookup starts, the finally block hands the
 * outcome to insertAuthLog. That method writes a log only when both the application and the
 * service result exist.
 */
package com.garlator.controller.sp.interfaces.sms;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.ISmsAuthService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.sp.Person;
import com.garlator.vo.sp.SendSmsResponse;
import com.garlator.vo.sp.Sms;
import com.garlator.vo.sp.SmsRequest;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class SendMsgServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;
	
	private static final Logger logger = Logger.getLogger(SendMsgServlet.class);
	private IAppInfoService appInfoService;
	private IAppIpService appIpService;
	private ISmsAuthService smsAuthService;
	private IAuthLogService authLogService;
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
          // GET is handled exactly like POST, so the same parameters may arrive in the query
          // string.
          this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into SendMsgServlet");
    	// The request encoding must be set before the first getParameter call, or it has no effect
    	// on parameter decoding.
    	request.setCharacterEncoding("UTF-8");  
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
    	// Trimmed because checkAppIp compares this string for exact equality with the whitelist
    	// entries.
    	String clientIp = HttpUtil.getRemortIP(request).trim();
    	logger.info("clientIp == "+clientIp);
    	String appCode = request.getParameter("AppID");
    	String mobilePhone = request.getParameter("MobilePhone");
    	String signAlg = request.getParameter("SignatureAlgorithm");
    	String signValue = request.getParameter("SignatureValue");
    	
    	logger.info("AppID == "+appCode);
    	logger.info("MobilePhone == "+mobilePhone);
    	/** 参数校验
    	 */
    	if(appCode==null || "".equals(appCode)){
    		writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID","");
    		return;
    	}
		// When the config value is not blank, it is a JSON object mapping an incoming AppID to the
		// code used from here on; for example {"A1":"B2"} with AppID A1 makes every lookup use B2,
		// while a missing key or an empty mapped value keeps A1.
		String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		if(!(oldAppCode==null || "".equals(oldAppCode.trim()))){
			JSONObject appJson = JSONObject.fromObject(oldAppCode);
			if(appJson.containsKey(appCode)){
				String tempAppCode = appJson.getString(appCode);
				if(tempAppCode!=null && !"".equals(tempAppCode)){
					logger.info("old appcode="+appCode+"; new appcode="+tempAppCode);
					appCode = tempAppCode;
				}
			}
		}
    	if(mobilePhone == null || "".equals(mobilePhone)){
    		writeResponse(response, AuthErrorCode.parameter_null, "参数为空 MobilePhone","");
    		return;
    	}
    	if(signAlg == null || "".equals(signAlg)){
    		writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm","");
    		return;
    	}
    	
    	if(signValue == null || "".equals(signValue)){
    		writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue","");
    		return;
    	}
		AppInfoVO appInfo = null;
		ResultVO resultVO = null;
		// Generated before the try so the finally block can log it whatever path the request
		// takes.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		// Stays empty unless the SMS service succeeds; it is both returned to the caller and
		// logged.
		String code = "";
    	try {
			// Service beans are fetched from ServiceBeanUtil on every request and stored in the
			// instance fields, replacing anything set through the setters.
			appInfoService = (IAppInfoService)ServiceBeanUtil.getBean("appInfoService");
			appInfo = appInfoService.findByAppCodeJdbc(appCode);
			// Returns inside the try still run the finally block, but with appInfo or resultVO
			// null, insertAuthLog records nothing.
			if(appInfo==null){
	    		writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限","");
	    		return;
			}
			if(appInfo.getAppCert()==null || "".equals(appInfo.getAppCert())){
	    		writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书","");
	    		return;
			}
			/** 验签
			 */
			String inData = "AppID="+request.getParameter("AppID")+"&Mobilephone="+mobilePhone;
			// The signed text is built from the raw AppID parameter rather than the remapped code,
			// with the key spelled "Mobilephone", encoded with the platform default charset, and
			// the signature is Base64-decoded first.
			boolean v = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(), inData.getBytes(), 
					Base64.decode(signValue), signAlg);
			if(!v){
				writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误","");
				return;
			}
			
			if(appInfo.getAuthType()==null || "".equals(appInfo.getAuthType())){
	    		writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限","");
	    		return;
			}
			// 3: SMS authentication
			v = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_SMS);
			// The application's auth type must include the SMS type, or the request is refused
			// with the same code as having no auth type.
			if(!v){
	    		writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限","");
	    		return;
			}
			// The whitelist is consulted only when the application's IP check switch is open;
			// otherwise any client address passes.
			if(appInfo.getIpCheck()==DictionaryConstant.SWITCH_STATUS_OPEN){
				v = this.checkAppIp(clientIp, appInfo.getAppId());
				if(!v){
		    		writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误","");
		    		return;
				}
			}
			smsAuthService = (ISmsAuthService)ServiceBeanUtil.getBean("smsAuthService");
			resultVO = smsAuthService.sendMsg(mobilePhone);
			if(resultVO==null){
				writeResponse(response, AuthErrorCode.system_error, "系统异常","");
				return;
			}
			// On success the service's result code is replaced with AuthErrorCode.success and its
			// key becomes the code; any other result passes the service's own code and description
			// through unchanged.
			if(resultVO.getResultCode()==Constant.RESULT_SUCCESS && resultVO.getPk()!=null){
				code = (String)resultVO.getPk();
				resultVO.setResultCode(AuthErrorCode.success);
				resultVO.setResultDesc("短信发送成功");
			}
			writeResponse(response, resultVO.getResultCode(), resultVO.getResultDesc(), code);
			return;
		} catch (ServiceException e) {
			// Only ServiceException is turned into a system error response; other exceptions leave
			// the method, though the finally block still runs.
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", "");
			return;
		}finally{
			/** 记录认证日志
			 */
			SmsRequest smsRequest = new SmsRequest();
			Person person = new Person();
			Sms sms = new Sms();
			// Only the code and phone are set on the log request, so its business serial, client
			// name and client type are never set here.
			sms.setCode(code);
			person.setMobilephone(mobilePhone);
			smsRequest.setPerson(person);
			smsRequest.setSms(sms);
			insertAuthLog(smsRequest, appInfo, resultVO, clientIp, ownBizsn);
		}
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occure
	 */
	public void init(ServletConfig config) throws ServletException {
	}
	
	/**
	 * Signs "Result=<code>&Return=<desc>&Code=<code>" with the server certificate using
	 * SHA1withRSA, then serializes the fields and signature to JSON; a failure with no code yields
	 * a signed string ending in "&Code=".
	 */
	private void writeResponse(HttpServletResponse response, int resultCode, String resultDesc, String code) throws JsonGenerationException, JsonMappingException, IOException{
		logger.debug("{ Result: "+resultCode+", Retrun: "+resultDesc+" }");
		String signAlg = "SHA1withRSA";
		String inData = "Result="+resultCode+"&Return="+resultDesc+"&Code="+code;
		String signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
		SendSmsResponse smsResponse = new SendSmsResponse(resultCode, resultDesc, code, signAlg, signValue);
		ObjectMapper mapper = new ObjectMapper();String ret = mapper.writeValueAsString(smsResponse);
		logger.info("SendMsgResponse == "+ret);
		response.getWriter().print(ret);
	}
	
	/**
	 * Linear exact-string search of the application's whitelist; an empty list returns false, and
	 * addresses are not normalized, so formatting differences fail the match.
	 */
	private boolean checkAppIp(String clientIp, int appId) throws ServiceException{
		appIpService = (IAppIpService)ServiceBeanUtil.getBean("appIpService");
		List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
		boolean ret = false;
		for(int i=0; i<ips.size(); i++){
			String ip = ips.get(i);
			if(ip.equals(clientIp)){
				ret = true;
				break;
			}
		}
		return ret;
	}
	/**
	 * 记录认证日志
	 * @param smsRequest
	 * @param appInfo
	 * @param resultVO
	 * @param clientIp
	 * @param ownBizsn
	 */
	private void insertAuthLog(SmsRequest smsRequest, AppInfoVO appInfo, ResultVO resultVO, String clientIp, String ownBizsn){
		if(appInfo != null && resultVO != null){
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(smsRequest.getBizSN());
			log.setAuthType(DictionaryConstant.AUTH_TYPE_SMS);
			log.setAuthTime(new Date());
			// A log counts as successful when the code equals Constant.RESULT_SUCCESS, or when
			// doPost rewrote it to AuthErrorCode.success and a non-empty SMS code was captured.
			if(resultVO.getResultCode()==Constant.RESULT_SUCCESS || (resultVO.getResultCode()==AuthErrorCode.success && smsRequest.getSms().getCode()!=null && !"".equals(smsRequest.getSms().getCode()))){
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			}else{
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			/** 结果码生成方式
			 */
			log.setResultSource(6);
			/** 平台业务标识
			 */
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			
			// The auth data column holds the SMS code itself, empty when sending failed.
			log.setAuthData(smsRequest.getSms().getCode());
			log.setResultCode(resultVO.getResultCode()+"");
			log.setResultDesc(resultVO.getResultDesc());
			log.setClientName(smsRequest.getClientName());
			log.setClientType(smsRequest.getClientType());
			log.setMobilephone(smsRequest.getPerson().getMobilephone());
			// The organization is read from the application record, so an application without
			// organization info would fail here.
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
			// Insert failures are printed and logged but not rethrown, because the response has
			// already been written by then.
			try {
				authLogService.insertAuthLogJdbc(log);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
		}
	}

	/**
	 * These accessors let the fields be injected, but doPost overwrites them from ServiceBeanUtil
	 * on each request.
	 */
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public IAppIpService getAppIpService() {
		return appIpService;
	}
	public void setAppIpService(IAppIpService appIpService) {
		this.appIpService = appIpService;
	}
	public ISmsAuthService getSmsAuthService() {
		return smsAuthService;
	}
	public void setSmsAuthService(ISmsAuthService smsAuthService) {
		this.smsAuthService = smsAuthService;
	}
	
}
