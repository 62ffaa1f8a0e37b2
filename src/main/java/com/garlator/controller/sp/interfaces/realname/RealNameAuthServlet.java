/*
 * Handles a signed real-name check over HTTP. It reads the request JSON and its signature from
 * form parameters and validates each field. It then checks the calling application's status,
 * certificate, signature, permitted auth type, optional IP whitelist and optional billing, and
 * calls the identity service. The reply is a signed, URL-encoded JSON object, and an audit log
 * entry is written afterwards. Service beans are fetched from ServiceBeanUtil on each request and
 * stored in instance fields, so all requests served by this single servlet instance share and
 * overwrite those fields.
 */
package com.garlator.controller.sp.interfaces.realname;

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
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.vo.sp.RealNameRequest;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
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
 * 
 * @ClassName: RealNameAuthServlet
 * @Description: 实名认证
 * 
 */
public class RealNameAuthServlet extends HttpServlet {
	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger
			.getLogger(RealNameAuthServlet.class);

	/**
	 * The service fields below are reassigned by a bean lookup inside the request handlers before
	 * each use, so a value set through a setter is replaced on the next request.
	 */
	private IAppInfoService appInfoService;
	private IAppIpService appIpService;
	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;
	private IIDPAuthService iDPAuthService;

	public RealNameAuthServlet() {

	}

	public void destroy() {
		super.destroy();
	}

	/**
	 * GET is handled exactly like POST, so the three parameters may arrive in the query string as
	 * well.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into FaceAuthServlet");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		RealNameRequest realNameRequest = null;
		AppInfoVO appInfo = null;
		IDPAuthResultVO authResultVO = null;

		// The trimmed client IP is later compared, by exact string equality, against the app's IP
		// whitelist and is also stored in the audit log.
		String clientIp = HttpUtil.getRemortIP(request);
		clientIp = clientIp.trim();
		logger.debug("clientIp == " + clientIp);

		String json = request.getParameter("RealNameRequest");
		String signAlg = request.getParameter("SignatureAlgorithm");
		String signValue = request.getParameter("SignatureValue");

		if (json == null || "".equals(json)) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 RealNameRequest", "", "", "",
					1);
			return;
		}
		try {
			// URLDecoder throws IllegalArgumentException on a malformed percent escape such as
			// "%G1", which is reported as a data-format error.
			json = URLDecoder.decode(json);
		} catch (IllegalArgumentException e) {
			this.writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "", 1);
			return;
		}

		// Form decoding turns '+' into a space, which would corrupt Base64 text; e.g. "ab c"
		// becomes "ab+c" again. Every space in the decoded JSON is converted, not only those
		// inside Base64 values.
		json = json.replaceAll(" ", "+");
		logger.debug("RealNameRequest == " + json);

		if (signAlg == null || "".equals(signAlg)) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "", "",
					"", 1);
			return;
		}
		signAlg = signAlg.replaceAll(" ", "+");
		logger.debug("signAlg == " + signAlg);

		if (signValue == null || "".equals(signValue)) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "", "", "", 1);
			return;
		}
		signValue = signValue.replaceAll(" ", "+");
		logger.debug("signValue == " + signValue);

		// Jackson maps the JSON onto RealNameRequest; any parse or mapping failure is reported as
		// a data-format error.
		ObjectMapper mapper = new ObjectMapper();
		try {
			realNameRequest = mapper
					.readValue(json, RealNameRequest.class);
		} catch (Exception e) {
			this.writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "", 1);
			return;
		}

		String appCode = realNameRequest.getAppID();
		String bizSN = realNameRequest.getBizSN();
		String personName = realNameRequest.getPersonName();
		String personID = realNameRequest.getPersonID();

		if (appCode == null || "".equals(appCode)) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", "", "", "", 1);
			return;
		}
		
		// 旧应用编码到新应用编码的映射
		String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		// The config value is a JSON object from old to new app codes, e.g. {"A01":"B01"} turns
		// AppID A01 into B01 for the lookup. An empty mapped value keeps the code the client sent.
		if(oldAppCode != null && !"".equals(oldAppCode.trim())) {
			JSONObject appJson = JSONObject.fromObject(oldAppCode);
			if(appJson.containsKey(appCode)) {
				String tempAppCode = appJson.getString(appCode);
				if(tempAppCode != null && !"".equals(tempAppCode)) {
					logger.info(bizSN + ", old appcode="+appCode+"; new appcode="+tempAppCode);
					appCode = tempAppCode;
				}
			}
		}

		// BizSN, PersonName and PersonID are checked only after the app-code mapping. The error
		// replies from here on echo whichever of these fields are already known.
		if (bizSN == null || "".equals(bizSN)) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", "", "", "", 1);
			return;
		}

		if (personName == null || "".equals(personName)) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonName", bizSN, "", "", 1);
			return;
		}

		if (personID == null || "".equals(personID)) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonID", bizSN, "", "", 1);
			return;
		}

		// The server's own transaction number, distinct from the client's BizSN; it is passed to
		// the identity service and stored in the audit log.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		logger.info(bizSN + ": ownBizsn:" + ownBizsn);

		// Early returns inside this try still run the finally block, but insertAuthLog writes
		// nothing unless both appInfo and authResultVO are set.
		try {
			appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
			logger.info(bizSN + ": find appcod");
			appInfo = appInfoService.findByAppCodeJdbc(appCode);
			// 判断授权是否成功
			if (appInfo == null) {
				this.writeResponse(response, AuthErrorCode.app_auth_error,
						"接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
						1);
				return;
			}
			// A missing status or any status other than STATUS_OK denies access with the same
			// message as an unknown app.
			if (appInfo.getStatus() == null
					|| appInfo.getStatus().intValue() != DictionaryConstant.STATUS_OK) {
				this.writeResponse(response, AuthErrorCode.app_auth_error,
						"接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
						1);
				return;
			}

			if (appInfo.getAppCert() == null || "".equals(appInfo.getAppCert())) {
				this.writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN,
						personName, personID, 1);
				return;
			}

			// 验证签名
			boolean verified = SecurityUtil.getInstance().verifyWithCert(
					appInfo.getAppCert(), json.getBytes("UTF-8"),
					Base64.decode(signValue), signAlg);

			// The signature covers the UTF-8 bytes of the JSON after URL decoding and '+'
			// restoration, so the client must sign exactly that text. The value is Base64-decoded
			// and checked against the app's stored certificate.
			if (!verified) {
				this.writeResponse(response, AuthErrorCode.app_verify_error,
						"接入应用鉴权失败，验证签名错误", bizSN, personName, personID,
						1);
				return;
			}

			if (appInfo.getAuthType() == null || "".equals(appInfo.getAuthType())) {
				this.writeResponse(response, AuthErrorCode.app_auth_error,
						"接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
						1);
				return;
			}
			// The app's auth-type setting must include the real-name type; the same setting also
			// yields the provider types passed to idCardAuth.
			verified = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(),
					DictionaryConstant.AUTH_TYPE_REALNAME);
			if (!verified) {
				this.writeResponse(response, AuthErrorCode.app_auth_error,
						"接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
						1);
				return;
			}

			Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(
					appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_REALNAME);

			// The whitelist is checked only when the app's IP-check switch equals
			// SWITCH_STATUS_OPEN.
			if (appInfo.getIpCheck().intValue() == DictionaryConstant.SWITCH_STATUS_OPEN) {
				// 判断请求IP是否在请求列表中
				verified = this.checkAppIp(clientIp, appInfo.getAppId());
				if (!verified) {
					this.writeResponse(response, AuthErrorCode.app_ip_error,
							"接入应用鉴权失败，校验IP白名单错误", bizSN, personName,
							personID, 1);
					return;
				}
			}

			// 调用计费系统
			String productCode = ConfigInfoUtil.getInstance()
					.getValueFromData(ConfigInfoUtil.PRODUCT_CODE_REALNAME);
			// Pre-check with the billing service before verifying. It runs only when
			// ParameterValidate.validateNull accepts the configured product code and the app's
			// billCheck is 1.
			if (ParameterValidate.validateNull(productCode)
					&& appInfo.getBillCheck() != null
					&& appInfo.getBillCheck().intValue() == 1) {
				IBillService billService = (IBillService) ServiceBeanUtil
						.getBean("billService");
				ResultVO resultVO = billService.billAuth(productCode,
						appInfo.getAppCode(), "");
				// A non-zero billing code is returned to the client as the result, with data
				// source 0, which writeResponse reports as 1. authResultVO is set here so the
				// finally block also logs this refusal.
				if (resultVO
						.getResultCode() != 0) {
					logger.info("qryBillingAuth false");
					authResultVO = new IDPAuthResultVO();
					authResultVO
							.setResult(resultVO.getResultCode());
					authResultVO.setDesc(resultVO.getResultDesc());
					this.writeResponse(response, resultVO.getResultCode(),
							resultVO.getResultDesc(), bizSN, personName,
							personID, 0);
					return;
				}
			}

			iDPAuthService = (IIDPAuthService) ServiceBeanUtil
					.getBean("iDPAuthService");

			// 调用实名认证
			logger.info(bizSN + ": real name auth before");
			authResultVO = iDPAuthService.idCardAuth(personName, personID,
					1, ownBizsn,
					appInfo.getAppId(), idpTypes);
			logger.info(bizSN + ": real name auth after");
			// A null result from the identity service is reported as a system error and is not
			// logged, because insertAuthLog skips null results.
			if (authResultVO == null) {
				this.writeResponse(response,
						AuthErrorCode.system_error, "系统异常",
						bizSN, personName, personID, 1);
				return;
			}
			
			// Verify codes 0 and 5 are both treated as a successful check. They trigger billing,
			// force a response code of 0 and are logged as RESULT_SUCCESS.
			if (authResultVO.getVerify() == 0
					|| authResultVO.getVerify() == 5) {
				// 计费
				try {
					// Billing here repeats the pre-check call. A non-zero code or an exception is
					// only logged, so the verification result is still returned.
					if (appInfo.getBillCheck() != null
							&& appInfo.getBillCheck().intValue() == 1
							&& ParameterValidate.validateNull(productCode)) {
						IBillService billService = (IBillService) ServiceBeanUtil
								.getBean("billService");
						ResultVO resultVO = billService
								.billAuth(productCode, appInfo.getAppCode(), "");
						
						if (resultVO
								.getResultCode() != 0) {
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					// 计费失败不影响返回验证结果
					logger.error("计费执行失败：", e);
				}
			}

			// Other verify values pass the provider's own result code through; e.g. verify 5 with
			// result 3 is sent as 0, while verify 2 with result 3 is sent as 3.
			int responseCode = authResultVO.getResult();
			if (authResultVO.getVerify() == 0
					|| authResultVO.getVerify() == 5) {
				responseCode = 0;
			}

			writeResponse(response, responseCode,
					authResultVO.getDesc(), bizSN, personName, personID,
					authResultVO.getDataSource());
		} catch (ServiceException e) {
			e.printStackTrace();
			this.writeResponse(response, AuthErrorCode.system_error,
					"系统异常", bizSN, personName, personID, 1);
			return;
		} finally {
			// insert auth log
			this.insertAuthLog(realNameRequest, appInfo, authResultVO, clientIp,
					ownBizsn);
		}
	}

	public void init(ServletConfig config) throws ServletException {

	}

	/**
	 * Writes one audit record after the reply has already been sent, so a logging failure cannot
	 * change the response. realNameRequest is non-null whenever appInfo is set, because the app
	 * lookup happens only after parsing.
	 */
	private void insertAuthLog(RealNameRequest realNameRequest,
			AppInfoVO appInfo,
			IDPAuthResultVO realNameResponse, String clientIp,
			String ownBizsn) {
		if (appInfo == null || realNameResponse == null) {
			return;
		}
		AuthLogVO log = new AuthLogVO();

		log.setAppInfoVO(appInfo);
		log.setAppBizsn(realNameRequest.getBizSN());
		log.setAuthType(DictionaryConstant.AUTH_TYPE_REALNAME);
		log.setAuthTime(new Date());
		if (realNameResponse.getVerify() == 0
				|| realNameResponse.getVerify() == 5) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		// Auth data is stored as "personID|personName", e.g. "ID1|Name1".
		log.setAuthData(realNameRequest.getPersonID() + "|"
				+ realNameRequest.getPersonName());
		log.setResultCode(realNameResponse.getResult() + "");
		log.setResultDesc(realNameResponse.getDesc());
		log.setUserName(realNameRequest.getPersonName());
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(realNameRequest.getPersonID());
		log.setResultSource(realNameResponse.getDataSource());
		// Assumes the app record always carries an organization.
		log.setOrgId(appInfo.getOrganizationInfoVO()
				.getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil
				.getBean("authLogService");
		try {
			UserInfoVO userInfo = null;
			// A positive user id from the identity service is used directly in a minimal
			// UserInfoVO. Otherwise the user is looked up by paper type, paper number and name,
			// and the result may be null.
			if (realNameResponse.getUserId() <= 0) {
				userInfoService = (IUserInfoService) ServiceBeanUtil
						.getBean("userInfoService");
				logger.info(realNameRequest.getBizSN() + ": find user before:"
						+ ownBizsn);
				userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(),
						log.getPaperNo(), log.getUserName());
				logger.info(realNameRequest.getBizSN() + ": find user after:"
						+ ownBizsn);
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(realNameResponse.getUserId());
			}
			log.setUserInfoVO(userInfo);
			logger.info(realNameRequest.getBizSN() + ": insert log before: "
					+ ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			logger.info("insert log after:" + ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

	/**
	 * Builds the reply every path sends. The writer is closed at the end, so each request must
	 * call this at most once, and each caller returns straight after it.
	 */
	private void writeResponse(HttpServletResponse response, int resultCode,
			String resultDesc, String bizSN, String personName,
			String personID, int dataSource) throws JsonGenerationException,
			JsonMappingException, IOException {
		logger.debug(bizSN + ": { Result: " + resultCode + ", Retrun: "
				+ resultDesc + " }");

		// 数据来源 5 对外返回 2，其余返回 1
		if (dataSource == 5)
			dataSource = 2;
		else
			dataSource = 1;

		String signAlg = "SHA1withRSA";

		// The signed text is a fixed-order query string, e.g.
		// "Result=0&BizSN=B1&PersonName=N&PersonID=P&DataSource=1". It excludes the Return
		// description, so the client must rebuild it in the same order to verify.
		String inData = "Result=" + resultCode + "&BizSN=" + bizSN
				+ "&PersonName=" + personName + "&PersonID=" + personID
				+ "&DataSource=" + dataSource;
		// Signs with the server's own certificate through SecurityUtil using SHA1withRSA, the
		// algorithm also named in the reply.
		String signValue = SecurityUtil.getInstance().signWithServerCert(
				signAlg, inData);

		JSONObject obj = new JSONObject();
		obj.put("Result", resultCode);
		obj.put("Return", resultDesc);
		obj.put("BizSN", bizSN);
		obj.put("PersonName", personName);
		obj.put("PersonID", personID);
		obj.put("DataSource", dataSource);
		obj.put("SignatureAlgorithm", signAlg);
		obj.put("SignatureValue", signValue);

		String ret = obj.toString();
		// The whole JSON text is URL-encoded, so clients must URL-decode the body before parsing
		// it.
		ret = URLEncoder.encode(ret);
		logger.info(bizSN + ": realNameResponse == " + ret);
		PrintWriter pw = response.getWriter();
		pw.print(ret);
		pw.close();
	}

	/**
	 * Returns true only when some whitelisted IP for the app equals clientIp exactly. An empty
	 * list yields false, so the request is rejected.
	 */
	private boolean checkAppIp(String clientIp, int appId)
			throws ServiceException {
		appIpService = (IAppIpService) ServiceBeanUtil
				.getBean("appIpService");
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

	public IIDPAuthService getiDPAuthService() {
		return iDPAuthService;
	}

	public void setiDPAuthService(IIDPAuthService iDPAuthService) {
		this.iDPAuthService = iDPAuthService;
	}

}
