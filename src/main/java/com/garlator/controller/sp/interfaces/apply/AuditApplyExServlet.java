/*
 * Accepts an audit application from a registered application and stores it as a record that has
 * not yet been audited. GET is handled the same way as POST. doPost reads a URL-encoded JSON
 * request together with a signature algorithm and value. It parses the JSON into an
 * AuditApplyRequest and may map the AppID to a new code from configuration. It then checks the
 * application's status, the signature against the application's certificate, and the IP whitelist
 * when that check is on. Only then does it save the record. Each exit path calls writeResponse
 * once, which prints a signed, URL-encoded JSON AuditApplyResponse and closes the writer.
 */
package com.garlator.controller.sp.interfaces.apply;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.sp.AuditApplyRequest;
import com.garlator.vo.sp.AuditApplyResponse;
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

public class AuditApplyExServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;
	
	private static final Logger logger = Logger.getLogger(AuditApplyExServlet.class);
	
	/**
	 * Shared by all requests through this servlet instance; doPost and checkAppIp reassign them
	 * from ServiceBeanUtil before use.
	 */
	private IAppInfoService appInfoService;
	private IAppIpService appIpService;
	private IAuditApplyInfoService auditApplyInfoService;
	
	/**<br />
	 * The destroy method is called when the servlet container unloads the Servlet instance.
	 */
	public void destroy() {
		super.destroy();
	}

	/**<br />
	 * this method is called when data is sent through HTTP GET method, calls the doPost method
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**<br />
	 * this method is called when data is sent through HTTP POST method, deal with the original request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into ResidentsAuditApplyServlet");
		// Must come before getParameter so the parameters decode as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String json = request.getParameter("AuditApplyRequest");
		String signAlg = request.getParameter("SignatureAlgorithm");
		String signValue = request.getParameter("SignatureValue");
		//验证接口参数
		if(json == null || "".equals(json)){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AuditApplyRequest", "");
			return;
		}else{
			try {
				// The container has already decoded the parameter once; this decodes it a second
				// time. A malformed percent sequence throws IllegalArgumentException and is
				// answered as a format error.
				json = URLDecoder.decode(json, "UTF-8");
			} catch (IllegalArgumentException e) {
				writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "");
				return;
			}
			// URL decoding turns '+' into a space, so every space is turned back into '+', which
			// restores Base64 content inside the JSON. A space meant as a real space also becomes
			// '+'. The signature at the verifyWithCert call is checked over this altered string.
			json = json.replaceAll(" ", "+");
			logger.info("AuditApplyRequest == " + json);
		}
		if(signAlg == null || "".equals(signAlg)){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "");
			return;
		}else{
			// The same space-to-'+' repair as for the JSON.
			signAlg = signAlg.replaceAll(" ", "+");
			logger.debug("signAlg == " + signAlg);
		}
		if(signValue == null || "".equals(signValue)){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "");
			return;
		}else{
			// Repaired before Base64.decode in the signature check, because a '+' that arrived as
			// a space would corrupt the decoded signature.
			signValue = signValue.replaceAll(" ", "+");
			logger.debug("signValue == " + signValue);
		}
		ObjectMapper mapper = new ObjectMapper();
		AuditApplyRequest auditApplyRequest = null;
		try {
			// Any parse or mapping failure is reported as a format error instead of escaping as a
			// servlet error.
			auditApplyRequest = mapper.readValue(json, AuditApplyRequest.class);
		} catch (Exception e) {
			logger.error("Exception in readValue:", e);
			writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "");
			return;
		}
		// bizSN may still be null here, and the early errors echo it as given.
		String appCode = auditApplyRequest.getAppID();
		String bizSN = auditApplyRequest.getBizSN();
		String callBackURL = auditApplyRequest.getCallBackURL();
		if(appCode == null || "".equals(appCode)){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", bizSN);
			return;
		}
		// 按配置将旧应用编码映射为新应用编码
		String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		if(oldAppCode != null && !"".equals(oldAppCode.trim())){
			JSONObject appJson = JSONObject.fromObject(oldAppCode);
			if(appJson.containsKey(appCode)){
				String tempAppCode = appJson.getString(appCode);
				if(tempAppCode != null && !"".equals(tempAppCode)){
					logger.info(bizSN + ", old appcode=" + appCode + "; new appcode=" + tempAppCode);
					appCode = tempAppCode;
				}
			}
		}
		// Checked after the AppID, so a request missing both reports the AppID first.
		if(bizSN == null || "".equals(bizSN)){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", bizSN);
			return;
		}
		// Only the front photo is required; the back photo is stored as given, even when null.
		if(auditApplyRequest.getFrontSidePhoto() == null || "".equals(auditApplyRequest.getFrontSidePhoto())){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 FrontSidePhoto", bizSN);
			return;
		}
		//验证接入应用是否已申请接口服务，并且获取应用信息
		AppInfoVO appInfo = null;
		try {
			appInfoService = (IAppInfoService)ServiceBeanUtil.getBean("appInfoService");
			appInfo = appInfoService.findByAppCodeJdbc(appCode);
			if(appInfo == null){
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN);
				return;
			}
			//验证接入应用权限
			if(appInfo.getStatus() == null || appInfo.getStatus() != DictionaryConstant.STATUS_OK){
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN);
				return;
			}
			//验证接入应用证书
			if(appInfo.getAppCert() == null || "".equals(appInfo.getAppCert())){
				writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN);
				return;
			}
			// The signature must cover the UTF-8 bytes of the JSON after decoding and the '+'
			// repair. The algorithm name is the one the client supplied. The signature is checked
			// before the IP whitelist.
			boolean ok = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(), json.getBytes("UTF-8"), Base64.decode(signValue), signAlg);
			if(!ok){
				writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN);
				return;
			}
			//验证接入IP
			if(appInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN){
				ok = checkAppIp(clientIp, appInfo.getAppId());
				if(!ok){
					writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN);
					return;
				}
			}
			//保存申请记录
			AuditApplyInfoVO vo = new AuditApplyInfoVO();
			vo.setAppBizsn(bizSN);
			vo.setAppId(appInfo.getAppId());
			vo.setApplyTime(new Date());
			vo.setAuditStatus(DictionaryConstant.AUDIT_STATUS_NOAUDIT);
			vo.setCallbackUrl(callBackURL);
			vo.setFrontSidePhoto(auditApplyRequest.getFrontSidePhoto());
			vo.setBackSidePhoto(auditApplyRequest.getBackSidePhoto());
			auditApplyInfoService = (IAuditApplyInfoService)ServiceBeanUtil.getBean("auditApplyInfoService");
			logger.info(bizSN + ": enter add apply");
			ResultVO res = auditApplyInfoService.add(vo);
			// The call succeeds only when a result came back with RESULT_SUCCESS. Otherwise the
			// service's own code and description are forwarded, or a system error is reported when
			// the result is null.
			if(res != null && res.getResultCode() == Constant.RESULT_SUCCESS){
				logger.info(bizSN + ": audit apply info success, id:" + res.getPk());
				writeResponse(response, AuthErrorCode.success, "", bizSN);
			}else{
				logger.info(bizSN + ": add audit apply failed");
				writeResponse(response, res == null ? AuthErrorCode.system_error : res.getResultCode(), res == null ? "系统异常" : res.getResultDesc(), bizSN);
			}
		} catch (ServiceException e) {
			logger.error(bizSN + ": ServiceException in ResidentsAuditApplyServlet:", e);
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN);
			return;
		}
	}

	/**<br />
	 * The init method is called when the servlet is first created, before an initial request is received.
	 */
	public void init(ServletConfig config) throws ServletException {
		
	}

	/**
	 * Only the result code and bizSN are signed. For example, result 5 with BizSN X1 signs
	 * "Result=5&BizSN=X1", and a null bizSN signs "BizSN=null". The whole JSON is URL-encoded with
	 * the platform default charset, so a client must decode it before parsing. Closing the writer
	 * ends the response.
	 */
	private void writeResponse(HttpServletResponse response, int resultCode, String resultDesc, String bizSN) throws JsonGenerationException, JsonMappingException, IOException{
		logger.debug(bizSN + ": { Result: " + resultCode + ", Retrun: " + resultDesc + " }");
		String alg = "SHA1withRSA";
		String data = "Result=" + resultCode + "&BizSN=" + bizSN;
		String signValue = SecurityUtil.getInstance().signWithServerCert(alg, data);
		AuditApplyResponse auditApplyResponse = new AuditApplyResponse(resultCode, resultDesc, bizSN, alg, signValue);
		ObjectMapper mapper = new ObjectMapper();
		String ret = mapper.writeValueAsString(auditApplyResponse);
		ret = URLEncoder.encode(ret);
		logger.info(bizSN + ": AuditApplyResponse == " + ret);
		PrintWriter pw = response.getWriter();
		pw.print(ret);
		pw.close();
	}
	
	/**
	 * Exact string match against every whitelisted IP; an empty list yields false.
	 */
	private boolean checkAppIp(String clientIp, int appId) throws ServiceException{
		appIpService = (IAppIpService)ServiceBeanUtil.getBean("appIpService");
		List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
		boolean ret = false;
		for(int i = 0; i < ips.size(); i++){
			String ip = ips.get(i);
			if(ip.equals(clientIp)){
				ret = true;
				break;
			}
		}
		return ret;
 	}

	/**
	 * doPost replaces these fields from ServiceBeanUtil before use, so a value set here does not
	 * carry into request handling.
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

	public IAuditApplyInfoService getAuditApplyInfoService() {
		return auditApplyInfoService;
	}

	public void setAuditApplyInfoService(IAuditApplyInfoService auditApplyInfoService) {
		this.auditApplyInfoService = auditApplyInfoService;
	}

}
