/*
 * Handles an asynchronous comparison of a user's face photo with an ID chip photo, posted as a
 * form-style parameter string. Each request passes common app verification, then parameter
 * parsing, a cache lookup, field and expiry checks and an optional rate limit. It then runs a face
 * check through the IDP auth service. On a pass it queues the photos for further processing and
 * issues a token. The result is cached or billed depending on its verify code, and a finally block
 * writes the auth log and releases the rate slot.
 */
package com.garlator.controller.sp.openapi.idp.compare2photo;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.entity.queue.ProducerService;
import com.garlator.security.algorithm.imple.soft.SoftHash;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.MessageQueueVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class Compare2photoAsynController extends HttpServlet {
	/**
	 * Shared by all requests; the service fields below are also instance fields, reassigned from
	 * bean lookups during each request rather than set in init.
	 */
	private static Logger logger = Logger.getLogger(Compare2photoAsynController.class);

	private IAuthLogService authLogService;

	private IIDPAuthService iDPAuthService;

	private IUserInfoService userInfoService;

	private ProducerService producerService;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		// Inherits the default servlet behaviour, which rejects GET, so the endpoint only works
		// through POST.
		super.doGet(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into Compare2PhotoController.execute()...");

		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String productCode = ConfigInfoUtil.getInstance()
				.getValueFromData(ConfigInfoUtil.PRODUCT_CODE_ASYN_COMPARE2PHOTO_AUTH);

		// 应用常规验证
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO, productCode);

		if (!verify.isResult()) {
			// Stops before the try block, so the finally block's logging and rate release never
			// run for requests that fail common verification.
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}

		String name = "";
		String idCard = "";
		String endDate = "";
		String facePhoto = "";// 用户照片
		String copyIdPhoto = "";// 芯片照片
		String transactionId = "";

		AppInfoVO appInfo = verify.getAppInfoVO();
		IDPAuthResultVO authResultVO = null;
		// Set only after a successful rate record, so the finally block decrements only slots this
		// request actually took.
		boolean rateRecorded = false;
		// Generated before any checks so the same internal serial number links the auth call,
		// queue message, token-free log lines and auth log.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			String cert = appInfo.getAppCert();

			String data = verify.getParams();
			// Each pair is matched by prefix, and a repeated key keeps its last value; keys that
			// match no prefix are ignored and their fields stay empty.
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].startsWith("name=")) {
					name = datas[i].substring("name=".length());
				}

				if (datas[i].startsWith("id_card=")) {
					idCard = datas[i].substring("id_card=".length());
				}

				if (datas[i].startsWith("face_photo=")) {
					facePhoto = datas[i].substring("face_photo=".length());
				}

				if (datas[i].startsWith("copyId_photo=")) {
					copyIdPhoto = datas[i].substring("copyId_photo=".length());
				}

				if (datas[i].startsWith("transaction_id=")) {
					transactionId = datas[i].substring("transaction_id=".length());
				}

				if (datas[i].startsWith("end_date=")) {
					endDate = datas[i].substring("end_date=".length());
				}
			}

			// 对请求参数计算摘要
			SoftHash hash = new SoftHash();
			StringBuffer params = new StringBuffer();
			// 先name,后id_card,后face_photo,后copyId_photo的顺序拼接
			params.append("name=").append(name);
			// Fixed order name, id_card, face_photo, copyId_photo makes this string a stable cache
			// key for identical requests whatever order the client sent them in.
			params.append("&id_card=").append(idCard);
			params.append("&face_photo=").append(facePhoto);
			params.append("&copyId_photo=").append(copyIdPhoto);

			String requestSign = new String(hash.sha1Digest(params.toString().getBytes()));

			// 获取API缓存
			String result = null;
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// The re-check app skips the cache read so it always reaches the live comparison, even
			// for a combination cached as a failure.
			if (!appInfo.getAppCode().equals(reCheckCode)) {
				// 复核应用不读取缓存
				result = APIErrorCacheManager.getInstance().get(params.toString());
			}
			// A cached entry is the JSON object built further down for an earlier failing result,
			// returned as-is without any validation, rate limiting or billing.
			if (result != null && !"".equals(result)) {
				// 返回缓存结果
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert,
						verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			} else {

				// 验证参数：transaction_id

				if (!ParameterValidate.validateNull(transactionId)) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，transactionId不能为空", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}

				// Rejects a transaction id longer than 64 characters, presumably matching the
				// width of the stored app business serial.
				if (!ParameterValidate.validateStringLength(transactionId, 64)) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，transactionId长度大于64", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}

				logger.info("transactionId == " + transactionId);
				// 验证参数：userName
				if (!ParameterValidate.validateNull(name)) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，用户名不能为空", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.info(transactionId + ": userName received");
				// 验证参数：idNo
				if (!ParameterValidate.validateNull(idCard)) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，身份证号不能为空", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.info(transactionId + ": idNo received");
				if (!ParameterValidate.validateIdCard(idCard)) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，身份证号格式错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				// 验证参数：facePhoto
				if (!ParameterValidate.validateNull(facePhoto)) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，用户照片不能为空", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.debug("facePhoto == " + facePhoto);
				if (!ParameterValidate.validateNull(copyIdPhoto)) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，芯片照片不能为空", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.debug("copyIdPhoto == " + copyIdPhoto);

				// 验证身份有效期
				Date date = DateFormater.stringToDate("yyyy-MM-dd", endDate);
				Calendar endDay = Calendar.getInstance();
				endDay.setTime(date);
				endDay.add(Calendar.DATE, 1);
				Date today = new Date();
				if (today.compareTo(endDay.getTime()) >= 0) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.id_card_expired", "身份证号已过期，身份证有效期有误",
							null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}

				// 验证最大并发限制
				if (appInfo.getRateLimit() > 0) {
					// Returns false when the app already has its limit of calls in progress for
					// this auth type; nothing is recorded then, so no release is needed.
					boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(),
							DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO, appInfo.getRateLimit());
					if (!limit) {
						String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail",
								"超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
						ReturnMsgUtil.writeResponse(response, error);
						return;
					}
					rateRecorded = true;
				}

				logger.info(transactionId + ": auth start:" + ownBizsn);

				iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
				// 照片对比验证
				authResultVO = iDPAuthService.faceAuthNoQueryPhoto(name, idCard, facePhoto, 1, ownBizsn, appInfo.getAppId(), verify.getIpdTypes(), 38);
				logger.info(transactionId + ": auth finsh :" + ownBizsn);

				// A null result reaches the finally block with a null result object, so no auth
				// log row is written for it.
				if (authResultVO == null) {
					// 获取结果失败
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}

				JSONObject object = new JSONObject();
				object.put("bizNo", ownBizsn);

				// Only a pass builds the queue message and token; any other verify code returns
				// success false with the service's code and description.
				if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {// 验证通过
					MessageQueueVO messageQueueVO = new MessageQueueVO();
					messageQueueVO.setFacePhoto(facePhoto);
					messageQueueVO.setCopyPhoto(copyIdPhoto);
					messageQueueVO.setIpdtypes(verify.getIpdTypes());
					messageQueueVO.setUserName(name);
					messageQueueVO.setIdNo(idCard);
					messageQueueVO.setAuthType(DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO);
					messageQueueVO.setOwnBizsn(ownBizsn);
					messageQueueVO.setAppId(appInfo.getAppId());
					Boolean res = false;
					try {
						logger.info("get producerService from Spring");
						producerService = (ProducerService) ServiceBeanUtil
								.getBean("producerService");
						String message = JSONObject.fromObject(messageQueueVO).toString();
						logger.info(transactionId + ": put message to activemq");
						// A queue failure, or an exception while getting the producer, is only
						// logged and the client still receives a passing result.
						res = producerService.sendMessgaeToQueue(message, "comparephotoqueue");
					} catch (Exception e) {
						logger.error("getBean exception:", e);
					}

					if (!res) {
						logger.error(transactionId + ": send msg to MQ failure");
					}
					if (appInfo.getAppCode().equals(reCheckCode)) {
						// 复核应用验证通过后清除缓存
						APIErrorCacheManager.getInstance().remove(params.toString());
					}
					object.put("success", true);

					// The token is returned as code and cached with the user id and auth type, so
					// a later call can exchange it for the verified user.
					String code = TokenGenerator.createToken();
					object.put("code", code);

					// 加入缓存
					TokenBean bean = new TokenBean();
					bean.setToken(code);
					bean.setUserId(authResultVO.getUserId());
					bean.setAuthType(DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO);
					TokenCacheManager.getInstance().put(code, bean);
				} else {
					object.put("success", false);
				}
				object.put("verify", authResultVO.getVerify());
				object.put("msg", authResultVO.getDesc());

				// API缓存开关
				String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config",
						"APIErrorCache_on_off");
				// 验证结果不为1、100、3时存入缓存
				if (apiErrorCache != null) {
					// A missing setting and the value 1 both leave caching off; any other value
					// turns it on.
					if ("1".equals(apiErrorCache)) {
						// api缓存已关闭，直接跳过
					} else {
						// api缓存已开启
						if (authResultVO.getVerify() == AuthStatusConstant.EQUAL || authResultVO.getVerify() == AuthStatusConstant.IDP_ERROR
								|| authResultVO.getVerify() == 3) {
							// 验证结果为1（通过）、100或3，不加入缓存

						} else {
							// 加入缓存
							APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
						}
					}
				}

				// 请求计费,验证100不计费
				if (authResultVO.getVerify() != 100) {
					try {
						// 是否需要计费
						if (appInfo.getBillCheck() != null && appInfo.getBillCheck().intValue() == 1) {
							// 验证productCode是否在数据字典中定义
							if (productCode != null && !"".equals(productCode)) {
								// 获取计费service
								IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
								// 根据计费service接口，实行计费
								ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
								// 判断计费是否成功
								if (resultVO.getResultCode() != 0) {
									logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
								}
							}

						}
					} catch (Exception e) {
						logger.error("计费执行失败：", e);
					}
				}

				// Uses the app certificate and encoding type from verification, while the error
				// responses pass neither.
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert,
						verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}

		} catch (Exception e) {
			// Any unexpected exception, including one from date parsing or a service call, becomes
			// a generic system error response.
			logger.error("Exception in Compare2PhotoAsynController:", e);
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		} finally {
			// insert Authentication record
			if (facePhoto != null && copyIdPhoto != null)
				insertAuthLog(facePhoto, copyIdPhoto, "web", transactionId, appInfo, authResultVO, clientIp, ownBizsn);

			// 请求并发-1
			if (rateRecorded)
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * 保存认证日志
	 */
	private void insertAuthLog(String facePhoto, String idCardPhoto, String clientType, String bizSN, AppInfoVO appInfo,
			IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		// Without an auth result there is nothing to record, which covers every request that
		// failed before the comparison ran.
		if (appInfo != null && authResultVO != null) {
			// insert Authentication record
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO);
			log.setAuthTime(new Date());
			// Success or failure comes from the service result code, not from the verify status
			// used for the response, so a completed but non-matching comparison can still count as
			// success here.
			if (authResultVO.getResult() == AuthErrorCode.success) {
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			log.setResultSource(authResultVO.getDataSource());
			// Both photos are stored in full inside the auth data text.
			log.setAuthData("facePhoto=== " + facePhoto + ", \n idCardPhoto === " + idCardPhoto);
			log.setResultCode(authResultVO.getResult() + "");
			log.setResultDesc(authResultVO.getDesc());
			log.setSimilarity(authResultVO.getSimilarity());
			log.setClientType(clientType);
			log.setUserName(authResultVO.getUserName());
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			log.setPaperNo(authResultVO.getIdNo());
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			try {
				logger.info(bizSN + ": insert log before:" + ownBizsn);
				authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
				// A user id of zero or below leaves the log without a linked user record.
				if (authResultVO.getUserId() > 0) {
					UserInfoVO userInfoVO = new UserInfoVO();
					userInfoVO.setUserId(authResultVO.getUserId());
					log.setUserInfoVO(userInfoVO);
				}
				authLogService.insertAuthLogJdbc(log);
				logger.info(bizSN + ": insert log after:" + ownBizsn);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败", e);
			}
		}
	}

}
