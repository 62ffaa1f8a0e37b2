/*
 * Serves a POST endpoint that asks the identity service to compare a submitted face photo with a
 * copied ID-card photo for a named ID-card holder, and answers in JSON. doPost verifies the
 * request through ReturnMsgUtil, parses the form-style parameter string and may replay a cached
 * earlier result for the same inputs; otherwise it validates the fields, takes a per-app
 * rate-limit slot and calls the comparison, and on a match issues a token and stores the person's
 * details. Non-matching results may be cached under the joined parameters, and billing runs for
 * most outcomes. A finally block writes the auth log and releases the rate slot on each exit after
 * request verification.
 */
package com.garlator.controller.sp.openapi.idp.compare2photo;

import com.garlator.common.appletcache.OfflineAuthCacheBean;
import com.garlator.common.appletcache.OfflineBeanCacheManager;
import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.security.algorithm.imple.soft.SoftHash;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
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

/**
 * 公安图库比对2源照片比对
 * 
 */
public class CivilCompare2photoController extends HttpServlet {
	private static Logger logger = Logger.getLogger(CivilCompare2photoController.class);
	// 认证日志表
	private IAuthLogService authLogService;
	// 联网认证
	private IIDPAuthService iDPAuthService;
	// 用户信息
	private IUserInfoService userInfoService;
	// 公民用户信息
	private ICivilUserInfoService civilUserInfoService;
	@Override
	public void destroy() {
		super.destroy();
	}


	/**
	 * GET is not served: the empty body writes nothing, so only POST requests get a JSON answer.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into Compare2PhotoController.execute()...");
		// The request encoding must be set before any parameter is read, including inside
		// verifyRequest, or it has no effect.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		// The product code is used both to verify the request and to decide billing; billing is
		// skipped when it is null or empty.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(
				ConfigInfoUtil.PRODUCT_CODE_COMPARE2PHOTO_AUTH);

		// On failure this returns before the try block, so the finally block does not run: nothing
		// is logged and no rate slot is touched.
		ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(
				request, clientIp, DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO, productCode);
		if (!parametersVO.isResult()) {
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}

		// Every field starts as an empty string, so a missing key reads as "" and fails the
		// validateNull checks below; optional fields such as gender or address stay "".
		String name = "";
		String idCard = "";
		String mobile = "";
		String gender = "";
		String nation = "";
		String born = "";
		String address = "";
		String org = "";
		String effDate = "";
		String expDate = "";
		String facePhoto = "";
		String copyIdPhoto = "";
		String transactionId = "";
		AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
		IDPAuthResultVO authResultVO = null;
		// Becomes true only after a rate slot has been granted, so the finally block releases only
		// a slot this request actually took.
		boolean rateRecorded = false;
		// 本方业务流水号
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			// 合作伙伴平台证书
			String appCert = appInfoVO.getAppCert();

			// 解析请求参数
			String params = parametersVO.getParams();
			// Each pair is split on "=" and element [1] is read; an empty value reads as an
			// empty string.
			String[] param_arr = params.split("&");
			// Pairs are scanned in order and a repeated key overwrites the earlier value, so
			// "name=A&name=B" leaves name as "B".
			for (int i = 0; i < param_arr.length; i++) {
				// A pair is matched only when its key equals the field name.
				if (param_arr[i].startsWith("name=")) {
					name = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("id_card=")) {
					idCard = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("face_photo=")) {
					// Only the text up to the next "=" is kept, so "face_photo=ab==" yields "ab".
					facePhoto = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("copyId_photo=")) {
					copyIdPhoto = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("transaction_id=")) {
					transactionId = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("mobile=")) {
					mobile = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("user_gender=")) {
					gender = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("user_nation=")) {
					nation = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("user_born=")) {
					born = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("user_address=")) {
					address = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("user_org=")) {
					org = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("eff_date=")) {
					effDate = param_arr[i].split("=", -1)[1];
				}
				if (param_arr[i].startsWith("exp_date=")) {
					expDate = param_arr[i].split("=", -1)[1];
				}
			}
			// 从缓存中查询请求记录
			SoftHash softHash = new SoftHash();
			// Holds just five fields in a fixed order, for example
			// "name=A&id_card=B&mobile=C&face_photo=D&copyId_photo=E"; it is the error-cache key,
			// and transaction_id is not part of it, so identical inputs under a new transactionId
			// map to the same entry.
			StringBuffer httpParam = new StringBuffer();
			httpParam.append("name=").append(name);
			httpParam.append("&id_card=").append(idCard);
			httpParam.append("&mobile=").append(mobile);
			httpParam.append("&face_photo=").append(facePhoto);
			httpParam.append("&copyId_photo=").append(copyIdPhoto);
			// 计算摘要
			// 请求 摘要
			String reqDigest = new String(softHash.sha1Digest(httpParam.toString().getBytes()));
			String error_Result = null;
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// 非重试调用时，在缓存中查询上次结果
			if (! appInfoVO.getAppCode().equals(reCheckCode)) {
				error_Result = APIErrorCacheManager.getInstance().get(httpParam.toString());
			}
			// A cached result is sent as a success envelope without validation, rate limiting or
			// billing; authResultVO stays null, so the finally block writes no log.
			if (error_Result != null && !"".equals(error_Result)) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success", error_Result, appCert,
						parametersVO.getEncType());
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			// 验证业务参数
			if (!ParameterValidate.validateNull(transactionId)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId不能为空",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			// A transactionId longer than 64 characters is rejected.
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == " + transactionId);
			if (!ParameterValidate.validateNull(name)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户名不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": userName received");
			if (!ParameterValidate.validateNull(idCard)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": idNo received");
			if (!ParameterValidate.validateIdCard(idCard)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": mobile received");
			if (!ParameterValidate.validateNull(mobile)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": mobile received");
			if (!ParameterValidate.isMobile(mobile)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号格式错误", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}

			if (!ParameterValidate.validateNull(facePhoto)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户照片不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.debug("facePhoto == " + facePhoto);
			if (!ParameterValidate.validateNull(copyIdPhoto)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，芯片照片不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.debug("facePhoto == " + copyIdPhoto);


			// 查询限流并发认证
			if (appInfoVO.getRateLimit() > 0) {
				// Returns false when the app already holds the allowed number of calls per second
				// for this auth type.
				boolean canVisit = RateCacheManager.getInstance().record(appInfoVO.getAppId(),
						DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO, appInfoVO.getRateLimit());
				if (!canVisit) {
					String error = ReturnMsgUtil.getReturnMsg(
							false,
							"SHOP_rate_limit_auth_fail",
							"超过最大并发限制，超过" + appInfoVO.getRateLimit() + "次调用(每秒)", null, null,
							0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				rateRecorded = true;
			}

			// 从缓存中获取离线认证信息
			OfflineAuthCacheBean authJsBean = OfflineBeanCacheManager.getInstance().getAppletBeanFromCache();
			logger.info(transactionId + ": auth start:" + ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			authResultVO = iDPAuthService.compare2IdCardPhoto(name, idCard,
					facePhoto, copyIdPhoto, 1, ownBizsn,
					appInfoVO.getAppId(), 32, authJsBean,
					parametersVO.getIpdTypes());
			logger.info(transactionId + ": auth finsh :" + ownBizsn);
			// A null result returns a system error; the finally block then writes no log, because
			// insertAuthLog needs a result.
			if (authResultVO == null) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			JSONObject result = new JSONObject();
			result.put("bizNo", ownBizsn);
			// Only a match issues a token and saves the citizen record; every other verify value
			// sets success to false.
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				// For the re-check app a match clears any cached result for the same inputs, so
				// later callers no longer get the stale reply.
				if (appInfoVO.getAppCode().equals(reCheckCode)) {
					APIErrorCacheManager.getInstance().remove(httpParam.toString());
				}
				result.put("success", true);
				// 生成token
				String token = TokenGenerator.createToken();
				result.put("code", token);
				TokenBean tokenBean = new TokenBean();
				tokenBean.setToken(token);
				tokenBean.setUserId(authResultVO.getUserId());
				tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO);
				// 向内存中放入token bean
				TokenCacheManager.getInstance().put(token, tokenBean);
				// Any failure while saving the citizen record is only logged; the caller still
				// gets the success response with the token.
				try {
					civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
					CivilUserInfoVO cuiv = new CivilUserInfoVO();

					cuiv.setName(name);
					cuiv.setIdcard(idCard);
					cuiv.setMobile(mobile);
					cuiv.setBirthday(born);
					cuiv.setCardCompany(org);
					cuiv.setCardCreateDate(effDate);
					cuiv.setCardValidity(expDate);
					cuiv.setResidenceAddress(address);
					cuiv.setNation(nation);
					// An empty or non-numeric gender makes Integer.valueOf throw, which the inner
					// catch logs, so no record is stored.
					cuiv.setSex(Integer.valueOf(gender));
					cuiv.setCreateTime(new Date());
					cuiv.setIsAuthPass(DictionaryConstant.AUTH_PASS_Y);
					cuiv.setPhoto(Base64.decode(facePhoto));
					//查询身份证号和姓名，再到civil_userinfo表中判断是否有数据
					//如果有数据，就不插入，反之则插入
					List<CivilUserInfoVO> lists= null;
					CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
					qryVO.setName(name);
					qryVO.setIdcard(idCard);
					// Records are matched on name and ID number; when one exists it is left
					// unchanged and the new details are not written.
					lists = civilUserInfoService.qryByProperty(qryVO);
					if (lists!=null && lists.size() > 0) {
						logger.info("find civilUserInfo ");
					} else {
						ResultVO resultVO= civilUserInfoService.add(cuiv);
						// For add, result code 1 means success; any other value is only logged.
						if (resultVO.getResultCode() != 1) {
							logger.info("add civilUserInfo error");
						}
					}
				} catch (Exception e) {
					logger.error("保存两照比对数据失败！", e);
				}
			} else {
				result.put("success", false);
			}
			// verify and msg are returned for every outcome, so callers read the match result from
			// these fields.
			result.put("verify", authResultVO.getVerify());
			result.put("msg", authResultVO.getDesc());
			// The cache switch is read from the config properties file; a missing key disables
			// caching.
			String APIErrorCacheON_OFF = ReadPropertiesUtil.getInstance().getValueFromFile("config","APIErrorCache_on_off");
			//记录除验证通过以外的错误信息
			if (APIErrorCacheON_OFF != null && !"1".equals(APIErrorCacheON_OFF) && authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR && authResultVO.getVerify() !=3 ) {
				// 将返回参数放入缓存
				APIErrorCacheManager.getInstance().put(httpParam.toString(), result.toString());
			}
			// 计费执行
			if (authResultVO.getVerify() != 100) {
				try {
					// Billing needs billCheck equal to 1 and a non-empty product code.
					if (appInfoVO.getBillCheck() != null && appInfoVO.getBillCheck() == 1
							&& productCode != null && !"".equals(productCode)) {
						IBillService billService = (IBillService) ServiceBeanUtil
								.getBean("billService");
						ResultVO billResult = billService.billAuth(productCode,
								appInfoVO.getAppCode(), "");
						// A non-zero code from billAuth is only logged and does not change the
						// response.
						if (billResult.getResultCode() != 0) {
							logger.error("计费执行失败："+billResult.getResultCode() + ","
									+ billResult.getResultDesc());

						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
			}
			// The envelope is marked success whenever a comparison result exists; it is wrapped
			// with the partner certificate and the request's encType.
			String returnMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success", result.toString(), appCert,
					parametersVO.getEncType());
			ReturnMsgUtil.writeResponse(response, returnMsg);
			return;
		} catch (Exception e) {
			logger.error("Exception in Compare2PhotoController:" ,e);
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null,
					null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		} finally {
			// 记录认证日志
			if (facePhoto != null && copyIdPhoto != null) {
				insertAuthLog(facePhoto, copyIdPhoto,"web", transactionId, appInfoVO,
						authResultVO, clientIp, ownBizsn);
			}
			// 释放限流并发认证占位
			if (rateRecorded) {
				RateCacheManager.getInstance().removeRecord(
						appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO);
			}
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {

	}

	/**
	 * 记录认证日志
	 * @param facePhoto
	 * @param idCardPhoto
	 * @param clientType
	 * @param transactionId
	 * @param appInfoVO
	 * @param authResultVO
	 * @param clientIp
	 * @param ownBizsn
	 */
	private void insertAuthLog(String facePhoto, String idCardPhoto,String clientType,String transactionId, AppInfoVO appInfoVO,
							   IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		// Without an auth result nothing is logged, which covers cached replies, validation
		// failures, rate-limit rejections and null service results.
		if (appInfoVO == null || authResultVO == null) {
			return;
		}
		AuthLogVO authLogVO = new AuthLogVO();

		authLogVO.setAppInfoVO(appInfoVO);
		authLogVO.setAppBizsn(transactionId);
		authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO);
		authLogVO.setAuthTime(new Date());
		// The logged outcome follows the service error code in getResult, not the verify value, so
		// a completed comparison that did not match can still log as success.
		if (authResultVO.getResult() == AuthErrorCode.success) {
			authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		authLogVO.setOwnBizsn(ownBizsn);
		authLogVO.setRequestIp(clientIp);
		authLogVO.setResultSource(authResultVO.getDataSource());
		// The log stores both photo strings exactly as received.
		authLogVO.setAuthData("facePhoto=== " + facePhoto + ", \n idCardPhoto === " + idCardPhoto);
		authLogVO.setResultCode(authResultVO.getResult() + "");
		authLogVO.setResultDesc(authResultVO.getDesc());
		authLogVO.setSimilarity(authResultVO.getSimilarity());
		authLogVO.setClientType(clientType);
		authLogVO.setUserName(authResultVO.getUserName());
		authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		// The ID number comes from the service result, not from the request parameters.
		authLogVO.setPaperNo(authResultVO.getIdNo());
		// Requires the app to carry organization info; the organization id tags the log row.
		authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO()
				.getOrganizationId());

		try {
			// A user is attached only when the service returned a positive user id.
			if (authResultVO.getUserId() > 0) {
				UserInfoVO userInfoVO = new UserInfoVO();
				userInfoVO.setUserId(authResultVO.getUserId());
				authLogVO.setUserInfoVO(userInfoVO);
			}
			logger.info(transactionId + ": insert log before:" + ownBizsn);
			// The service is looked up on each call and kept in the shared servlet field.
			authLogService = (IAuthLogService) ServiceBeanUtil
					.getBean("authLogService");
			authLogService.insertAuthLogJdbc(authLogVO);
			logger.info(transactionId + ": insert log after:" + ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}
}
