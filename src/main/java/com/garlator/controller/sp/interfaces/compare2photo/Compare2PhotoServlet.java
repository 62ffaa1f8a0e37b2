/*
 * Handles one face-versus-ID-photo comparison request sent as a URL-encoded JSON parameter with a
 * detached signature, and answers with a signed, URL-encoded JSON result. doPost checks the
 * parameters in a fixed order, then the calling application's record, its signature, its
 * permission for the compare type, its IP whitelist and its billing status, and then calls the IDP
 * comparison service. Each outcome goes through writeResponse, which signs and writes the body and
 * closes the writer, so the handler returns right after each call. A finally block passes the
 * application record and comparison result to insertAuthLog, which writes an audit row only when
 * both are set.
 */
package com.garlator.controller.sp.interfaces.compare2photo;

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
import com.garlator.vo.sp.FaceRequest;
import com.garlator.vo.sp.IDPAuthResultVO;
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.codehaus.jackson.map.ObjectMapper;

public class Compare2PhotoServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger.getLogger(Compare2PhotoServlet.class);

	/**
	 * Service references are looked up by bean name each time they are used, not at servlet init,
	 * and are stored in instance fields.
	 */
	private IAppInfoService appInfoService;
	private IAppIpService appIpService;
	private IIDPAuthService iDPAuthService;
	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST share one code path, so the same parameters are read from either method.
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into Compare2PhotoServlet");

		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		// 获取客户端IP
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		// 获取请求参数
		String json = request.getParameter("IDPhotoRequest");
		String signAlg = request.getParameter("SignatureAlgorithm");
		String signValue = request.getParameter("SignatureValue");
		if (json == null || "".equals(json)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 IDPhotoRequest", "", "", "");
			return;
		}

		try {
			// A malformed percent escape makes URLDecoder throw IllegalArgumentException, which is
			// reported as a JSON format error.
			json = URLDecoder.decode(json, "UTF-8");
		} catch (IllegalArgumentException e) {
			writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "");
			return;
		}
		// URL decoding turns '+' into a space, so spaces are turned back into '+' to restore
		// Base64 data such as the photos; the signature is later checked over this restored text,
		// so it must match the bytes the caller signed.
		json = json.replaceAll(" ", "+");
		logger.debug("BillPerformRequest == " + json);
		if (signAlg == null || "".equals(signAlg)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "", "", "");
			return;
		}
		// Request parameters arrive form-decoded, so '+' in the algorithm name and the Base64
		// signature is restored the same way.
		signAlg = signAlg.replaceAll(" ", "+");
		logger.debug("signAlg == " + signAlg);

		if (signValue == null || "".equals(signValue)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "", "", "");
			return;
		}
		signValue = signValue.replaceAll(" ", "+");
		logger.debug("signValue == " + signValue);

		// 解析JSON
		ObjectMapper mapper = new ObjectMapper();
		FaceRequest faceRequest = null;
		try {
			// Any mapping failure, not just bad syntax, gives the same format error and ends the
			// request before any application lookup.
			faceRequest = mapper.readValue(json, FaceRequest.class);
		} catch (Exception e) {
			writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "");
			return;
		}
		String appCode = faceRequest.getAppID();
		String bizSN = faceRequest.getBizSN();
		String paidAppID;
		if (faceRequest.getPaidAppID() != null) {
			paidAppID = faceRequest.getPaidAppID();
		}

		// Errors reported before the person block is read send empty strings for PersonName and
		// PersonID.
		if (appCode == null || "".equals(appCode)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", bizSN, "", "");
			return;
		}
		if (bizSN == null || "".equals(bizSN)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", bizSN, "", "");
			return;
		}

		String personName = null;
		String personID = null;
		// The Person block is optional; when absent, both values stay null and are passed as null
		// to the comparison and the response.
		if(faceRequest.getPerson()!=null){
			personName = faceRequest.getPerson().getPersonName();
			personID = faceRequest.getPerson().getPersonID();
		}
		if (faceRequest.getFace() == null) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Face", bizSN, personName, personID);
			return;
		}
		

		// Both photos must be present and non-empty; their content is not checked here.
		if (faceRequest.getFace().getFacePhoto() == null || "".equals(faceRequest.getFace().getFacePhoto())) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 FacePhoto", bizSN, personName, personID);
			return;
		}

		if (faceRequest.getFace().getCopyIDPhoto() == null || "".equals(faceRequest.getFace().getCopyIDPhoto())) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 CopyIDPhoto", bizSN, personName, personID);
			return;
		}
		AppInfoVO authAppInfo = null;
		IDPAuthResultVO authResultVO = null;
		String ownBizsn = null;
		
		// A server-side transaction code is made for each request; it ties log lines together and
		// goes to the comparison service and the audit log.
		ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		logger.info(bizSN+": ownBizsn:"+ownBizsn);
		try {
			// 查询接入应用信息
			appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
			logger.info(bizSN+": find appcod:"+ownBizsn);
			// An unknown AppID gets the same permission error as an application lacking the
			// compare type.
			authAppInfo = appInfoService.findByAppCodeJdbc(appCode);
			if (authAppInfo == null) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, "", "");
				return;
			}
			// A null status is rejected before the comparison, so only STATUS_OK passes.
			if (authAppInfo.getStatus() == null || authAppInfo.getStatus() != DictionaryConstant.STATUS_OK) {
				writeResponse(response, AuthErrorCode.status_invalid, "状态无效 AppID", bizSN, "", "");
				return;
			}

			if (authAppInfo.getAppCert() == null || "".equals(authAppInfo.getAppCert())) {
				writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN, "", "");
				return;
			}
			boolean valid = false;
			// The signature is checked over the UTF-8 bytes of the decoded JSON with the
			// application's stored certificate and the algorithm the caller named.
			valid = SecurityUtil.getInstance().verifyWithCert(authAppInfo.getAppCert(), json.getBytes("UTF-8"),
					Base64.decode(signValue), signAlg);
			if (!valid) {
				writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN, "", "");
				return;
			}

			// 验证接入应用权限
			if (authAppInfo.getAuthType() == null || "".equals(authAppInfo.getAuthType())) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
				return;
			}
			// The application's auth type must include the compare-two-photo type; the same auth
			// type then yields the IDP types passed to the comparison.
			valid = ReturnMsgUtil.containsAuthType(authAppInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO);
			if (!valid) {
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID);
				return;
			}
			Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(authAppInfo.getAuthType(),
					DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO);
			// 需要校验IP
			if (authAppInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN) {
				valid = checkAppIp(clientIp, authAppInfo.getAppId());
				if (!valid) {
					writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN, "", "");
					return;
				}
			}
			
			String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_COMPARE_2_PHOTO);

			// Billing is consulted only when ParameterValidate.validateNull accepts the configured
			// product code and the application's bill check is 1.
			if (ParameterValidate.validateNull(productCode)) {
				// 需要鉴权
				if (authAppInfo.getBillCheck() != null && authAppInfo.getBillCheck() == 1) {
					IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
					ResultVO resultVO = billService.billAuth(productCode, authAppInfo.getAppCode(),
							"");
					if(resultVO.getResultCode()!=0){
						logger.info("qryBillingAuth false");
						// A result object is built here only so that the finally block writes an
						// audit row for a billing refusal.
						authResultVO = new IDPAuthResultVO();
						authResultVO.setResult(resultVO.getResultCode());
						authResultVO.setDesc(resultVO.getResultDesc());
						writeResponse(response, resultVO.getResultCode(), resultVO.getResultDesc(), bizSN, personName, personID);
						return;
					}
				}
			}
			
			// 查询IDP接口进行认证
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			 
			logger.info(bizSN+": idphoto auth before:"+ownBizsn);
			// The person fields, both photos, the transaction code, application id and IDP types
			// go to the IDP comparison service.
			authResultVO = iDPAuthService.compare2Photo(personName, personID,
					faceRequest.getFace().getFacePhoto(), faceRequest.getFace().getCopyIDPhoto(), "web", 1,ownBizsn,authAppInfo.getAppId(), idpTypes,
					16);
			logger.info(bizSN+": idphoto auth after:"+ownBizsn);

			// A null result gives a system error and, with authResultVO still null, no audit row.
			if (authResultVO == null) {
				writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
				return;
			}
			if(authResultVO.getResult() == 0){
				try {
					//需要鉴权
					if (authAppInfo.getBillCheck() != null && authAppInfo.getBillCheck() == 1 && ParameterValidate.validateNull(productCode)) {
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, authAppInfo.getAppCode(),
								"");
						if(resultVO.getResultCode()!=0){
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：",e);
				}
			}
			// The comparison's own result code and description go back to the caller unchanged.
			writeResponse(response, authResultVO.getResult(), authResultVO.getDesc(), bizSN, personName, personID);

		} catch (ServiceException e) {
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
			return;
		} finally {
			// Runs on every exit from the try, including each early return; faceRequest and its
			// Face are non-null here because those checks return before the try.
			insertAuthLog(faceRequest.getFace().getFacePhoto(), faceRequest.getFace().getCopyIDPhoto(), "web", bizSN,
					authAppInfo, authResultVO, clientIp,ownBizsn);
		}

	}

	/**
	 * Builds one audit row from the application record and comparison result, with the result
	 * marked success only when the code equals AuthErrorCode.success; a failed insert is logged
	 * and not reported to the caller.
	 */
	private void insertAuthLog(String facePhoto, String idCardPhoto, String clientType, String bizSN, AppInfoVO appInfo,
			IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		if (appInfo != null && authResultVO != null) {
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO);
			log.setAuthTime(new Date());
			if (authResultVO.getResult() == AuthErrorCode.success) {
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			log.setResultSource(authResultVO.getDataSource());
			// Both photo strings are stored verbatim in the audit data text.
			log.setAuthData("facePhoto=== " + facePhoto + ", \n idCardPhoto === " + idCardPhoto);
			log.setResultCode(authResultVO.getResult() + "");
			log.setResultDesc(authResultVO.getDesc());
			log.setSimilarity(authResultVO.getSimilarity());
			log.setClientType(clientType);
			log.setUserName(authResultVO.getUserName());
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID); // 证件类型
			log.setPaperNo(authResultVO.getIdNo());
			// The organization id is read through the application's organization record, so that
			// record must be present when logging.
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

			try {
				logger.info(bizSN+": insert log before:"+ownBizsn);
				authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
				authLogService.insertAuthLogJdbc(log);
				logger.info(bizSN+": insert log after:"+ownBizsn);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
		}
	}

	/**
	 * Signs the fields the caller needs to verify, then sends them as JSON that is URL-encoded as
	 * a whole.
	 */
	private void writeResponse(HttpServletResponse response, int resultCode, String resultDesc, String bizSN,
			String personName, String personID) throws IOException {
		logger.debug(bizSN + ": { Result: " + resultCode + ", Retrun: " + resultDesc + " }");

		String signAlg = "SHA256withRSA";
		// The signed text joins the fields in a fixed order; for result 0, BizSN "B1" and empty
		// person fields it is "Result=0&BizSN=B1&PersonName=&PersonID=", and null fields appear as
		// the text "null".
		String inData = "Result=" + resultCode + "&BizSN=" + bizSN + "&PersonName=" + personName + "&PersonID=" + personID;
		String signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
		JSONObject obj = new JSONObject();
		obj.put("Result", resultCode);
		obj.put("Return", resultDesc);
		obj.put("BizSN", bizSN);
		obj.put("PersonName", personName);
		obj.put("PersonID", personID);
		obj.put("SignatureAlgorithm", signAlg);
		obj.put("SignatureValue", signValue);
		String ret = obj.toString();
		// The whole JSON text is URL-encoded, so callers must URL-decode the body before parsing
		// it.
		ret=URLEncoder.encode(ret,"UTF-8");
		logger.info(bizSN + ": IDPhotoResponse == " + ret);

		PrintWriter pw = response.getWriter();
		pw.print(ret);
		// Closing the writer ends the response, so writeResponse is called once per request.
		pw.close();
	}

	/**
	 * Returns true only when some whitelist entry for the application equals the client IP
	 * exactly; an empty list gives false.
	 */
	private boolean checkAppIp(String clientIp, int appId) throws ServiceException {
		appIpService = (IAppIpService) ServiceBeanUtil.getBean("appIpService");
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

}
