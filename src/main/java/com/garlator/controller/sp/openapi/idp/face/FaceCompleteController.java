/*
 * Handles a liveness-check completion POST: verifies the caller, reads the uploaded "face_photo"
 * file as video bytes, and pairs them with the front and back pictures cached under the request's
 * transaction_id. doPost sends the name, ID number, cached front picture and video to the IDP
 * service; a match yields a one-time code stored in the token cache and returned in the JSON
 * reply. Every path through doPost ends in insertAuthLog via a finally block, but a log row is
 * written only once the service has returned a result.
 */
package com.garlator.controller.sp.openapi.idp.face;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.ocrphoto.OCRPhotoBean;
import com.garlator.common.ocrphoto.OCRPhotoCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 *   认证类型：41.活体检测
 *   APP根据人脸活体检测SDK返回的收集的视频流和用户姓名及身份证，在此次认证。
 */
public class FaceCompleteController extends HttpServlet{
	
	private static Logger logger=Logger.getLogger(FaceCompleteController.class);

	/**
	 * Service references are looked up from ServiceBeanUtil on each request and stored here rather
	 * than injected.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {	
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		// The caller's Origin header is echoed back as the allowed origin, with credentials
		// allowed, so browser clients on any origin can read the reply.
		String origin = request.getHeader("Origin");
	  	response.setHeader("Access-Control-Allow-Origin", origin);
	    response.setHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
	    response.setHeader("Access-Control-Max-Age", "3600");
	    response.setHeader("Access-Control-Allow-Headers", "x-requested-with,Authorization");
	    response.setHeader("Access-Control-Allow-Credentials", "true");
		logger.debug("enter into IDCardController.execute()...");

		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		// The product code comes from configuration and, together with the face auth type, lets
		// verifyRequest check the app and parse the multipart body; every later step depends on
		// the returned ParametersVO.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData
				(ConfigInfoUtil.PRODUCT_CODE_MP4_COMPLETE);
		ParametersVO verify=ReturnMsgUtil.verifyRequest(request, 
				clientIp, DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPLETE, productCode, false, "");
		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		
		AppInfoVO appInfoVO = verify.getAppInfoVO();
		String cert=appInfoVO.getAppCert();
		
		IDPAuthResultVO authResultVO = null;

		// getFile yields null when no "face_photo" part is sent; the size check below then throws
		// inside the outer try and the caller gets the generic system_error reply.
		MultipartHttpServletRequest multipartRequest = verify.getMultipartRequest();
		MultipartFile frontpicFile = multipartRequest.getFile("face_photo");
		
		// A fresh internal serial number is made per request; it is returned as "bizNo" and stored
		// as ownBizsn in the auth log, apart from the caller's transaction_id.
		String ownBizsn=TransactionCodeGenerator.createTransactionCode("");
		
		String name = "";
		String idNo = "";
		String transactionId ="";
		String frontPic = "";
		String backPic = "";
		String videoStr = "";
		try {
			name = multipartRequest.getParameter("name");
			idNo = multipartRequest.getParameter("id_card");
			transactionId = multipartRequest.getParameter("transaction_id");
		
			byte[] videoBytes = null;
			OCRPhotoBean ocrPhotoBean = null;
			
			if (frontpicFile.getSize() <= 0) {
				String error = ReturnMsgUtil.getReturnMsg(false, 
						"SHECA.openid_parameter_invalid",
						"open_id参数错误:照片为空", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			} else {
				try {
					InputStream is = frontpicFile.getInputStream();
			        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();  
			        byte[] buff = new byte[100];
			        int rc = 0; 
					try {
						// Copies the upload in 100-byte chunks until read returns -1; a 250-byte
						// file is written as 100, 100 and 50 bytes.
						while ((rc = is.read(buff, 0, 100)) > 0) {
				            swapStream.write(buff, 0, rc);
				        }
					} finally {
						is.close();
					}
					videoBytes = swapStream.toByteArray();
					
					
					// transaction_id is checked only after the file has been read; a missing or
					// empty value, or one failing the 64-character length check, ends the request
					// with parameter_invalid.
					if (transactionId != null && !("").equals(transactionId)) {
						if (!ParameterValidate.validateStringLength(transactionId, 64)){
							String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
									"参数错误，transactionId长度大于64", null, null,0);
							ReturnMsgUtil.writeResponse(response, error);
							return;
						}
					}else {
						String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
								"参数错误:transaction_id为空", null, null,0);
						ReturnMsgUtil.writeResponse(response, error);
						return;
					}
					// The transaction_id is the key into the OCR photo cache, and the entry must
					// be there, because its front picture is what the video is compared with.
					ocrPhotoBean = OCRPhotoCacheManager.getInstance().get(transactionId);
					if (ocrPhotoBean == null) {
						String error = ReturnMsgUtil.getReturnMsg(false, 
								"SHECA.system_error",
								"系统错误", null, null,0);
						ReturnMsgUtil.writeResponse(response, error);
						return;
					}
			        // The Base64 text of the video is used only for the auth log's JSON data, not
			        // for the service call.
			        videoStr = Base64.toBase64String(videoBytes);
			        frontPic = ocrPhotoBean.getFrontPic();
			        backPic = ocrPhotoBean.getBackPic();
				} catch (IOException e) {   
					logger.error("InputStream to byte error:", e);
					logger.error("InputStream to byte error:", e);
					String error = ReturnMsgUtil.getReturnMsg(false, 
							"SHECA.system_error",
							"系统错误", null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}

			iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
			// The raw video bytes are sent, not the Base64 text, with the cached front picture,
			// the app id, the IDP types allowed by verifyRequest and auth type 41.
			authResultVO = iDPAuthService.faceAuthByVideoComplete(name, idNo, frontPic, videoBytes, 1, 
					ownBizsn, appInfoVO.getAppId(), verify.getIpdTypes(), 41);
			
			if (authResultVO == null) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error",
						"系统错误", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			JSONObject object = new JSONObject();
			// On a match a new token is cached with the user id and auth type, and handed back as
			// "code".
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				object.put("success", true);
				object.put("verify", AuthStatusConstant.EQUAL);
				String code = TokenGenerator.createToken();
				object.put("code", code);
				TokenBean bean = new TokenBean();
				bean.setToken(code);
				bean.setUserId(authResultVO.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPLETE);
				TokenCacheManager.getInstance().put(code, bean);
			} else {
				object.put("success", false);
				object.put("verify", authResultVO.getVerify());
				object.put("msg", authResultVO.getDesc());
			}
			// This overwrites any "msg" set above, so the reply always carries the service
			// description, or an empty string when it is null.
			if (authResultVO.getDesc() != null) {
				object.put("msg", authResultVO.getDesc());
			} else {
				object.put("msg", "");
			}
			object.put("bizNo", ownBizsn);
			String success = "";
			// A match and a non-match both send code "success" with the JSON encrypted under the
			// app certificate; only the result flag and the extra false argument on the non-match
			// call differ.
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				success = ReturnMsgUtil.getReturnMsg(true, 
						"success", 
						"success",
						object.toString(), cert, verify.getEncType());
			} else {
				success = ReturnMsgUtil.getReturnMsg(false, 
						"success", 
						"success",
						object.toString(), cert, verify.getEncType(), false);
			}
			ReturnMsgUtil.writeResponse(response, success);
			return;
			
		} catch (Exception e) {
			logger.info(e.getMessage());
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error",
					"系统错误", null, null,0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		} finally {
			// This runs after each return above, including early validation failures; in those
			// cases authResultVO is still null and nothing is logged.
			insertAuthLog(transactionId,appInfoVO, authResultVO, clientIp
					, ownBizsn,frontPic,backPic,videoStr);
		}
	}
	
	/**
	 * bizSN receives the caller's transaction_id, stored as the app serial number, while ownBizsn
	 * is the serial number generated in doPost.
	 */
	private void insertAuthLog(String bizSN, AppInfoVO appInfo, 
			IDPAuthResultVO authResultVO, String clientIp, String ownBizsn,String frontPic,String backPic,String video) {
		// A row is written only when verification succeeded and the IDP service returned a result,
		// so rejected requests and service failures leave no log.
		if (appInfo != null && authResultVO != null) {
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPLETE);
			log.setAuthTime(new Date());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("frontPic", frontPic);
			jsonObject.put("backPic", backPic);
			jsonObject.put("video", video);
			log.setAuthData(jsonObject.toString());
			
			// verify values 1 and 5 are logged as a successful result
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL || authResultVO.getVerify() == 5) {
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setOwnBizsn(ownBizsn);
			
			log.setRequestIp(clientIp);
			log.setResultSource(authResultVO.getDataSource());
			// The result code is turned into text by string concatenation.
			log.setResultCode(authResultVO.getResult()+"");
			log.setResultDesc(authResultVO.getDesc());
			log.setUserName(authResultVO.getUserName());
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			log.setPaperNo(authResultVO.getIdNo());
			// Assumes the app has an organization attached; a null one would throw here, outside
			// the ServiceException handler below.
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			
			authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
			try {
				UserInfoVO userInfo = null;
				// A non-positive user id from the service means the user is searched for by ID
				// type, ID number and name; otherwise a bare UserInfoVO holding only that id is
				// linked to the log.
				if (authResultVO.getUserId() <= 0) {
					userInfoService = 
							(IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizSN+": find user before:"+ownBizsn);
					userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
					logger.info(bizSN+": find user after:"+ownBizsn);
				} else {
					userInfo = new UserInfoVO();
					userInfo.setUserId(authResultVO.getUserId());
				}
				log.setUserInfoVO(userInfo);
				logger.info(bizSN+": insert log before:"+ownBizsn);
				authLogService.insertAuthLogJdbc(log);
				logger.info(bizSN+": insert log after:"+ownBizsn);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
		}
	}
	
	
	
	
	public void destroy() {
		super.destroy();
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
}
