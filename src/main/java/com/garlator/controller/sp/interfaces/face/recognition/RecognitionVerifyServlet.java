package com.garlator.controller.sp.interfaces.face.recognition;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IFaceAuthLocalService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 人脸识别-验证
 *
 */
public class RecognitionVerifyServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger.getLogger(RecognitionVerifyServlet.class);
	
	private IFaceAuthLocalService faceAuthLocalService;
	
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
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into PersonRegistServlet");
		
		// The trimmed client IP is kept only for the auth log written in the finally block.
		String clientIp = HttpUtil.getRemortIP(request).trim(); //客户IP
		
		logger.debug("clientIp == " + clientIp);
		
		String clientName = request.getParameter("ClientName"); // 客户端名称
		String clientType = request.getParameter("ClientType"); // 客户端类型
		String personName = request.getParameter("PersonName"); // 人员姓名
		String personID = request.getParameter("PersonID"); // 人员ID
		String facePhoto = request.getParameter("FacePhoto"); // 人员人脸照片
		
		// Unlike person creation, these -90 replies echo the received name and ID, which may be
		// null or empty.
		if (null == personName || "".equals(personName)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonName", "", personName, personID);
			return;
		}
		
		if (null == personID || "".equals(personID)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonID", "", personName, personID);
			return;
		}
		
		if (null == facePhoto || "".equals(facePhoto)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 FacePhoto", "", personName, personID);
			return;
		}
		
		AuthResponse authResponse = null;
		String bizSN = TransactionCodeGenerator.createTransactionCode("");
		
		// If the request has no appInfo attribute, this is null and insertAuthLog writes nothing.
		AppInfoVO appInfo = (AppInfoVO)request.getAttribute("appInfo");
		
		try {
			faceAuthLocalService = (IFaceAuthLocalService)ServiceBeanUtil.getBean("faceAuthLocalService");
			authResponse = faceAuthLocalService.recognitionVerify(personName, personID, facePhoto);
			
			if (null == authResponse) {
				writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
				return;
			}
			
			writeResponse(response, authResponse.getResult(), authResponse.getReturn(), bizSN, personName, personID);
		} catch (ServiceException e) {
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
		} finally {
			// This runs after a reply, a null response or a ServiceException. In the last two
			// cases authResponse is null, so no log row is written. Validation failures return
			// before the try block and are never logged.
			insertAuthLog(clientName, clientType, facePhoto, appInfo, authResponse, clientIp, bizSN);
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
	 * 写入认证日志
	 * @param appInfo
	 * @param faceResponse
	 */
	private void insertAuthLog(String clientName, String clientType, String facePhoto, AppInfoVO appInfo, 
			AuthResponse faceResponse, String clientIp, String bizSN){
		/*
		 * 记录验证,初步验证
		 */
		if (null != appInfo && null != faceResponse && 0 != faceResponse.getUserId()) {
			// A row is written only when appInfo and the service response are present and the user
			// ID is nonzero.
			AuthLogVO log = new AuthLogVO();
			UserInfoVO userInfo = new UserInfoVO();
			userInfo.setUserId(faceResponse.getUserId());
			log.setUserInfoVO(userInfo);
			log.setAppInfoVO(appInfo);
			// The same BizSN is stored as both the app and the own business number.
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_FACE); // 人脸认证
			log.setAuthTime(new Date());
			
			// Service result 0 maps to log result 1. Any other value, negative codes included,
			// maps to 2.
			if (AuthErrorCode.success == faceResponse.getResult()) {
				log.setResult(DictionaryConstant.RESULT_SUCCESS); // 成功
			} else {
				log.setResult(DictionaryConstant.RESULT_FAILURE); // 失败
			}
			
			log.setResultSource(faceResponse.getRespSource());
			log.setOwnBizsn(bizSN);
			log.setRequestIp(clientIp);
			// The full face photo string sent by the client is stored as the auth data.
			log.setAuthData(facePhoto);
			log.setResultCode("" + faceResponse.getResult());
			log.setResultDesc(faceResponse.getReturn());
			log.setClientName(clientName);
			log.setClientType(clientType);
			// appInfo must carry organization info here. A null one throws outside the
			// ServiceException handler, and since this runs in finally, the exception leaves
			// doPost.
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
			try {
				// A failed insert is only logged. The reply has already been written, so the
				// client never sees the failure.
				authLogService.insertAuthLogJdbc(log);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
		}
	}
	
	/**
	 * 返回人脸识别返回信息
	 * 
	 * @param response
	 * @param resultCode
	 * @param resultDesc
	 * @param bizSN
	 * @param personName
	 * @param personID
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	private void writeResponse(HttpServletResponse response, int resultCode, 
			String resultDesc, String bizSN, String personName, 
			String personID) throws JsonGenerationException, 
			JsonMappingException, IOException {
		
		logger.debug("{ Result: " + resultCode + ", Retrun: " + resultDesc + " }");
		
		String signAlg = "SHA1withRSA";
		String signPlainText = "BizSN="
				+ bizSN + "&PersonName=" + personName
				+ "&PersonID=" + personID;
		AuthResponse faceResponse = new AuthResponse(resultCode, 
				resultDesc, bizSN, personName, personID, signAlg, "");
		
		// The reply is serialised with Jackson and printed without an explicit flush or close.
		// Content type and encoding come from the response as it stands.
		ObjectMapper mapper = new ObjectMapper();
		String ret = mapper.writeValueAsString(faceResponse);

		logger.info("FaceResponse == " + ret);
		response.getWriter().print(ret);
	}

	public IFaceAuthLocalService getFaceAuthLocalService() {
		return faceAuthLocalService;
	}

	public void setFaceAuthLocalService(
			IFaceAuthLocalService faceAuthLocalService) {
		this.faceAuthLocalService = faceAuthLocalService;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
}
