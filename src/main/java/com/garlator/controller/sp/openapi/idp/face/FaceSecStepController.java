/*
 * Handles the second step of a face check sent by POST. It checks the request, reads name, ID
 * card, client type, face photo and transaction id from its parameter string, and validates them.
 * It then takes a per-app rate slot and finds the face record cached under the transaction id. The
 * new photo and the cached base photo go to the IDP auth service. A success result issues a token
 * cached for the record's user. The JSON reply is wrapped with the app certificate and encryption
 * type, and the finally block writes the auth log and releases the rate slot.
 */
package com.garlator.controller.sp.openapi.idp.face;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.facecache.FaceBean;
import com.garlator.common.facecache.FaceCacheManager;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class FaceSecStepController extends HttpServlet {
	private static final long serialVersionUID = 3536418309817932516L;

	private final static Logger logger = Logger.getLogger(FaceSecStepController.class);

	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;
	
	/**
	 * Destroy the servlet.<br>
	 */
	@Override
    public void destroy() {
		super.destroy();
	}

	@Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	}

	/**
	 * The doPost method of the servlet. <br>
	 */
	@Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into FaceController");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		// The trimmed client IP is used twice: once to check the request and once as the request
		// IP in the auth log.
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);

		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE);
		// A rejection here returns before the try block, so neither the auth log nor the rate
		// release in finally runs for it.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FACE, productCode);
		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		String name = "";
		String idCard = "";
		String clientType = "";
		String facePhoto = "";
		String transactionId = "";
		
		// This stays null until the auth service answers. insertAuthLog skips null, so requests
		// rejected by the parameter checks or the rate limit leave no log row.
		IDPAuthResultVO authResultVO = null;
		AppInfoVO appInfo = verify.getAppInfoVO();
		
		String ownBizsn = null;
		// This is true only after record accepted a slot, so finally releases just the slots this
		// request holds.
		boolean rateRecorded = false;
		try {
			String cert = appInfo.getAppCert();
			String data = verify.getParams();
			// Parameters are split on '&' and matched by substring, and a later matching pair
			// overwrites an earlier one. A value such as "name=" gives "", which the checks below
			// refuse with their parameter message.
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].contains("name=")) {
					// With split("=", -1)[1], the value is the text between the first and second
					// '='. So "name=a=b" yields "a".
					name = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("id_card=")) {
					idCard = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("client_type=")) {
					clientType = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("face_photo=")) {
					// Splitting on the key itself keeps any '=' inside the photo data, such as
					// padding. For example, "face_photo=abc==" yields "abc==".
					facePhoto = datas[i].split("face_photo=", -1)[1];
				}
				if (datas[i].contains("transaction_id=")) {
					transactionId = datas[i].split("=", -1)[1];
				}
			}
			
			String result = null;
			
	    	// 交易已处理完成
			if (result != null && !"".equals(result)) {
				String str = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, verify.getEncType());
				ReturnMsgUtil.writeResponse(response, str);
				return;
			}
			if (!ParameterValidate.validateNull(transactionId)) {
				String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, str);
				return;
			}
			// transactionId 唯一标识长度不能大于64
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
				ReturnMsgUtil.writeResponse(response, str);
				return;
			}
			logger.info("transactionId == " + transactionId);
			
			if (!ParameterValidate.validateNull(name)) {
				String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户姓名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, str);
				return;
			}
			logger.info(transactionId + ": name received");
			// The ID card goes through a format check, not just a non-empty check.
			if (!ParameterValidate.validateIdCard(idCard)) {
				String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, str);
				return;
			}
			logger.info(transactionId + ": idCard received");
			
			if (!ParameterValidate.validateNull(facePhoto)) {
				String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，人脸照片数据不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, str);
				return;
			}
			
			// rateLimit为0时表示无限制，直接跳过
			if(appInfo.getRateLimit() > 0) {
				// The slot recorded here is released in finally whenever it was recorded,
				// whatever the outcome of the request.
				boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FACE, appInfo.getRateLimit());
				// When record returns false the slot was not taken, so rateRecorded stays false
				// and finally does not call removeRecord.
				rateRecorded = limit;
				if(!limit) {
					String str = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过"+appInfo.getRateLimit()+"次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(response, str);
					return;
				}
			}
			
			// The transaction id is the cache key. A missing entry is answered as a system error,
			// not as a parameter error.
			FaceBean facebean = FaceCacheManager.getInstance().get(transactionId); 
			if(facebean == null){
				logger.info("facebean: null");
				// 授权失败
				String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, str);
				return ;
			}
			
			ownBizsn = facebean.getBizNo();
			
			logger.info(transactionId + ": auth start:"+ownBizsn);
			
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil
					.getBean("iDPAuthService");
			// Both photos and the cached face source go to the service, along with the record's
			// business number and the app id.
			authResultVO = iDPAuthService.faceSecStepAuth(name, idCard, facePhoto,facebean.getBasePhoto(), facebean.getFaceSource(),clientType, 1, ownBizsn, appInfo.getAppId(), verify.getIpdTypes());
			
			logger.info(transactionId + ": auth finsh :"+ownBizsn);
	
			if(authResultVO == null){
				logger.info("authResultVO: null");
				// 授权失败
				String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, str);
				return ;
			}
			
			JSONObject object = new JSONObject();
			object.put("bizNo", ownBizsn);
			object.put("similarity", authResultVO.getSimilarity());  
			logger.info("authResultVO.getResult(): "+authResultVO.getResult());
			// Only AuthErrorCode.success marks the check as passed. Any other result sends the
			// service's own verify value instead of EQUAL.
			if(authResultVO.getResult() == AuthErrorCode.success){
				object.put("success", true);
				object.put("verify", AuthStatusConstant.EQUAL);
				
				// 生成令牌
				String code = TokenGenerator.createToken();
				object.put("code", code);
				
				//把令牌存在数据缓存
				TokenBean bean = new TokenBean();
				bean.setToken(code);
				bean.setUserId(facebean.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
				
				// The token is cached under its own string. It holds the user id from the face
				// record, not one from the auth result, and is tagged as a face auth.
				TokenCacheManager.getInstance().put(code, bean);
				
			}else{
				object.put("success", false);
				object.put("verify", authResultVO.getVerify());
			}
			
			// The reply always has a msg key. A null description becomes "".
			if(authResultVO.getDesc() != null){
				object.put("msg", authResultVO.getDesc());
			}else{
				object.put("msg", "");
			}		
			
			//验证失败不记费
			if(authResultVO.getVerify() != 100){
				try{
					// The null check comes before the compare, so an unset bill flag cannot cause
					// an unboxing exception.
					if(appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1){
						if(productCode != null && !"".equals(productCode)){
							IBillService billService = (IBillService)ServiceBeanUtil
							.getBean("billService");
							ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(),"");
							// A billing failure is only logged. The reply built above is sent
							// unchanged, and the billing catch below stops billing errors from
							// reaching the outer handler.
							if(resultVO.getResultCode() != 0){
								logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
							}
						}
					}
				}catch(Exception e){
					logger.error("计费执行失败：",e);
				}
			}
			
			// The outer envelope reports success whenever the service answered. Whether the face
			// matched is carried by the success and verify fields inside the object.
			String str = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
			ReturnMsgUtil.writeResponse(response, str);
			return;
		} catch (Exception e) {
			// Any exception becomes a generic system error. If authResultVO was already set,
			// finally still logs the result.
			logger.info(e.getMessage());
			// 授权失败
			String str = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, str);
			return;
		} finally {
			// 纪录日志
			insertAuthLog(facePhoto, clientType, transactionId, appInfo, authResultVO, clientIp, ownBizsn);
			//已记录流量时释放流量记录
			if(rateRecorded){
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FACE);
			}
		}
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occurs
	 */
	@Override
    public void init(ServletConfig config) throws ServletException {
	}
	
	/**
	 * 记录日志
	 * @param facePhoto
	 * @param clientType
	 * @param bizSN
	 * @param appInfo
	 * @param authResultVO
	 * @param clientIp
	 * @param ownBizsn
	 */
	private void insertAuthLog(String facePhoto, String clientType, String bizSN,
			AppInfoVO appInfo, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		// Both arguments are needed because the fields below read from them.
		if (appInfo == null || authResultVO == null) {
			return;
		}
		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		// The caller passes the transaction id as bizSN, so it is stored as the app's business
		// serial. ownBizsn comes from the face record.
		log.setAppBizsn(bizSN);
		log.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
		log.setAuthTime(new Date());
		if (authResultVO.getResult() == AuthErrorCode.success) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		log.setResultSource(authResultVO.getDataSource());
		// The auth data field holds the submitted face photo as received.
		log.setAuthData(facePhoto);
		log.setResultCode(authResultVO.getResult() + "");
		log.setResultDesc(authResultVO.getDesc());
		log.setSimilarity(authResultVO.getSimilarity());
		log.setClientType(clientType);
		log.setUserName(authResultVO.getUserName());
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(authResultVO.getIdNo());
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil
				.getBean("authLogService");
		try {
			UserInfoVO userInfo = null;
			// A user id of zero or below makes the code look up the user by card type, card number
			// and name. A positive id is used as is in a new UserInfoVO.
			if(authResultVO.getUserId() <= 0){
				userInfoService = (IUserInfoService) ServiceBeanUtil
						.getBean("userInfoService");
				logger.info(bizSN + ": find user before:"+ownBizsn);
				userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
				logger.info(bizSN + ": find user after:"+ownBizsn);
			}else{
				userInfo = new UserInfoVO();
				userInfo.setUserId(authResultVO.getUserId());
			}
			log.setUserInfoVO(userInfo);
			logger.info(bizSN + ": insert log before:"+ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			logger.info(bizSN + ": insert log after:"+ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}
}
