/*
 * Runs a combined identity check over several verification types enabled for the calling app, and
 * answers with one JSON result. A POST is first verified by ReturnMsgUtil. The app's
 * comma-separated type codes then pick which form fields are read and validated, and an SMS code
 * is checked when both a mobile number and a code are present. A key built from the submitted
 * values is looked up in APIErrorCacheManager; on a miss the request passes the per-app rate
 * limiter, and IIDPAuthService is called once per enabled type, with failures gathered in an error
 * array. A passing request gets a token stored in TokenCacheManager, other non-passing results are
 * cached under the key, and billing runs; the finally block writes an audit log and releases the
 * rate slot.
 */
package com.garlator.controller.sp.openapi.idp.alliance;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.ISmsAuthService;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * Only POST carries the flow. The service fields below are refilled by a bean lookup each time
 * they are used, not set once in init.
 */
public class AllianceController extends HttpServlet {
	private static Logger logger = Logger.getLogger(AllianceController.class);
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;//用户信息记录

	public void destroy() {
		super.destroy();
	}

	/**
	 * A GET writes no body, so callers must use POST.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		logger.debug("enter into BankController.execute()...");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		String clientIp = HttpUtil.getRemortIP(request).trim();

		logger.debug("clientIp == " + clientIp);

		// The product code is used both for request verification and later for billing; billing is
		// skipped when it is null or empty.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(
			ConfigInfoUtil.PRODUCT_CODE_ALLIANCE_AUTH);


		// verifyRequest supplies the app record, the raw parameter string, the encryption type and
		// the IDP types used below; on failure it already carries a ready error message.
		ParametersVO jsonVO = ReturnMsgUtil.verifyRequest(request, clientIp,
			DictionaryConstant.ALLIANCE_AUTH, productCode);
		if(jsonVO.isResult()==false){
			ReturnMsgUtil.writeResponse(response, jsonVO.getError());
			return;
		}
		String realUserName ="";
		String realIdNo = "";
		int type = 0;
		String transactionId = "";
		String mobileNum = "";
		String bankCard = "";

		String clientType = "";
		String facePhoto = "";
		String smsCode = "";
		// appInfo lives outside the try because the finally block passes it to the audit log and
		// to the rate-limit release.
		AppInfoVO appInfo = null;
		appInfo = jsonVO.getAppInfoVO();

		//根据appinfo获取联盟权限
		String allianceauth = appInfo.getAllianceAuth();
		// Entries longer than two characters are dropped, so "4,19,abc" yields the types [4, 19];
		// only the codes 4, 7, 1 and 19 are acted on below.
		String[] auth = allianceauth.split(",");

		List<String> authtype = new ArrayList<>();
		for (int i = 0; i < auth.length; i++) {
			if(auth[i].length()<=2){
				authtype.add(auth[i]);
			}
		}

		// authResultVO keeps only the last service result. rateRecorded lets finally release a
		// rate slot only when one was actually taken.
		IDPAuthResultVO authResultVO = null;
		boolean rateRecorded = false;
		// ownBizsn is this server's own serial: it is passed to every service call, returned as
		// bizNo and written to the audit log.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			String cert = appInfo.getAppCert();

			String data = jsonVO.getParams();

			//根据接口获取参数，判断临时变量
			String[] pams = data.split("&");
			// Each enabled type decides which fields are captured. With types 4 and 19, the pairs
			// "name=A&mobile_num=M&smsCode=S" fill name on pass 4 and mobile and smsCode on pass
			// 19; a pair read on two passes gets the same value both times.
			for (String str : authtype) {
				for (int i = 0; i < pams.length; i++) {
					if(str.equals("4")||str.equals("7")||str.equals("1")){
						// name, smsCode and bankNo match only at the start of a pair. The other
						// keys match anywhere in the pair, so "x_id_card=5" also sets realIdNo to
						// 5.
						if (pams[i].startsWith("name=")) {
							realUserName = paramValue(pams[i]);
						}
						if (pams[i].contains("id_card")) {
							realIdNo = paramValue(pams[i]);
						}
						if (pams[i].contains("transaction_id")) {
							transactionId = paramValue(pams[i]);
						}
					}
					if(str.equals("7")||str.equals("19")){
						if (pams[i].startsWith("smsCode=")) {
							smsCode = paramValue(pams[i]);
						}
						if (pams[i].contains("mobile_num")) {
							mobileNum = paramValue(pams[i]);
						}
					}
					if(str.equals("7")){
						if (pams[i].startsWith("bankNo=")) {
							bankCard = paramValue(pams[i]);
						}
					}
					if(str.equals("1")){
						if (pams[i].contains("client_type")) {
							clientType = paramValue(pams[i]);
						}
						if (pams[i].contains("face_photo")) {
							facePhoto = paramValue(pams[i]);
						}
					}
				}
			}
			//根据临时变量，进行条件判断，是否符合条件
			StringBuffer sb = new StringBuffer();
			// 异常返回值缓存
			sb.append("auth_type=").append(DictionaryConstant.ALLIANCE_AUTH);
			// The cache key begins with the alliance auth type and appends the raw values for each
			// type. With types 4 and 7, name and id_card are appended once per type, so identical
			// requests build identical keys for the lookup below.
			for (String str : authtype) {

				if(str.equals("4")||str.equals("7")||str.equals("1")){
					sb.append("&name=").append(realUserName);
					sb.append("&id_card=").append(realIdNo);
					// Types 4, 7 and 1 share these identity checks. The first check that fails
					// writes its error and returns, so a request reports only one error.
					if (!ParameterValidate.validateNull(transactionId)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，transactionId不能为空", null,
							null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					// A transactionId longer than 64 characters is rejected; the value is later
					// stored as the log's app serial.
					if (!ParameterValidate.validateStringLength(transactionId, 64)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null,
							null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					logger.info("transactionId == " + transactionId);
					if (!ParameterValidate.validateNull(realUserName)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null,
							0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					logger.info(transactionId + ": userName received");

					if (!ParameterValidate.validateNull(realIdNo)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，身份证号不能为空", null,
							null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					logger.info(transactionId + ": idNo received");

					if (!ParameterValidate.validateIdCard(realIdNo)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，身份证号格式错误", null,
							null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}

				}

				if(str.equals("19")){

					sb.append("&mobile_num=").append(mobileNum);

				}
				if(str.equals("7")){
					sb.append("&bank_card=").append(bankCard);
					// An empty mobile is left out of the key but still allowed for bank checks. It
					// is set to null so that the SMS check below and bankAuth receive null instead
					// of "".
					if (mobileNum != null && !"".equals(mobileNum)) {
						sb.append("&mobile_num=").append(mobileNum);
					}
					if (ParameterValidate.validateNull(mobileNum)) {
						logger.info(transactionId + ": mobile received");
						if (!ParameterValidate.isMobile(mobileNum)) {
							String errorMsg = ReturnMsgUtil.getReturnMsg(false,
								"SHECA.parameter_invalid", "参数错误，手机号格式错误",
								null, null, 0);
							ReturnMsgUtil.writeResponse(response, errorMsg);
							return;
						}
					} else {
						mobileNum = null;
					}

					if (!ParameterValidate.validateNull(bankCard)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，银行卡号不能为空", null,
							null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					logger.info(transactionId + ": bankNo received");

				}
				// For SMS auth the mobile format is checked only when a number was given, but the
				// SMS code is always required.
				if(str.equals("19")) {
					if (ParameterValidate.validateNull(mobileNum)) {
						logger.info(transactionId + ": mobile received");
						if (!ParameterValidate.isMobile(mobileNum)) {
							String errorMsg = ReturnMsgUtil.getReturnMsg(false,
								"SHECA.parameter_invalid", "参数错误，手机号格式错误",
								null, null, 0);
							ReturnMsgUtil.writeResponse(response, errorMsg);
							return;
						}
					}
					if (!ParameterValidate.validateNull(smsCode)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，验证码不能为空", null, null,
							0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					logger.info(transactionId + ": smsCode received");
				}
				/**
				 * 查验手机短信
				 */
				if (null != mobileNum && !mobileNum.equals("") && null != smsCode && !smsCode.equals("")) {
					// This is reached on each pass of the type loop once both mobile and code are
					// non-empty. A null result, or any result code other than 1, ends the request.
					ISmsAuthService smsAuthService = (ISmsAuthService) ServiceBeanUtil.getBean("smsAuthService");
					ResultVO resultVO = smsAuthService.validateSms(mobileNum, smsCode);

					if (resultVO == null) {
						logger.error("validateSms returned null");
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.sms_mobile_fail", "手机验证码错误", null, null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					// A service code other than 1 is returned to the caller as the error code,
					// together with the service's own description.
					if (resultVO.getResultCode() != 1) {
						logger.error(resultVO.getResultDesc());
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							resultVO.getResultCode() + "", resultVO.getResultDesc(),
							null, null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
				}
				if(str.equals("1")){

					// Face auth adds the photo to the key and requires both the client type and
					// the photo.
					sb.append("&facePhoto=").append(facePhoto);
					if (!ParameterValidate.validateNull(clientType)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
							"参数错误，客户端类型不能为空", null, null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					logger.info("clientType == " + clientType);

					if (!ParameterValidate.validateNull(facePhoto)) {
						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，人脸照片不能为空", null,
							null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);
						return;
					}
					logger.info(transactionId + ": facePhoto received");
				}
			}



			// Only non-passing results are ever stored under this key, so a hit replays the
			// earlier payload in a success envelope without calling the services or the rate
			// limiter. The audit log is also skipped, because authResultVO stays null.
			String msg = APIErrorCacheManager.getInstance().get(
				sb.toString());
			if (msg != null && !"".equals(msg)) {
				String errorMsg = ReturnMsgUtil.getReturnMsg(true,
					"success", "success", msg, cert, jsonVO.getEncType());
				ReturnMsgUtil.writeResponse(response, errorMsg);
				return;
			}

			// A limit of zero or less turns throttling off. When record refuses, the request ends
			// before any service call and no slot is released later.
			if (appInfo.getRateLimit() > 0) {
				// 并发控制
				boolean sign = RateCacheManager.getInstance().record(
					appInfo.getAppId(),
					DictionaryConstant.ALLIANCE_AUTH,
					appInfo.getRateLimit());
				if (!sign) {
					String errorMsg = ReturnMsgUtil.getReturnMsg(
						false,
						"SHOP_rate_limit_auth_fail",
						"超过最大并发限制，超过" + appInfo.getRateLimit()
							+ "次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(response, errorMsg);
					return;
				}
				rateRecorded = true;
			}

			// isRight becomes true as soon as any one type passes. Each failing type, whether
			// verify is 2 or the result is null, adds one entry to errRecord.
			boolean isRight = false;
			JSONArray errRecord = new JSONArray();
			JSONObject temp;
			for (String str : authtype) {
				 if(str.equals("4")){
					logger.info("enter into AUTH_TYPE_REALNAME");
					logger.info(transactionId + ": auth start:" + ownBizsn);
					iDPAuthService = (IIDPAuthService) ServiceBeanUtil
						.getBean("iDPAuthService");
					authResultVO = iDPAuthService.idCardAuth(
						realUserName, realIdNo,
						1, ownBizsn,
						appInfo.getAppId(), jsonVO.getIpdTypes());
					logger.info(transactionId + ": auth finsh :" + ownBizsn);
					// For the real-name type a null result ends the request at once; for the other
					// types a null result only adds a failure entry.
					if (authResultVO == null) {

						String errorMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.realname_auth_fail", "实名认证失败", null, null, 0);
						ReturnMsgUtil.writeResponse(response, errorMsg);

						return;
					}
					if (authResultVO.getVerify() == 2) {
						temp = new JSONObject();
						temp.put("auth_type", DictionaryConstant.AUTH_TYPE_REALNAME);
						temp.put("result_code", "false");
						temp.put("description", "实名认证不通过");
						errRecord.add(temp);
					} else {
						isRight = true;
					}

			}else if(str.equals("19")){
					logger.info("enter into AUTH_TYPE_MOBILE_SMS");
					logger.info(transactionId + ": auth start:" + ownBizsn);
					iDPAuthService = (IIDPAuthService) ServiceBeanUtil
						.getBean("iDPAuthService");
					// mobileAuth receives type, which is still 0. Name and id are empty unless
					// type 4, 7 or 1 is also enabled, since only those passes capture them.
					authResultVO = iDPAuthService.mobileAuth(
						realUserName, realIdNo, mobileNum, type,
						1, ownBizsn,
						appInfo.getAppId(), jsonVO.getIpdTypes(),
						6, null, null);
					logger.info(transactionId + ": auth finsh :" + ownBizsn);
					if (authResultVO == null
						|| authResultVO.getVerify() == 2) {
						ReturnMsgUtil.getReturnMsg(false,
							"SHECA.sms_auth_fail", "手机认证失败（验证码）", null, null, 0);
						temp = new JSONObject();
						temp.put("auth_type", DictionaryConstant.AUTH_TYPE_MOBILE_SMS);
						temp.put("result_code", "false");
						temp.put("description", "手机（验证码）实名认证不通过");
						errRecord.add(temp);
					}else{
						isRight = true;
					}
				}else if(str.equals("7")){
					logger.info("enter into AUTH_TYPE_BANK");
					iDPAuthService = (IIDPAuthService) ServiceBeanUtil
						.getBean("iDPAuthService");

					// mobileNum may be null here when no number was sent, because of the nulling
					// in the bank validation above.
					authResultVO = iDPAuthService.bankAuth(realUserName, realIdNo,
						mobileNum, bankCard,
						1, ownBizsn,
						appInfo.getAppId(), jsonVO.getIpdTypes(),
						7, null, null,
						null);
					if (authResultVO == null
						|| authResultVO.getVerify() == 2) {
						ReturnMsgUtil.getReturnMsg(false,
							"SHECA.bank_auth_fail", "银联卡认证失败", null, null, 0);
						temp = new JSONObject();
						temp.put("auth_type", DictionaryConstant.AUTH_TYPE_BANK);
						temp.put("result_code", "false");
						temp.put("description", "银联卡实名认证不通过");
						errRecord.add(temp);
					}else{
						isRight = true;
					}
				}else if(str.equals("1")){
					logger.info("enter into AUTH_TYPE_FACE");
					iDPAuthService = (IIDPAuthService) ServiceBeanUtil
						.getBean("iDPAuthService");
					authResultVO = iDPAuthService.faceAuth(realUserName, realIdNo,
						facePhoto, clientType,
						1, ownBizsn,
						appInfo.getAppId(), jsonVO.getIpdTypes(), "1", 1);
					if (authResultVO == null
						|| authResultVO.getVerify() == 2) {
						ReturnMsgUtil.getReturnMsg(false, "SHECA.fac_auth_fail",
							"人脸认证失败", null, null, 0);
						temp = new JSONObject();
						temp.put("auth_type", DictionaryConstant.AUTH_TYPE_FACE);
						temp.put("result_code", "false");
						temp.put("description", "人脸识别认证不通过");
						errRecord.add(temp);
					}else{
						isRight = true;
					}
				}
			}
			// Because authResultVO holds the last call's result, this branch fires when no
			// recognised type is enabled or the last service returned null. For example, types
			// "4,7" with bankAuth returning null end here even though type 4 passed.
			if (authResultVO == null) {
				String errorMsg = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.realname_auth_fail", "实名认证失败", null, null, 0);
				ReturnMsgUtil.writeResponse(response, errorMsg);
				return;
			}
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("bizNo", ownBizsn);
			jsonObj.put("error",errRecord);

				// Success needs either a last result equal to EQUAL or at least one passing type.
				// The one-time code is stored in TokenCacheManager under itself, together with the
				// last result's user id.
				if (authResultVO.getVerify() == AuthStatusConstant.EQUAL || isRight) {
					jsonObj.put("success", true);

					String code = TokenGenerator.createToken();
					jsonObj.put("code", code);

					TokenBean token = new TokenBean();
					token.setToken(code);
					token.setUserId(authResultVO.getUserId());
					token.setAuthType(DictionaryConstant.ALLIANCE_AUTH);
					TokenCacheManager.getInstance().put(code, token);
				} else {
					jsonObj.put("success", false);
					jsonObj.put("sequence", "2");
				}
				// verify and msg always come from the last service called, not from all the types.
				jsonObj.put("verify", authResultVO.getVerify());
				jsonObj.put("msg", authResultVO.getDesc());

			// Non-passing results are cached except IDP_ERROR. An IDP error therefore goes back to
			// the services on the next identical request, while other failures are replayed from
			// the cache.
			if (!isRight && authResultVO.getVerify() != AuthStatusConstant.EQUAL
				&& authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR) {
				APIErrorCacheManager.getInstance().put(sb.toString(),
					jsonObj.toString());
			}
			// 计费
			if (authResultVO.getVerify() != 100) {
				try {
					if (appInfo.getBillCheck() != null
						&& appInfo.getBillCheck() == 1
						&& productCode != null
						&& !"".equals(productCode)) {
						IBillService billService = (IBillService) ServiceBeanUtil
							.getBean("billService");
						ResultVO resultVO = billService.billAuth(
							productCode, appInfo.getAppCode(), "");
						if (resultVO.getResultCode() != 0) {
							logger.error("计费执行失败："
								+ resultVO.getResultCode() + ","
								+ resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
			}

			// The result JSON is wrapped using the app certificate and the encryption type from
			// the verified request, the same as on the cache-hit path.
			String errorMsg = ReturnMsgUtil.getReturnMsg(true, "success",
				"success", jsonObj.toString(), cert, jsonVO.getEncType());
			ReturnMsgUtil.writeResponse(response, errorMsg);

		} catch (Exception e) {
			// Any unexpected exception becomes a generic system error. Early validation returns
			// also pass through finally.
			logger.error("Exception in BankController:", e);

			String errorMsg = ReturnMsgUtil.getReturnMsg(false,
				"SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, errorMsg);

		} finally {
			// 后续处理
			insertAuthLog(transactionId, mobileNum, bankCard, appInfo, authResultVO,
				clientIp, ownBizsn);
			// The audit log above runs on every exit but does nothing until a service result
			// exists. The rate slot is released only when record accepted the call.
			if (rateRecorded) {
				// 删除并发记录
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(),
					DictionaryConstant.ALLIANCE_AUTH);
			}
		}
	}

	public void init(ServletConfig config) throws ServletException {

	}

	/**
	 * Returns everything after the first '=', so "a=b=c" yields "b=c" and a pair without '='
	 * yields "". The value is not URL-decoded.
	 */
	private static String paramValue(String pair) {
		int idx = pair.indexOf('=');
		return idx < 0 ? "" : pair.substring(idx + 1);
	}

	/**
	 * Builds and stores one audit record. It returns silently when there is no app or no service
	 * result, as after validation failures or cache hits.
	 */
	private void insertAuthLog(String transactionId, String mobileNum,
							   String bankCard, AppInfoVO appInfo, IDPAuthResultVO authResultVO,
							   String ip, String bizSN) {
		if (appInfo == null || authResultVO == null) {
			return;
		}

		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(transactionId);
		// The log's auth type is fixed at 7 and its auth data is the bank card, whichever types
		// ran. Only EQUAL on the last result counts as success, so a pass on an earlier type
		// followed by a failing last type is logged as a failure.
		log.setAuthType(7);
		log.setAuthTime(new Date());
		if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(bizSN);
		log.setRequestIp(ip);
		log.setResultSource(authResultVO.getDataSource());
		log.setAuthData(bankCard);
		log.setResultCode(authResultVO.getResult() + "");
		log.setResultDesc(authResultVO.getDesc());
		log.setUserName(authResultVO.getUserName());
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(authResultVO.getIdNo());
		log.setMobilephone(mobileNum);
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil
			.getBean("authLogService");
		//记录用户信息
		try {
			UserInfoVO userInfoVO = null;
			//是否已填写UserId
			if (authResultVO.getUserId() <= 0) {
				userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
				logger.info(transactionId + ": find user before:" + bizSN);
				userInfoVO = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
				logger.info(transactionId + ": find user after:" + bizSN);
			} else {
				userInfoVO = new UserInfoVO();
				userInfoVO.setUserId(authResultVO.getUserId());
			}
			log.setUserInfoVO(userInfoVO);

			logger.info(transactionId + ": insert log before:" + bizSN);
			//记录认证日志
			authLogService.insertAuthLogJdbc(log);
			logger.info(transactionId + ": insert log after:" + bizSN);
		} catch (ServiceException e) {
			// Only ServiceException is caught here. The failure is logged, and the response
			// already written is not affected.
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

}
