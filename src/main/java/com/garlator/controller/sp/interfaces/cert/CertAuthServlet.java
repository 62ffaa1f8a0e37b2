/*
 * Handles certificate-authentication calls from registered apps: three request parameters (a
 * CertRequest JSON, SignatureAlgorithm, SignatureValue) are checked field by field. The calling
 * app is then vetted by status, by a signature over the raw JSON checked with the app's
 * certificate, by its authorised auth types, by an optional IP whitelist and by an optional
 * billing pre-check. The request is then passed to certAuthService, the app is billed on success,
 * and a server-signed JSON reply is written through writeResponse. A finally block hands the
 * outcome to insertAuthLog, which records it only when both the app record and a response object
 * exist.
 */
package com.garlator.controller.sp.interfaces.cert;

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
import com.garlator.service.interfaces.ICertAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Cert;
import com.garlator.vo.sp.CertRequest;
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
 * 证书鉴权接口
 */
public class CertAuthServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger
			.getLogger(CertAuthServlet.class);
	/**
	 * These service fields are re-fetched from ServiceBeanUtil inside each request and stored on
	 * the servlet instance, so concurrent requests share and overwrite them.
	 */
	private IAppInfoService appInfoService;
	private IAppIpService appIpService;
	private ICertAuthService certAuthService;
	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET is routed to the same handler, so the three parameters may also arrive in the query
		// string.
		this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into CertAuthServlet");
		// The request encoding must be set before the first getParameter call below, or the body
		// may be decoded with the container default.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		// The trimmed address is the exact string later compared against the app's IP whitelist
		// and written to the auth log.
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);

		String json = request.getParameter("CertRequest");
		String signAlg = request.getParameter("SignatureAlgorithm");
		String signValue = request.getParameter("SignatureValue");

		// check parameter
		if (json == null || "".equals(json) ) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 CertRequest", "", "", "");
			return;
		}
		// Form decoding turns an unescaped '+' into a space, so spaces are turned back into '+' to
		// restore Base64 content, e.g. "ab cd" becomes "ab+cd"; the signature is later checked
		// against this restored string.
		json = json.replaceAll(" ", "+");
		logger.debug("CertRequest == " + json);
		if (signAlg == null || "".equals(signAlg)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "", "", "");
			return;
		}
		signAlg = signAlg.replaceAll(" ", "+");
		logger.debug("signAlg == " + signAlg);
		if (signValue == null || "".equals(signValue)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "", "", "");
			return;
		}
		signValue = signValue.replaceAll(" ", "+");
		logger.debug("signValue == " + signValue);
		// convert to VO object
		ObjectMapper mapper = new ObjectMapper();
		// Any parse failure, not only malformed JSON, is reported as json_error.
		CertRequest certRequest = null;
		try {
			certRequest = mapper.readValue(json, CertRequest.class);
		} catch (Exception e) {
			writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "");
			return;
		}
		String appCode = certRequest.getAppID();
		String bizSN = certRequest.getBizSN();
		String clientName = certRequest.getClientName();
		String clientType = certRequest.getClientType();
		
		// check parameter
		if (appCode == null || "".equals(appCode)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", "", "", "");
			return;
		} else {
			// 如果请求的AppID存在于配置的AppID映射中，替换为映射后的AppID
			String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(
					ConfigInfoUtil.SHECA_BOSS_APPCODES);
			if (oldAppCode != null && !"".equals(oldAppCode.trim())) {
				JSONObject appJson = JSONObject.fromObject(oldAppCode);
				if (appJson.containsKey(appCode)) {
					String tempAppCode = appJson.getString(appCode);
					if (tempAppCode != null && !"".equals(tempAppCode)){
						logger.info(bizSN + ", old appcode=" + appCode + "; new appcode="+tempAppCode);
						appCode = tempAppCode;
					}
				}
			}
		}
		// Errors up to this point echo an empty BizSN; from here on the request's BizSN is echoed,
		// and from PersonName onward the person's name and ID are too.
		if (bizSN == null || "".equals(bizSN)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", "", "", "");
			return;
		}
		if (clientName == null || "".equals(clientName)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 ClientName", bizSN, "", "");
			return;
		}
		if (clientType == null || "".equals(clientType)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 ClientType", bizSN, "", "");
			return;
		}
		// Person must be checked for null before its getters are used on the next lines.
		if(certRequest.getPerson() == null){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Person", bizSN, "", "");
			return;
		}
		String personName = certRequest.getPerson().getPersonName();
		String personID = certRequest.getPerson().getPersonID();
		String mobilePhone = certRequest.getPerson().getMobilephone();
		if (personName == null || "".equals(personName)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonName", bizSN, personName, personID);
			return;
		}
		if (personID == null || "".equals(personID)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonID", bizSN, personName, personID);
			return;
		}
		if (mobilePhone == null || "".equals(mobilePhone)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 MobilePhone", bizSN, personName, personID);
			return;
		}
		Cert cert = certRequest.getCert();
		if(cert == null){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Cert", bizSN, personName, personID);
			return;
		}
		if (cert.getCert() == null || "".equals(cert.getCert())) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Cert", bizSN, personName, personID);
			return;
		}
		if (cert.getInData() == null || "".equals(cert.getInData())) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 InData", bizSN, personName, personID);
			return;
		}
		if (cert.getSignData() == null || "".equals(cert.getSignData())) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignData", bizSN, personName, personID);
			return;
		}
		if (cert.getSignAlg() == null || "".equals(cert.getSignAlg())) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignAlg", bizSN, personName, personID);
			return;
		}
		AuthResponse certResponse = null;
		AppInfoVO appInfo = null;
		String productCode = null;
		// The own transaction code is created before the try so the finally block can always pass
		// one to the log.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			appInfoService = (IAppInfoService) ServiceBeanUtil
					.getBean("appInfoService");
			// verify appinfo
			appInfo = appInfoService.findByAppCodeJdbc(appCode);
			if (appInfo == null) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
				return;
			} else {
				// An app with no status, or any status other than STATUS_OK, is rejected with the
				// same message as a missing app.
				if (appInfo.getStatus() == null || appInfo.getStatus() != DictionaryConstant.STATUS_OK) {
					writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
					return;
				}
				if (appInfo.getAppCert() == null
						|| "".equals(appInfo.getAppCert())) {
					writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN, personName, personID);
					return;
				} else {
					// Verification uses the UTF-8 bytes of the request JSON string as received
					// (after the '+' restore), not a re-serialisation of certRequest, with the
					// Base64-decoded SignatureValue and the caller-chosen SignatureAlgorithm.
					boolean verified = SecurityUtil.getInstance()
							.verifyWithCert(appInfo.getAppCert(),
									json.getBytes("UTF-8"),
									Base64.decode(signValue), signAlg);
					if (!verified) {
						writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN, personName, personID);
						return;
					}
				}
				if (appInfo.getAuthType() == null || "".equals(appInfo.getAuthType())) {
					writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
					return;
				}
				// 检查是否配置了认证服务权限
				boolean verified = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_CERT);
				if(!verified)
				{
					writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
					return ;
				}
				// 检查当前请求IP是否存在于应用授权IP列表中
				if(appInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN)
				{
					verified = checkAppIp(clientIp, appInfo.getAppId());
					if (!verified) {
						writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN, personName, personID);
						return;
					}
				}
				
				
				productCode = ConfigInfoUtil.getInstance().getValueFromData(
						ConfigInfoUtil.PRODUCT_CODE_CERT);
				// The billing pre-check runs only when ParameterValidate.validateNull accepts the
				// configured product code and the app's billCheck is 1.
				if (ParameterValidate.validateNull(productCode)) {
					if (appInfo.getBillCheck()!=null&&appInfo.getBillCheck()==1) {
						IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
						if(resultVO.getResultCode()!=0){
							logger.info("qryBillingAuth false");
							// Filling certResponse here makes the finally block log this
							// rejection; the earlier rejections leave it null and are not logged.
							certResponse = new AuthResponse();
							certResponse.setResult(resultVO.getResultCode());
							certResponse.setReturn(resultVO.getResultDesc());
							writeResponse(response, resultVO.getResultCode(), resultVO.getResultDesc(), bizSN, personName, personID);
							return;
						}
					}
				}
			}

			certAuthService = (ICertAuthService) ServiceBeanUtil
					.getBean("certAuthService");
			certResponse = certAuthService.certAuth(certRequest, 1, appInfo.getAppId());
			if (certResponse == null) {
				writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
				return;
			} else {
				// Billing happens only for result 0, repeating the same billAuth call as the
				// pre-check; a billing failure or exception is only logged and does not change the
				// reply.
				if (certResponse.getResult() == 0) {
					// 认证成功后计费
					ResultVO resultVO;
					try {
						if (appInfo.getBillCheck()!=null&&appInfo.getBillCheck()==1
								&&ParameterValidate.validateNull(productCode)) {
							IBillService billService = (IBillService)ServiceBeanUtil
									.getBean("billService");
							resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
							if (0 != resultVO.getResultCode()) {
								logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
							}
						}
					} catch (Exception e) {
						logger.error("计费执行失败：", e);
					}
				}
				// The echoed name and ID come from the service's response, not from the request.
				writeResponse(response, certResponse.getResult(),
						certResponse.getReturn(), bizSN,
						certResponse.getPersonName(),
						certResponse.getPersonID());
				return;
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
			return;
		} finally {
			// This runs after every return inside the try, so the log sees whichever appInfo and
			// certResponse were set by then.
			insertAuthLog(certRequest, appInfo, certResponse, clientIp,
					ownBizsn);
		}
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
		
	}

	private void insertAuthLog(CertRequest certRequest, AppInfoVO appInfo,
			AuthResponse certResponse, String clientIp, String ownBizsn) {
		// Requests rejected during parameter checks or app lookup reach here with a null appInfo
		// or response and produce no log entry.
		if (appInfo == null || certResponse == null) {
			return;
		}
		AuthLogVO log = new AuthLogVO();
		log.setResultSource(certResponse.getRespSource());
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(certRequest.getBizSN());
		log.setAuthType(DictionaryConstant.AUTH_TYPE_CERT);
		log.setAuthTime(new Date());
		if (certResponse.getResult() == AuthErrorCode.success) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		// The logged auth data is the client's SignData from the Cert block.
		log.setAuthData(certRequest.getCert().getSignData());
		log.setResultCode(certResponse.getResult() + "");
		log.setResultDesc(certResponse.getReturn());
		log.setClientName(certRequest.getClientName());
		log.setClientType(certRequest.getClientType());
		log.setUserName(certRequest.getPerson().getPersonName());
		// The paper type is always the ID-card type, with PersonID stored as the paper number.
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(certRequest.getPerson().getPersonID());
		log.setMobilephone(certRequest.getPerson().getMobilephone());
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil
				.getBean("authLogService");
		try {
			UserInfoVO userInfo = null;
			// A user ID of zero or less is treated as not supplied, so the user is looked up by
			// paper type, number and name; otherwise a VO carrying only the ID is attached.
			if (certResponse.getUserId() <= 0) {
				userInfoService = (IUserInfoService) ServiceBeanUtil
						.getBean("userInfoService");
				userInfo = userInfoService.findByPaperNoJdbc(
						log.getPaperType(), log.getPaperNo(), log.getUserName());
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(certResponse.getUserId());
			}
			log.setUserInfoVO(userInfo);
			authLogService.insertAuthLogJdbc(log);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");

		}
	}

	private void writeResponse(HttpServletResponse response, int resultCode,
			String resultDesc, String bizSN, String personName, String personID)
			throws JsonGenerationException, JsonMappingException, IOException {
		logger.debug("{ Result: " + resultCode + ", Retrun: " + resultDesc
				+ " }");
		// The reply is signed over "BizSN=...&PersonName=...&PersonID=..." built from the raw
		// values before the name is encoded, e.g. BizSN "B1" with empty name and ID gives
		// "BizSN=B1&PersonName=&PersonID="; a null value appears as "null".
		String signAlg = "SHA1withRSA";
		String inData = "BizSN=" + bizSN + "&" + "PersonName=" + personName
				+ "&" + "PersonID=" + personID;
		String signValue = SecurityUtil.getInstance().signWithServerCert(
				signAlg, inData);
		// A non-null name is sent as Base64 of its UTF-8 bytes; a null name stays null in the
		// JSON.
		if (personName != null) {
			personName = new String(Base64.encode(personName.getBytes("UTF-8")));
		}
		AuthResponse certResponse = new AuthResponse(resultCode, resultDesc,
				bizSN, personName, personID, signAlg, signValue);
		ObjectMapper mapper = new ObjectMapper();
		String ret = mapper.writeValueAsString(certResponse);
		logger.info("CertResponse == " + ret);
		// The content type and charset were already set in doPost, so only the JSON body is
		// printed here.
		response.getWriter().print(ret);
	}

	/**
	 * 校验应用授权IP
	 * @param clientIp
	 * @param appId
	 * @return
	 * @throws ServiceException
	 */
	private boolean checkAppIp(String clientIp, int appId) throws ServiceException {
		appIpService = (IAppIpService) ServiceBeanUtil
				.getBean("appIpService");
		// Matching is exact string equality against each stored entry, without trimming them; an
		// empty list yields false.
		List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
		boolean ret = false;
		for (int i=0; i<ips.size(); i++) {
			String ip = ips.get(i);
			if ( ip.equals(clientIp) ) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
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
	
	public ICertAuthService getCertAuthService() {
		return certAuthService;
	}

	public void setCertAuthService(ICertAuthService certAuthService) {
		this.certAuthService = certAuthService;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
}
