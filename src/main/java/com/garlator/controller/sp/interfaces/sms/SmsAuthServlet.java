/*
 * Handles one SMS verification call and always answers with a signed JSON body. doPost reads three
 * form parameters: the request JSON, the signature algorithm and the signature. It validates the
 * fields, maps old app codes to new ones, then checks the app record: status, certificate, request
 * signature, auth type, IP whitelist and billing. Only then does it call the SMS auth service.
 * Every exit point goes through writeResponse. A finally block hands the app record and any
 * response to insertAuthLog. Service references are fetched from ServiceBeanUtil during the
 * request and stored in instance fields.
 */
package com.garlator.controller.sp.interfaces.sms;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.ISmsAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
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

/**
 * 短信认证接口
 */
public class SmsAuthServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;
	
	private static final Logger logger = Logger.getLogger(SmsAuthServlet.class);
	
	/**
	 * These fields are reassigned by ServiceBeanUtil lookups in doPost, insertAuthLog and
	 * checkAppIp, so a value set through the setters below is replaced on the next request that
	 * reaches those lookups.
	 */
	private IAppInfoService appInfoService;
	private IAppIpService appIpService;
	private ISmsAuthService smsAuthService;
	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;
	/**
	 * Constructor of the object.
	 */
	public SmsAuthServlet() {
		super();
	}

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
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
								throws ServletException, IOException {
		// GET is handled exactly like POST, so the three parameters may arrive in the query string
		// as well as in a form body.
		doPost(request, response);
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
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
								throws ServletException, IOException {
		logger.debug("enter into FaceAuthServlet");
		// The request encoding must be set before the first getParameter call, or form-body
		// parameters are decoded with the container default instead of UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		//获取客户端ip
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.info("clientIp == " + clientIp);
	
		//获取认证请求参数
		String smsRequest = request.getParameter("SmsRequest");
		String algorithm = request.getParameter("SignatureAlgorithm");
		String signature = request.getParameter("SignatureValue");
		
		//空格转义
		if (smsRequest == null || "".equals(smsRequest)) {
			//请求参数为空
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SmsRequest", "", "", "");
			return;
		} else {
			// Form decoding turns an unescaped '+' into a space, which damages Base64 and signed
			// text; for example "ab+c" arrives as "ab c" and is restored here to "ab+c". The
			// signature is later checked against this restored string, so the client must have
			// signed exactly these characters.
			smsRequest = smsRequest.replaceAll(" ", "+");
		}
		logger.debug("FaceRequest == " + smsRequest);	
		
		//签名算法不能为空
		if (algorithm == null || "".equals(algorithm)) {
			//请求参数为空
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "", "", "");
			return;
		} else {
			algorithm = algorithm.replaceAll(" ", "+");
		}
		logger.debug("signAlg == " + algorithm);	
		
		//签名值不能为空
		if (signature == null || "".equals(signature)) {
			//请求参数为空
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "", "", "");
			return;
		} else {
			signature = signature.replaceAll(" ", "+");
		}
		logger.debug("signValue == " + signature);			
		
		ObjectMapper mapper = new ObjectMapper();
		SmsRequest authRequest = null;		
		try {
			// Any exception from Jackson, such as malformed JSON, is reported as json_error.
			// Fields are checked one by one afterwards, so a parse that succeeds can still leave
			// any of them null.
			authRequest = mapper.readValue(smsRequest, SmsRequest.class);
		} catch (Exception e) {
			//数据格式错误
			writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "");
			return;
		}
		
		//AppId
		String appId = authRequest.getAppID();
		if (appId == null || "".equals(appId)) {
			//请求参数AppId为空
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", "", "", "");
			return;			
		}
		//BizSN
		String bizSN = authRequest.getBizSN();
		
		//兼容老用户
		String tAppId = appId;
		// The configured value is read as a JSON object that maps old app codes to new ones. With
		// {"A1":"B7"} and AppID "A1", appId becomes "B7" for the lookup below. A key whose value
		// is empty leaves the original code in place. tAppId is only scratch space for this
		// mapping.
		String appIds = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		if (appIds != null && !"".equals(appIds.trim())) {
			JSONObject jsonObject = JSONObject.fromObject(appIds);
			if (jsonObject.containsKey(tAppId)) {
				tAppId = jsonObject.getString(tAppId);
				if (tAppId == null || "".equals(tAppId)) {
					tAppId = appId;
				} else {
					logger.info(bizSN + ", old appcode=" + appId + "; new appcode=" + tAppId);
					appId = tAppId;
				}
			}
		}	
		
		if (bizSN == null || "".equals(bizSN)) {
			//请求参数BizSN为空
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", "", "", "");
			return;
		}
		//ClientName
		String clientName = authRequest.getClientName();
		if (clientName == null || "".equals(clientName)) {
			// From this check on, errors echo the caller's BizSN so the client can match the reply
			// to its request.
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 ClientName", bizSN, "", "");
			return;
		} 
		//ClientType
		String clientType = authRequest.getClientType();
		if (clientType == null || "".equals(clientType)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 ClientType", bizSN, "", "");
			return;
		} 
		
		//Person
		if (authRequest.getPerson() == null) {
			//请求参数Person为空
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Person", bizSN, "", "");
			return;			
		}
		String personName = authRequest.getPerson().getPersonName();
		String personID = authRequest.getPerson().getPersonID();
		String mobilePhone = authRequest.getPerson().getMobilephone();
		//PersonName
		if (personName == null || "".equals(personName)) {
			// personName or personID can still be null here; string concatenation in writeResponse
			// then signs the literal "null", as in "BizSN=B1&PersonName=null&PersonID=null".
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonName", bizSN, personName, personID);
			return;
		} 
		//PersonID
		if (personID == null || "".equals(personID)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonID", bizSN, personName, personID);
			return;
		} 
		//MobilePhone
		if (mobilePhone == null || "".equals(mobilePhone)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 MobilePhone", bizSN, personName, personID);
			return;
		} 
		
		//Sms
		if (authRequest.getSms() == null) {
			//请求参数Sms为空
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Sms", bizSN, personName, personID);
			return;			
		}
		//Code
		if (authRequest.getSms().getCode() == null || "".equals(authRequest.getSms().getCode())) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Code", bizSN, personName, personID);
			return;
		} 
		
		// smsResponse and appInfo are declared outside the try so the finally block can read them.
		// A log entry is written only when both are non-null, which happens after a billing
		// refusal or after the auth service replies.
		AuthResponse smsResponse = null;
		AppInfoVO appInfo = null;
		// The server-side transaction code is created before any check so the same value reaches
		// both smsAuth and the finally log.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			appInfoService = (IAppInfoService)ServiceBeanUtil.getBean("appInfoService");
			
			//根据appCode查询接入应用
			appInfo = appInfoService.findByAppCodeJdbc(appId);
			if (appInfo == null) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
				return;
			}
			
			//应用状态校验
			if (appInfo.getStatus() == null || appInfo.getStatus() != DictionaryConstant.STATUS_OK) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
				return;
			}
			
			//校验应用证书
			if (appInfo.getAppCert() == null || "".equals(appInfo.getAppCert())) {
				writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN, personName, personID);
				return;
			}
			
			//验证签名
			boolean sign = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(), 
					smsRequest.getBytes("UTF-8"), Base64.decode(signature), algorithm);
			if (!sign) {
				writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN, personName, personID);
				return;
			}
			
			//应用的认证类型校验
			if (appInfo.getAuthType() == null || "".equals(appInfo.getAuthType())) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
				return;
			}
			// The app's authType value must include the SMS auth type as judged by
			// ReturnMsgUtil.containsAuthType; an empty authType was already rejected above.
			boolean hasAuthType = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_SMS);
			if (!hasAuthType) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
				return;
			}
			
			//校验接入IP（可选项）
			if (appInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN ) {
				boolean exist = checkAppIp(clientIp, appInfo.getAppId());
				if (!exist) {
					//接入应用鉴权失败，校验IP白名单错误
					writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN, personName, personID);
					return;
				}
			}
			
			//查询计费权限
			String billCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_SMS);
			if (!ParameterValidate.validateNull(billCode)) {
				if(appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
					IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
					ResultVO vo = billService.billAuth(billCode, appInfo.getAppCode(), "");
					if (vo.getResultCode() != 0) {
						logger.info("qryBillingAuth false");
						smsResponse = new AuthResponse();
						smsResponse.setResult(vo.getResultCode());
						smsResponse.setReturn(vo.getResultDesc());
						writeResponse(response, vo.getResultCode(), vo.getResultDesc(), bizSN, personName, personID);
						return;
					}					
				}
			}
			
			//调用接口认证
			smsAuthService = (ISmsAuthService) ServiceBeanUtil.getBean("smsAuthService");
			// The auth service receives the parsed request, the literal 1, the server transaction
			// code and the app's numeric id rather than its code. A null reply is reported as
			// system_error.
			smsResponse = smsAuthService.smsAuth(authRequest, 1, ownBizsn, appInfo.getAppId());
			if (smsResponse == null) {
				writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
				return;
			}
			// After a successful auth (result 0), billAuth is called a second time with the same
			// arguments. A non-zero result or any exception there is only logged and does not
			// change the reply.
			if(smsResponse.getResult() == 0){
				try {
					if(appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1 && !ParameterValidate.validateNull(billCode)) {
						IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
						ResultVO vo = billService.billAuth(billCode, appInfo.getAppCode(), "");
						if (vo.getResultCode() != 0) {
							logger.error("计费执行失败："+vo.getResultCode()+","+vo.getResultDesc());
						}
					}
				}catch(Exception e) {
					logger.error("计费执行失败：",e);
				}
			}
			// The service's own result code and message go back to the caller unchanged.
			writeResponse(response, smsResponse.getResult(), smsResponse.getReturn(), bizSN, personName, personID);
			return;
		} catch (ServiceException e) {
			e.printStackTrace();
			//系统异常
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
			return;
		} finally {
			//记录本次接口的访问
			insertAuthLog(authRequest, appInfo, smsResponse, clientIp, ownBizsn);
		}
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
	}
	
	/**
	 * 记录认证日志
	 * @param authRequest 请求信息
	 * @param appInfo 应用信息
	 * @param authResponse 返回消息
	 * @param clientIp 客户端IP
	 */
	private void insertAuthLog(SmsRequest authRequest,
			AppInfoVO appInfo, AuthResponse authResponse, String clientIp, String ownBizsn) {
		// Nothing is logged when the app lookup failed or was never reached, or when no response
		// object was built.
		if (appInfo == null || authResponse == null) {
			return;
		}
		
		AuthLogVO logVO = new AuthLogVO();
		logVO.setAppInfoVO(appInfo);
		logVO.setAppBizsn(authRequest.getBizSN());
		logVO.setAuthType(DictionaryConstant.AUTH_TYPE_SMS);		
		logVO.setAuthTime(new Date());
		if (authResponse.getResult() == AuthErrorCode.success) {
			logVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			logVO.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		logVO.setResultSource(authResponse.getRespSource());
		logVO.setOwnBizsn(ownBizsn);
		logVO.setRequestIp(clientIp);
		// The submitted SMS code is stored as the auth data. The paper type is always the ID-card
		// type, paired with the person ID from the request.
		logVO.setAuthData(authRequest.getSms().getCode());
		logVO.setResultCode(authResponse.getResult() + "");
		logVO.setResultDesc(authResponse.getReturn());
		logVO.setClientName(authRequest.getClientName());
		logVO.setClientType(authRequest.getClientType());
		logVO.setUserName(authRequest.getPerson().getPersonName());
		logVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		logVO.setPaperNo(authRequest.getPerson().getPersonID());
		logVO.setMobilephone(authRequest.getPerson().getMobilephone());
		logVO.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
		authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
		try {
			UserInfoVO userInfo = null;
			// A userId of zero or less means the response named no user. The user is then looked
			// up by paper type, paper number and name; otherwise a bare UserInfoVO carrying only
			// the id is attached.
			if (authResponse.getUserId() <= 0) {
				//获取用户信息
				userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
				userInfo = userInfoService.findByPaperNoJdbc(logVO.getPaperType(), logVO.getPaperNo(), logVO.getUserName());			
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(authResponse.getUserId());
			}
			logVO.setUserInfoVO(userInfo);
			authLogService.insertAuthLogJdbc(logVO);
		} catch (ServiceException e) {			
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}	
	
	/**
	 * 封装服务器返回数据
	 * @param response
	 * @param result
	 * @param returnMsg
	 * @param bizSn
	 * @param personName
	 * @param personId
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	private void writeResponse(HttpServletResponse response, 
			int result, String returnMsg, String bizSn,
			String personName, String personId) 
					throws JsonGenerationException, JsonMappingException, IOException {
		// Every reply, success or error, is built here and signed over the same three echoed
		// fields.
		logger.debug("{ Result: " + result + ", Retrun: " + returnMsg + " }");
		
		//返回的签名
		String signAlg = "SHA1withRSA";
		// The signed text is "BizSN=<bizSn>&PersonName=<personName>&PersonID=<personId>". For
		// example, "B1", "N" and "X" give "BizSN=B1&PersonName=N&PersonID=X". The same three
		// values appear in the body, so the client can rebuild this text and check it with
		// SHA1withRSA.
		String inData = "BizSN=" + bizSn;
		inData += "&PersonName=" + personName;
		inData += "&PersonID=" + personId;
		
		String signData = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
		
		AuthResponse smsResponse
			= new AuthResponse(result, returnMsg, bizSn, personName, personId, signAlg, signData);		
		ObjectMapper mapper = new ObjectMapper();
		// The response object is serialized with Jackson and printed to the writer. The caller
		// returns right after, so each request prints exactly one JSON document.
		String ret = mapper.writeValueAsString(smsResponse);
		logger.info("SmsResponse == " + ret);
		response.getWriter().print(ret);
	}
	
	/**
	 * 判断IP是否受权
	 * @param clientIp 客户端ip
	 * @param appId 应用Id;
	 * @return true 或 false
	 * @throws ServiceException 
	 */
	private boolean checkAppIp (String clientIp, int appId) throws ServiceException {
		appIpService = (IAppIpService)ServiceBeanUtil.getBean("appIpService");
		List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
		boolean ret = false;
		for (int i = 0; i < ips.size(); i++) {
			String ip = ips.get(i);
			if (ip.equals(clientIp)) {
				ret = true;
				break;
			}
		}
		return ret;		
	}
	
	/**
	 * get set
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
	public IAuthLogService getAuthLogService() {
		return authLogService;
	}
	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
	public ISmsAuthService getSmsAuthService() {
		return smsAuthService;
	}
	public void setSmsAuthService(ISmsAuthService smsAuthService) {
		this.smsAuthService = smsAuthService;
	}
	
}
