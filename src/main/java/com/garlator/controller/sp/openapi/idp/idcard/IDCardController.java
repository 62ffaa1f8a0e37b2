/*
 * Handles POST requests for real-name checks that compare a name with an ID-card number, and
 * writes JSON responses through ReturnMsgUtil. The request is first checked by
 * ReturnMsgUtil.verifyRequest, which supplies the app info and a raw parameter string. The fields
 * are then parsed, an error cache is consulted, each field is validated, a per-app rate slot is
 * taken, the IDP auth service is called, and the outcome is cached, billed and returned.
 * authResultVO and rateRecorded are declared outside the try block so that the finally block can
 * write the auth log and release the rate slot on every exit.
 */
package com.garlator.controller.sp.openapi.idp.idcard;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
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

public class IDCardController extends HttpServlet {

	private static Logger logger = Logger.getLogger(IDCardController.class);
	/**
	 * These service fields are reassigned from ServiceBeanUtil right before each use rather than
	 * in init, which is left empty.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;

	/**
	 * Constructor of the object.
	 */
	public IDCardController() {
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
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		logger.info("enter into IDCardController.execute()...");

		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		// The trimmed address is passed to verifyRequest and later stored as the request IP in the
		// auth log.
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.info("clientIp == " + clientIp);

		// The same product code drives request verification and, further down, decides whether
		// billing runs at all; billing is skipped when it is null or empty.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_REALNAME);

		//验证请求
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_REALNAME, productCode);
		// This return happens before the try block, so no auth log is written and no rate slot is
		// released for rejected requests.
		if (verify.isResult() == false) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}

		String name = "";
		String idCard = "";

		String transactionId = "";
		AppInfoVO appInfo = verify.getAppInfoVO(); // 当前应用信息

		// A null result tells insertAuthLog to skip logging, so every return before the service
		// call leaves no log entry.
		IDPAuthResultVO authResultVO = null;
		boolean rateRecorded = false;

		// The business serial is created once, up front, so the log, the service call and the
		// bizNo field in the response all carry the same value.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode(""); // 内部业务流水

		try {

			String cert = appInfo.getAppCert();
			String data = verify.getParams();
			// Pairs are split on '&' and then only on the first '=', so "name=a=b" yields "a=b".
			// Later duplicates overwrite earlier ones, values are not URL-decoded, and a bare key
			// without '=' never matches a prefix.
			String datas[] = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].startsWith("name=")) {
					name = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("id_card=")) {
					idCard = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("transaction_id=")) {
					transactionId = datas[i].split("=", 2)[1];
				}
			}

			// The cache key is built from auth type, name and ID number only. Leaving out
			// transaction_id lets repeated checks of the same person under different transactions
			// share one cached result.
			StringBuffer params = new StringBuffer();
			params.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_REALNAME);
			params.append("&name=").append(name);
			params.append("&id_card=").append(idCard);

			String result = null;

			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);

			// Apps whose code equals the re-check code never read the cache, so they always reach
			// the service; on a match they also evict the entry (see the branch further down).
			if (!appInfo.getAppCode().equals(reCheckCode)) {
				result = APIErrorCacheManager.getInstance().get(
						params.toString());
			}

			// A cache hit returns the stored JSON encrypted for the app, with no service call, no
			// billing, no rate slot and, because authResultVO is still null, no log.
			if (result != null && !"".equals(result)) {
				logger.info(transactionId + ": IDCardController error Cache hit");
				String success = ReturnMsgUtil.getReturnMsg(true, "success",
						"success", result, cert, verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}

			String reCheckShanXiCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_SHANXI_CODE);
			boolean shanXiCA = false;

			// From its use below, validateNull is true when the value is present. The configured
			// value is a comma-separated list of app codes, and membership only changes which
			// builder formats the bad-ID-format error.
			if (ParameterValidate.validateNull(reCheckShanXiCode)) {
				String ShanXiCaAppId[] = reCheckShanXiCode.split(",");
				for (int i = 0; i < ShanXiCaAppId.length; i++) {
					if (appInfo.getAppCode().equals(ShanXiCaAppId[i])) {
						shanXiCA = true;
					}
				}
			}

			// Validation order is transactionId presence, then length (the message states a
			// 64-character limit), then name, then ID presence, then ID format. These errors are
			// built with a null cert and 0, unlike the success responses.
			if (!ParameterValidate.validateNull(transactionId)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，transactionId不能为空",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，transactionId长度大于64",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == " + transactionId);

			if (!ParameterValidate.validateNull(name)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，用户名不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": name received");

			if (!ParameterValidate.validateNull(idCard)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，身份证号不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": idCard received");
			if (!ParameterValidate.validateIdCard(idCard)) {
				if (!shanXiCA) {
					String error = ReturnMsgUtil.getReturnMsg(false,
							"SHECA.parameter_invalid", "参数错误，身份证号格式错误", null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				} else {
					String error = ReturnMsgUtil.getReturnMsgShXiCa(false,
							"SHECA.parameter_invalid", "参数错误，身份证号格式错误", null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}

			// A limit of zero or less disables rate limiting. The flag is set only after record
			// succeeds, so the finally block never releases a slot that was refused.
			if (appInfo.getRateLimit() > 0) {
				boolean limit = RateCacheManager.getInstance().record(
						appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_REALNAME, appInfo.getRateLimit());
				if (!limit) {
					String error = ReturnMsgUtil.getReturnMsg(
							false,
							"SHOP_rate_limit_auth_fail",
							"超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)",
							null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				rateRecorded = true;

			}

			logger.info(transactionId + ": auth start:" + ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil
					.getBean("iDPAuthService");
			authResultVO = iDPAuthService.idCardAuth(name, idCard, 1, ownBizsn,
					appInfo.getAppId(), verify.getIpdTypes());
			logger.info(transactionId + ": auth finsh :" + ownBizsn);

			// Writing an error here still leaves authResultVO null, so the finally block writes no
			// log.
			if (authResultVO == null) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}

			JSONObject object = new JSONObject();
			// Both EQUAL and 5 count as a match. Resetting verify to EQUAL means the cache check
			// and insertAuthLog then see only EQUAL for matches.
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL || authResultVO.getVerify() == 5) {

				if (appInfo.getAppCode().equals(reCheckCode)) {
					APIErrorCacheManager.getInstance().remove(params.toString());
				}

				object.put("success", true);
				// The token is stored with the user id and auth type so that a later call can
				// exchange the returned code for the verified user.
				String code = TokenGenerator.createToken(); 
				object.put("code", code); 
				TokenBean bean = new TokenBean();
				bean.setToken(code);
				bean.setUserId(authResultVO.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_REALNAME);
				TokenCacheManager.getInstance().put(code, bean); 
				object.put("verify", AuthStatusConstant.EQUAL); 
				object.put("msg", "比对一致"); 
				authResultVO.setVerify(AuthStatusConstant.EQUAL);
			} else {
				object.put("success", false);
				object.put("verify", authResultVO.getVerify());
				object.put("msg", authResultVO.getDesc());
			}
			// bizNo is added on both the match and non-match branches.
			object.put("bizNo", ownBizsn);

			String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
			//判断是否需要缓存（是否重复验证）（注意:1表示取消缓存，0表示不取消）
			if (apiErrorCache == null || "1".equals(apiErrorCache)) {
			} else {
				// Only definite non-match results are cached; IDP_ERROR and matches are left out.
				// Later requests with the same name and ID then get this exact JSON from the cache
				// at the top.
				if (authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR && authResultVO.getVerify() != 5) {
					APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
				}
			}

			// 库返回系统异常，不计费 
			if (authResultVO.getVerify() != 100) {
				// Billing errors, whether a non-zero result code or an exception, are only logged,
				// so the client still receives the auth result.
				try {
					if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1 && productCode != null && !"".equals(productCode)) {
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
						if (resultVO.getResultCode() != 0) {
							logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
			}

			String success = ReturnMsgUtil.getReturnMsg(true, "success",
					"success", object.toString(), cert, verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);

			return;

		} catch (Exception e) {
			// Here authResultVO may already be set, for example when billing setup or response
			// writing fails, so the finally block still logs the attempt.
			logger.error("Exception in IDCardController:", e);
			String error = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		} finally {
			// 记录认证日志
			insertAuthLog(transactionId, appInfo, authResultVO, clientIp, ownBizsn);

			// The rate record taken above is released whenever it was taken.
			if (rateRecorded) {
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_REALNAME);
			}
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
	 * bizSN is the client transactionId and ownBizsn is the internal serial. When the result has
	 * no positive user id, the user is looked up by ID type, ID number and name; otherwise a
	 * UserInfoVO carrying only that id is attached.
	 */
	private void insertAuthLog(String bizSN, AppInfoVO appInfo,
			IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		if (appInfo == null || authResultVO == null) {
			return; // 没有录入，说明还未真正开始处理，不需要录入日志
		}
		
		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(bizSN);
		log.setAuthType(DictionaryConstant.AUTH_TYPE_REALNAME);
		log.setAuthTime(new Date());
		// Matches are normalized to EQUAL in doPost before this runs, but 5 is still accepted here
		// as a success.
		if (authResultVO.getVerify() == AuthStatusConstant.EQUAL || authResultVO.getVerify() == 5) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}

		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		log.setResultSource(authResultVO.getDataSource());
		log.setResultCode(authResultVO.getResult() + "");
		log.setResultDesc(authResultVO.getDesc());

		log.setUserName(authResultVO.getUserName());
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(authResultVO.getIdNo());
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil
				.getBean("authLogService");
		try {
			UserInfoVO userInfo = null;
			if (authResultVO.getUserId() <= 0) {

				userInfoService = (IUserInfoService) ServiceBeanUtil
						.getBean("userInfoService");

				logger.info(bizSN + ": find user before:" + ownBizsn);
				userInfo = userInfoService.findByPaperNoJdbc(
						log.getPaperType(), log.getPaperNo(),
						log.getUserName());
				logger.info(bizSN + ": find user after:" + ownBizsn);
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(authResultVO.getUserId());
			}

			log.setUserInfoVO(userInfo);
			logger.info(bizSN + ": insert log before:" + ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			logger.info(bizSN + ": insert log after:" + ownBizsn);

		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

}
