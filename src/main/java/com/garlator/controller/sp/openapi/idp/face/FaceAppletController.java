/*
 * Serves POST requests for the mini-program face comparison, and GET requests do nothing. After
 * the shared request check it reads six fields from the app's parameter string, rejects the
 * request at the first missing or malformed field, and applies the app's rate limit. It then calls
 * the IDP service's faceAppletAuth and writes a JSON result built with the app certificate and the
 * request's encryption type. A match stores a new code in the token cache and queues the user's
 * details, while a mismatch caches the photo under the ID number. The finally block writes the
 * auth log and releases the rate record.
 */
package com.garlator.controller.sp.openapi.idp.face;

import com.garlator.common.appletcache.OfflineBeanCacheManager;
import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.facecache.FaceBean;
import com.garlator.common.facecache.FaceCacheManager;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoQueueVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 人脸比对小程序版
 */
public class FaceAppletController extends HttpServlet {
	private static final Logger logger = Logger.getLogger(FaceAppletController.class);
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;//用户中心业务层

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into FaceAppletController");
		request.setCharacterEncoding("UTF-8"); //设置请求字符编码
		response.setContentType("application/json;charset=UTF-8"); //设置响应字符编码
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);

        // The same product code is passed to verifyRequest and later used for billing; billing is
        // skipped when it is null or empty.
        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE_APPLET_COMPARE);
        ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPARE, productCode);
		if (!parametersVO.isResult()) {/*验证请求合法性*/
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}
		String name = "";
		String idCard = "";
		String facePhoto = "";
		String mobile = "";
		String clientType = "";
        String transactionId = "";
        // Generated before parsing, so the response's bizNo, the queued user record, the cached
        // face and the auth log all carry one value.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		IDPAuthResultVO idpAuthResultVO = null;
		// Tells the finally block whether this request holds a rate record it must release.
		boolean rateRecorded = false;
		AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
		String cert = appInfoVO.getAppCert();
		String data = parametersVO.getParams();//获取请求参数
		try {
			// Parameters are matched by their exact key (the text before the first '='), so a value
			// that contains another key's name does not fill that field.
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
                if (datas[i].startsWith("face_photo=")) {
                    // substring keeps everything after the prefix, including any '=' inside the
                    // value: "face_photo=ab==" gives "ab==".
                    facePhoto = datas[i].substring(("face_photo=").length(), datas[i].length());
				} else if (datas[i].startsWith("id_card=")) {
					// split("=", -1)[1] keeps only the text up to the next '='. A pair with no value
					// gives "", which the checks below refuse with their parameter message.
					idCard = datas[i].split("=", -1)[1];
				} else if (datas[i].startsWith("name=")) {
					name = datas[i].split("=", -1)[1];
				} else if (datas[i].startsWith("mobile=") || datas[i].startsWith("mobile_num=")) {
					// Both "mobile=" and "mobile_num=" fill mobile; if both appear, the later pair
					// wins.
					mobile = datas[i].split("=", -1)[1];
				} else if (datas[i].startsWith("client_type=")) {
					clientType = datas[i].split("=", -1)[1];
				} else if (datas[i].startsWith("transaction_id=")) {
					transactionId = datas[i].split("=", -1)[1];
				}
			}
			
			/*必填参数校验*/
			if (!ParameterValidate.validateNull(transactionId)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			
			// Length is checked only after the empty check above has passed.
			if (transactionId.length() > Constant.TRANSACTION_ID_LENGTH) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识长度不能大于64位", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			
			if (!ParameterValidate.validateNull(name)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户姓名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			logger.info(transactionId + ": name received");
			
			if (!ParameterValidate.validateNull(idCard)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			logger.info(transactionId + ": idCard received");
			
			// The format check runs only once the ID number is known to be non-empty.
			if (!ParameterValidate.validateIdCard(idCard)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			
			if (!ParameterValidate.validateNull(facePhoto)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，人脸照片数据不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			
			if (!ParameterValidate.validateNull(mobile)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			logger.info(transactionId + ": mobile received");
			
			if (!ParameterValidate.validateNull(clientType)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端类型不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			// Accepted case-insensitively, and the face-source mapping further down compares
			// case-insensitively too.
			if (!clientType.equalsIgnoreCase("alipay") && !clientType.equalsIgnoreCase("wechat")) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端类型错误，可选{alipay|wechat}", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			logger.info("clientType == " + clientType);
			
			// Rate limiting is skipped when the app's limit is 0 or less. A rejection here returns
			// before the record is marked as made, so the finally block does not remove it.
			if (appInfoVO.getRateLimit().intValue() > 0) {
				// A false return means the app is over its limit for this auth type; no record is
				// held then.
				boolean access = RateCacheManager.getInstance().record(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPARE,appInfoVO.getRateLimit());
				if (!access) {
					 String msg = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfoVO.getRateLimit() + "次调用(每秒)", null, null, 0);
					 ReturnMsgUtil.writeResponse(response, msg);
					 return;
				}
				rateRecorded = true;
			}

			/*比对照片为空，仅使用人脸照片认证*/
			String comparePhoto = "";
			// Cache key for the face photo on a failed match, e.g. ID "A1" gives "A1_face".
			String faceBeanKey = idCard + "_face";
			OfflineBeanCacheManager.getInstance().getAppletBeanFromCache();
			
            logger.info(transactionId + ": auth start:" + ownBizsn);
            iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
			// The constants 1 and 45 sent here match the source channel and source interface set
			// on the queued user record below.
			idpAuthResultVO = iDPAuthService.faceAppletAuth(name, idCard, String.valueOf(1), facePhoto, comparePhoto,
																								1, ownBizsn, appInfoVO.getAppId(),
																								parametersVO.getIpdTypes(), 45);
			logger.info(transactionId + ": auth finsh :" + ownBizsn);
			// A null result ends the request with a system error; the finally block then logs
			// nothing, because the log needs a result.
			if (idpAuthResultVO == null) {
				logger.info("authResultVO: null");
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}
			
			String authSavePhotoTime = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APPLET_AUTH_SAVE_PHOTO_TIME);
			// Falls back to "60" when the setting is empty; a non-numeric setting makes
			// Integer.parseInt throw at the cache put, and the outer catch answers with a system
			// error.
			if (!ParameterValidate.validateNull(authSavePhotoTime)) {
				authSavePhotoTime = "60";
			}

			JSONObject resultObj = new JSONObject();
            resultObj.put("bizNo", ownBizsn);
			// Only an EQUAL verify counts as success; every other value goes to the else branch
			// with the service's own verify code and description.
			if (idpAuthResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				resultObj.put("success", true);
				resultObj.put("verify", AuthStatusConstant.EQUAL);
				resultObj.put("msg", idpAuthResultVO.getDesc());
				// The code returned to the client is the key under which the name, ID number and
				// photo are cached for a later user-info lookup.
				String authCode = TokenGenerator.createToken();
                resultObj.put("code", authCode);
                /*缓存获取用户信息token*/
                TokenBean tokenCache = new TokenBean();
                tokenCache.setToken(authCode);
                tokenCache.setAuthType(DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPARE);
                tokenCache.setName(name);
                tokenCache.setIdNo(idCard);
                tokenCache.setFacePhoto(facePhoto);
                tokenCache.setAsynSaveUser(true);
                TokenCacheManager.getInstance().put(authCode, tokenCache);
                /*发送活体人脸信息到队列，保存到用户信息中心*/
                try {
					ProducerService producerService = (ProducerService) ServiceBeanUtil.getBean("producerService");
					UserInfoQueueVO userInfoQueueVO = new UserInfoQueueVO();
					userInfoQueueVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
					userInfoQueueVO.setUserName(name);
					userInfoQueueVO.setPaperNo(idCard);
					userInfoQueueVO.setMobileNum(mobile);
					userInfoQueueVO.setFacePhoto(facePhoto);
					userInfoQueueVO.setFaceSource(idpAuthResultVO.getFaceSource());//人脸来源
					userInfoQueueVO.setOwnBizsn(ownBizsn);
					userInfoQueueVO.setClientType(clientType);
					userInfoQueueVO.setSimilarity(idpAuthResultVO.getSimilarity());//相似度			
					userInfoQueueVO.setSourceApp(appInfoVO.getAppId());//来源应用
					userInfoQueueVO.setSourceInterface(45);//来源接口
					userInfoQueueVO.setSourceWay(1);//来源渠道
					String message = JSONObject.fromObject(userInfoQueueVO).toString();
					producerService.sendMessgaeToQueue(message, "userinfoqueue");
				} catch (Exception e) {
					logger.error("sendMessgaeToQueue:", e);
				}
			} else {
				/* 认证失败，将用户的头像缓存 */
				resultObj.put("success", false);
				resultObj.put("verify", idpAuthResultVO.getVerify());
				resultObj.put("msg", idpAuthResultVO.getDesc());
				/*未传比对照片时缓存头像*/
				if (!ParameterValidate.validateNull(comparePhoto)) {
					FaceBean faceBean = new FaceBean();
					/*存入照片，用于比对时使用*/
					faceBean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPARE);
					faceBean.setBasePhoto(facePhoto);
					faceBean.setCreateTime(new Date());
					faceBean.setBizNo(ownBizsn);
					// 10 for "alipay" in any letter case, 11 otherwise.
					int source = DictionaryConstant.FACE_SOURCE_WECHAT;
					if (clientType.equalsIgnoreCase("alipay")) {
						source = DictionaryConstant.FACE_SOURCE_ALIPAY;
					}
					faceBean.setFaceSource(source);
					// The third argument is the save time read from configuration above.
					FaceCacheManager.getInstance().put(faceBeanKey, faceBean, Integer.parseInt(authSavePhotoTime));
				}
			}
			// Billing runs for any verify value other than 100, whether or not the faces matched;
			// its errors are only logged and never change the response.
			if (idpAuthResultVO.getVerify() != 100) {
				try {
					// Billing applies only to apps whose bill-check flag is exactly 1.
					if (appInfoVO.getBillCheck() != null && appInfoVO.getBillCheck() == 1 && productCode != null
							&& !"".equals(productCode)) {
						IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
						if (resultVO.getResultCode() != 0) {
							logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
			}
			// The envelope reports success even on a mismatch; the outcome travels in resultObj's
			// success and verify fields.
			String msg = ReturnMsgUtil.getReturnMsg(true, "success", "success", resultObj.toString(), cert, parametersVO.getEncType());
			ReturnMsgUtil.writeResponse(response, msg);
		} catch (Exception e) {
			// Any exception, including one from parsing or the auth service, gives a plain system
			// error; the finally block still runs.
			logger.info("FaceAppletController",e);
			String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, msg);
		} finally {
			// Runs after early returns too, but insertAuthLog does nothing while idpAuthResultVO
			// is null. As a result, only requests that reached the auth service are logged. Every
			// request that made a rate record releases it.
			insertAuthLog(facePhoto, clientType, transactionId, appInfoVO, idpAuthResultVO, clientIp, ownBizsn);
			if (rateRecorded) {
				RateCacheManager.getInstance().removeRecord(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPARE);
			}
		}
	}


	/**
	 * 保存认证日志
	 * @param authData 认证数据
	 * @param clientType 客户端类型
	 * @param bizSN 业务流水号
	 * @param appInfoVO 应用信息
	 * @param idpAuthResultVO 认证结果
	 * @param ip 请求IP
	 * @param ownBizsn 本方流水号
	 */
	private void insertAuthLog(String authData, String clientType, String bizSN, AppInfoVO appInfoVO, IDPAuthResultVO idpAuthResultVO, String ip, String ownBizsn) {
		// Skipped entirely when there is no auth result, which covers every request rejected
		// before the service call.
		if (appInfoVO == null || idpAuthResultVO == null) {
			return;
		}else{
			AuthLogVO authLogVO = new AuthLogVO();
			authLogVO.setAppInfoVO(appInfoVO);
			authLogVO.setAppBizsn(bizSN);
			authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPARE);
			authLogVO.setAuthTime(new Date());
			// Only AuthErrorCode.success is logged as a success; any other result code is a
			// failure, and the raw code is still kept as text below.
			if (idpAuthResultVO.getResult() == AuthErrorCode.success) {
				authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			authLogVO.setOwnBizsn(ownBizsn);
			authLogVO.setRequestIp(ip);
			// The log also stores the photo data, the request's transaction_id and the client type
			// passed in by doPost.
			authLogVO.setResultSource(idpAuthResultVO.getDataSource());
			authLogVO.setAuthData(authData);
			authLogVO.setResultCode(idpAuthResultVO.getResult() + "");
			authLogVO.setResultDesc(idpAuthResultVO.getDesc());
            authLogVO.setSimilarity(idpAuthResultVO.getSimilarity());
			authLogVO.setClientType(clientType);

			// Name and ID number come from the service's result, not from the request parameters.
			authLogVO.setUserName(idpAuthResultVO.getUserName());
			authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			authLogVO.setPaperNo(idpAuthResultVO.getIdNo());
			authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());
			/*持久化日志到数据库*/
			authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");			
			try {
				logger.info(bizSN + ": insert log before:" + ownBizsn);
				// A ServiceException here is printed and logged, so doPost's response is
				// unaffected.
				authLogService.insertAuthLogJdbc(authLogVO);
				logger.info(bizSN + ": insert log after:" + ownBizsn);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
		}
	}

	public void destroy() {
		super.destroy();
	}

	public void init() throws ServletException {
		super.init();
	}
	
}
