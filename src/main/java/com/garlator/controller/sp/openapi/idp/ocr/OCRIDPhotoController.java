/*
 * A servlet receives a POST with an identity card photo in the multipart field "card_pic" and
 * either caches it or runs OCR on it. The request is first checked by ReturnMsgUtil.verifyRequest.
 * When "side" is 1, the image is only stored in OCRPhotoCacheManager as the back picture. Any
 * other side sends the bytes to the IDP OCR service; on an EQUAL result the image is cached as the
 * front picture and the name and id number are returned. The transaction_id ties the uploads
 * together: a call without one gets a new UUID, and later calls use it to find the cached bean.
 * After any OCR result, an auth log row is written in the finally block.
 */
package com.garlator.controller.sp.openapi.idp.ocr;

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
import java.util.UUID;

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
 * 
 * 功能：身份证和人像OCR识别
 * 
 */
public class OCRIDPhotoController extends HttpServlet {
	private static Logger logger = Logger.getLogger(OCRIDPhotoController.class);
	/**
	 * These service references are not set at init; each is looked up by bean name through
	 * ServiceBeanUtil just before it is used.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;

	/**
	 * Constructor of the object.
	 */
	public OCRIDPhotoController() {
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
		// The caller's Origin header is echoed back as the allowed origin, with credentials
		// allowed, so a browser page on that origin can read the response.
		String origin = request.getHeader("Origin");
		response.setHeader("Access-Control-Allow-Origin",origin);
		response.setHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");  
	    response.setHeader("Access-Control-Max-Age", "3600");  
	    response.setHeader("Access-Control-Allow-Headers", "x-requested-with,Authorization");  
	    response.setHeader("Access-Control-Allow-Credentials","true"); 
		logger.debug("enter into IDCardController.execute()...");
		//解决编码
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		//请求IP
		String clientIp=HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		// The configured OCR product code and the ID-photo OCR auth type are passed to
		// verifyRequest. The returned ParametersVO carries the outcome, the error text, the app
		// info, the parsed multipart request, the encryption type and the IDP types.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_OCR_IDPHOTO_AUTH);
		ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request,clientIp,DictionaryConstant.AUTH_TYPE_IDPHOTO_OCR,productCode,false,"");
		// This check comes before the try block, so a rejected request returns without reaching
		// insertAuthLog.
		if(!parametersVO.isResult()){
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}
		AppInfoVO appInfoVO=parametersVO.getAppInfoVO();
		String cert=appInfoVO.getAppCert();
		// These locals are declared outside the try so that the finally block can hand them to
		// insertAuthLog. authResultVO stays null unless the OCR service is called, and a null
		// result stops the log from being written.
		IDPAuthResultVO authResultVO = null;
		String base64FrontPhoto = "";
		String base64BackPhoto = "";
		String base64Str = "";
		String transactionId = "";
		String ownBizsn = "";
		String error= "";
		try {
			MultipartHttpServletRequest multipartRequest = parametersVO.getMultipartRequest();
			// A non-numeric "side" makes parseInt throw NumberFormatException, which the outer
			// catch turns into the generic system error.
			int side = 0; // 默认为正面照
			String headOption = "0";
			if(multipartRequest.getParameter("side")!=null) {
				logger.info("side:" + multipartRequest.getParameter("side"));
				side = Integer.parseInt(multipartRequest.getParameter("side"));
			}
			if(multipartRequest.getParameter("transaction_id") != null) {
				transactionId = multipartRequest.getParameter("transaction_id");
			}
			MultipartFile frontpicFile = multipartRequest.getFile("card_pic");
			boolean isFirst = false;
			byte[] bytes = null;
			// A fresh business serial is made for every request and returned as "bizNo", separate
			// from the caller-facing transaction id.
			ownBizsn = TransactionCodeGenerator.createTransactionCode("");
			// transactionId starts as "" and is only replaced by a non-null parameter, so an
			// absent or empty parameter marks the first upload of a transaction.
			if (transactionId == null || "".equals(transactionId)) {
				isFirst = true;
				logger.info("get transaction_id:" + transactionId);
				transactionId = UUID.randomUUID().toString();
			}
			// A generated UUID string is 36 characters, so only a caller-supplied id can exceed
			// the 64-character limit.
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				error= ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid",
						"参数错误，transactionId长度大于64", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == "+transactionId);
			if (frontpicFile != null && frontpicFile.getSize()>0) {
				try (InputStream is = frontpicFile.getInputStream()) {
					ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
					// The whole upload is copied into memory 100 bytes per read. For example, a
					// 250-byte file is read as 100, 100 and 50 bytes, and the loop ends when read
					// returns -1.
					byte[] buff = new byte[100]; // buff用于存放循环读取的临时数据
					int rc = 0;
					while ((rc = is.read(buff, 0, 100)) > 0) {
						swapStream.write(buff, 0, rc);
					}
					bytes = swapStream.toByteArray(); // bytes为转换之后的结果
					base64Str = Base64.toBase64String(bytes);
				} catch (IOException e) {
					logger.error(
							"InputStream to byte error:", e);
					error= ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error",
							"系统错误", null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			} else {
				error= ReturnMsgUtil.getReturnMsg(false,"SHECA.openid_parameter_invalid",
						"open_id参数错误:照片为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			// The side-1 branch never calls OCR, so authResultVO stays null and no auth log is
			// written for these uploads.
			if(side == 1) {
				//只上传照片
				logger.info("transaction_id = "+transactionId);
				OCRPhotoBean ocrPhotoBean = null;
				// A first upload starts a new bean. A later upload must find its bean in the cache
				// under the given id, or the request is rejected as having an invalid serial
				// number.
				if (isFirst) {
					ocrPhotoBean = new OCRPhotoBean();
					ocrPhotoBean.setTransactionID(transactionId);
					ocrPhotoBean.setAuthType(DictionaryConstant.AUTH_TYPE_IDPHOTO_OCR);
				} else {
					ocrPhotoBean = OCRPhotoCacheManager.getInstance().get(transactionId);
				}
				if(ocrPhotoBean == null) {
					error= ReturnMsgUtil.getReturnMsg(false,"SHECA.openid_parameter_invalid",
							"open_id参数错误:业务流水号无效", null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				ocrPhotoBean.setBackPic(base64Str);
				// The put stores the bean under the transaction id, so a later front-side call
				// with the same id finds this back picture.
				OCRPhotoCacheManager.getInstance().put(transactionId, ocrPhotoBean);
				JSONObject object = new JSONObject();
				object.put("success", true);
				object.put("verify", 1);
				object.put("msg", "上传成功");
				object.put("transaction_id", transactionId);	
				object.put("bizNo", ownBizsn);
				// The success payload is built with the app certificate and the request's
				// encryption type. The variable named error holds the success body here.
				error=ReturnMsgUtil.getReturnMsg(true,
						"success", "success",
						object.toString(), cert,parametersVO.getEncType(),false);
				ReturnMsgUtil.writeResponse(response, error);
				return;

			}
			// The service is fetched from the bean registry on every request rather than kept from
			// init.
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil
					.getBean("iDPAuthService");
			authResultVO = iDPAuthService.getIDPhotoInfoByOCR(bytes,side,headOption,1,ownBizsn,appInfoVO.getAppId(),parametersVO.getIpdTypes(),40);
			// A null OCR result gives the generic system error and, because authResultVO is still
			// null, no auth log.
			if (authResultVO == null) {
				error= ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error",
						"系统错误", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			JSONObject object = new JSONObject();
			if(authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				object.put("success", true);
				// This reuses a bean left by an earlier side-1 upload, which keeps its back
				// picture. If none exists, a new bean is made with an empty back picture. Either
				// way the front picture and the id are set and the bean is put back, so uploads
				// may come in either order.
				OCRPhotoBean ocrPhotoBean = OCRPhotoCacheManager.getInstance().get(transactionId);
				if (ocrPhotoBean == null) {
					ocrPhotoBean = new OCRPhotoBean();
					ocrPhotoBean.setBackPic(base64BackPhoto);
				}
				ocrPhotoBean.setAuthType(DictionaryConstant.AUTH_TYPE_IDPHOTO_OCR);
				ocrPhotoBean.setFrontPic(base64Str);
				ocrPhotoBean.setTransactionID(transactionId);
				OCRPhotoCacheManager.getInstance().put(transactionId, ocrPhotoBean);
				object.put("verify", AuthStatusConstant.EQUAL);
				object.put("msg", "识别成功");
				object.put("name", authResultVO.getUserName());
				object.put("id", authResultVO.getIdNo());
				object.put("transaction_id", transactionId);
			} else {
				// A non-EQUAL result reports the service's verify code and description. No
				// transaction_id is returned and nothing is cached.
				object.put("success", false);
				object.put("verify", authResultVO.getVerify());
				object.put("msg", authResultVO.getDesc());
			}
			object.put("bizNo", ownBizsn);
			error=ReturnMsgUtil.getReturnMsg(true,
					"success", "success",
					object.toString(), cert,parametersVO.getEncType(),false);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		} catch(Exception e) {
			logger.info(e.getMessage());
			error= ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error",
					"系统错误", null,
					null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}finally{
			insertAuthLog(transactionId ,appInfoVO,authResultVO,clientIp,ownBizsn,base64FrontPhoto,base64BackPhoto);
		}
	}

	/**
	 * Builds and saves one AuthLogVO. The auth data JSON holds only the pictures passed in as
	 * non-empty strings, so it is "{}" when both are empty. A verify value of EQUAL or 5 is
	 * recorded as success, and any other value as failure. The user comes from the result's user
	 * id when that id is positive. Otherwise it is looked up by paper type, number and name, and
	 * stays null when there is no paper number. A ServiceException from either service is printed
	 * and logged, and is not rethrown.
	 */
	@SuppressWarnings("deprecation")
	private void insertAuthLog(String bizSN, AppInfoVO appInfo,
							   IDPAuthResultVO authResultVO,String clientIp,String ownBizsn,String frontPic,String backPic) {
		if (appInfo != null && authResultVO != null) {
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			JSONObject jsonObject = new JSONObject();
			if(!"".equals(frontPic)) {
				jsonObject.put("frontPic", frontPic);
			}
			if(!"".equals(backPic)) {
				jsonObject.put("backPic", backPic);
			}
			log.setAuthData(jsonObject.toString());
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_IDPHOTO_OCR);
			log.setAuthTime(new Date());
			log.setResultSource(authResultVO.getDataSource());
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL || authResultVO.getVerify() == 5) {
				// 认证成功
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				// 认证失败
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			log.setResultSource(authResultVO.getDataSource());
			// Appending "" turns the numeric result code into the string the log field takes.
			log.setResultCode(authResultVO.getResult()+"");
			log.setResultDesc(authResultVO.getDesc());
			log.setUserName(authResultVO.getUserName());
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			log.setPaperNo(authResultVO.getIdNo());
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			authLogService = (IAuthLogService) ServiceBeanUtil
					.getBean("authLogService");
			try {
				UserInfoVO userInfo = null;
				if(authResultVO.getUserId()<=0) {
					userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizSN+": find user before:"+ownBizsn);
					if(log.getPaperNo() != null && !"".equals(log.getPaperNo())) {
						userInfo = userInfoService.findByPaperNoJdbc(log
								.getPaperType(), log.getPaperNo(),log.getUserName());
					}
					logger.info(bizSN+": find user after:"+ownBizsn);
				}else {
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

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

}
