/*
 * Handles POST requests that check whether a name, ID card number and mobile number belong
 * together, and answers with JSON. After the shared request check, it parses the form-style
 * parameter string and may answer from an error cache keyed by those three values. Otherwise it
 * validates the fields, applies a per-app rate limit and calls the identity-provider service. A
 * match yields a token stored in the token cache, some failures are cached, and the call may be
 * billed. A finally block writes an auth log and releases the rate slot on every exit, including
 * early returns.
 */
package com.garlator.controller.sp.openapi.idp.mobile;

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
import com.garlator.security.algorithm.imple.soft.SoftHash;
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

/**
 * 手机号实名认证接口
 */
public class MobileController extends HttpServlet {

	private static Logger logger = Logger.getLogger(MobileController.class);
	/**
	 * These service references are fetched from ServiceBeanUtil where they are used and stored
	 * here; init does not set them.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into MobileController.execute()...");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_MOBILE);
		// Checks the common parameters for the mobile auth type. On success it carries the app
		// info, the parameter string, the encryption type and the IdP types used below.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_MOBILE, productCode);
		if (!verify.isResult()) { // 公共参数验证不通过
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		String name = "";
		String idCard = "";
		String mobile = "";
		// Stays 1 when the request has no idType pair or when that pair has no value.
		int idType = 1;

		String transactionId = "";
		AppInfoVO appInfo = verify.getAppInfoVO();
		IDPAuthResultVO authResultVO = null;
		// Set only once a rate slot was actually recorded, so the finally block releases only what
		// was taken.
		boolean rateRecorded = false;

		// Created before the try so the finally block's log can use it. It is also returned to the
		// caller as bizNo.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			String cert = appInfo.getAppCert();
			String data = verify.getParams();
			// Keys other than name (matched as "name=" at the start of the pair) are matched by
			// substring, so any pair whose text contains a key name sets that field, and a later
			// match overwrites an earlier one. A matched pair with nothing after "=" gives "".
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].startsWith("name=")) {
					name = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("id_card")) {
					idCard = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("mobile_num")) {
					mobile = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("transaction_id")) {
					transactionId = datas[i].split("=", -1)[1];
				}
				
				if(datas[i].contains("idType")) {
					// Without the -1 limit, "idType=" splits into one element, so the length check
					// leaves idType at 1. A non-numeric value throws and ends in the system-error
					// reply from the outer catch.
					String[] idTypeStr = datas[i].split("=");
					if (idTypeStr.length == 2) {
						idType = Integer.parseInt(datas[i].split("=")[1]);
					}
				}
			}
			SoftHash hash = new SoftHash();
			StringBuffer params = new StringBuffer();
			// The rebuilt string is the error-cache key. Name A, ID card B and mobile C give
			// "name=A&id_card=B&mobile_num=C", so the same three values map to one entry whatever
			// order the request used.
			params.append("name=" + name);
			params.append("&id_card=" + idCard);
			params.append("&mobile_num="+ mobile);
			new String(hash.sha1Digest((params.toString()).getBytes()));
			/**
			 * 验证缓存
			 */
			String result = null;
			// 复核应用id
	        String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
	        logger.info("复核应用id:"+reCheckCode);
	        logger.info("应用id:"+appInfo.getAppCode());
			// The re-check app skips the cache lookup, so it always reaches the provider. Its
			// successful results later evict the cached entry.
			if (!appInfo.getAppCode().equals(reCheckCode)) {
				logger.info(transactionId + ": 手机号实名认证进入缓存");
				
				result = APIErrorCacheManager.getInstance().get(params.toString());
				logger.info("缓存结果result:"+result);
			}
			// A cache hit returns the stored JSON before any field validation or rate limiting. No
			// log is written because authResultVO stays null.
			if (result != null && !"".equals(result)) {
				logger.info(transactionId + ": MobileController error Cache hit");
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}
			// 使用特殊返回格式的应用列表
			String reCheckShanXiCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_SHANXI_CODE);
			boolean shanXiCA = false;
			// Apps listed in the comma-separated config value get the alternative error format,
			// which is used only for the ID card and mobile format errors below.
			if (ParameterValidate.validateNull(reCheckShanXiCode)) {
				String[] ShanXiCaAppId = reCheckShanXiCode.split(",");
				for (int i = 0; i < ShanXiCaAppId.length; i++) {
					if (appInfo.getAppCode().equals(ShanXiCaAppId[i])) {
						shanXiCA = true;
					}
				}
			}
			// These checks run in this order and stop at the first failure, each answering with a
			// parameter_invalid error.
			if (!ParameterValidate.validateNull(transactionId)) {// 校验
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {// 长度校验
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == " + transactionId);
			if (!ParameterValidate.validateNull(name)) {// 校验
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": userName received");
			if (!ParameterValidate.validateNull(idCard)) {// 校验
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": idNo received");
			if (!ParameterValidate.validateIdCard(idCard)) {// 校验
				if (shanXiCA) {
					String error = ReturnMsgUtil.getReturnMsgShXiCa(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				} else {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}
			if (!ParameterValidate.validateNull(mobile)) {// 校验
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": mobile received");
			// 手机号码校验
			if (!ParameterValidate.isMobile(mobile) ) {
				if (shanXiCA) {
					String error = ReturnMsgUtil.getReturnMsgShXiCa(false, "SHECA.parameter_invalid", "参数错误，手机号格式错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				} else {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号格式错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}
			
			// 限流校验
			if (appInfo.getRateLimit().intValue() > 0) {
				boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_MOBILE, appInfo.getRateLimit());
				if (!limit) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail",
							"超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				rateRecorded = true;
			}
			
			logger.info(transactionId + ": auth start:" + ownBizsn);
			
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			
			authResultVO = iDPAuthService.mobileAuth(name,idCard, mobile,idType, 1, ownBizsn, appInfo.getAppId(),verify.getIpdTypes(),6,null,null);
			
			logger.info(transactionId + ": auth finsh :" + ownBizsn);
			
			// A null result gives a system error. The log is skipped, but any rate slot is still
			// released in the finally block.
			if (authResultVO == null) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			JSONObject object = new JSONObject();
			object.put("bizNo", ownBizsn);
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				// Clears any failure cached for these values, so other apps stop receiving it.
				if (appInfo.getAppCode().equals(reCheckCode)) {
					APIErrorCacheManager.getInstance().remove(params.toString());
				}
				object.put("success", true);
				// The token is returned as code and maps to the matched user id and the mobile
				// auth type in the token cache.
				String code = TokenGenerator.createToken();	
				object.put("code", code);
	    		TokenBean bean = new TokenBean();
	    		bean.setToken(code);
	    		bean.setUserId(authResultVO.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_MOBILE);
				TokenCacheManager.getInstance().put(code,bean);
			} else {
				object.put("success", false);
			}
			object.put("verify", authResultVO.getVerify());
			object.put("msg", authResultVO.getDesc());
			String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
			// Caching is on only when the switch exists and is not "1"; a missing value or "1"
			// leaves this branch empty.
			if (apiErrorCache == null || "1".equals(apiErrorCache)) {

			} else {
				// 结果码不为1、100、3时放入错误缓存
				logger.info(transactionId + ": 手机号实名认证返回结果码："+authResultVO.getVerify());
				// Outcomes other than EQUAL, IDP_ERROR and 3 are cached under the three-value key.
				// A repeat request then gets this same JSON, including its bizNo, without calling
				// the provider.
				if (authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR && authResultVO.getVerify() !=3) {
					APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
					logger.info(transactionId + ": 手机号实名认证存放缓存");
				}
			}
			if (authResultVO.getVerify() != 100) {//结果码为100时不计费
				//开始计费
				try{
					// Billing runs only for apps with billCheck 1 and a non-empty product code.
					// Any failure is logged and never changes the response.
					if (appInfo.getBillCheck() != null && appInfo.getBillCheck().intValue() == 1 && productCode != null && !"".equals(productCode)) {
						IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(),"");
						if(resultVO.getResultCode() != 0) {
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				}catch (Exception e) {
					logger.error("计费执行失败：",e);
				}
				
			}
			// Success replies are built with the app certificate and encryption type, while the
			// error replies above pass null and 0.
			String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);
		} catch (Exception e) {
			logger.error("Exception in MobileController:", e);
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
		} finally {
			// 记录日志
			insertAuthLog(transactionId, mobile, appInfo, authResultVO, clientIp, ownBizsn);
			// The rate record taken above is released whenever it was taken.
			if (rateRecorded) {
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_MOBILE);
			}
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
	}

	/**
	 * Builds and stores one log record for each provider call. The result is SUCCESS only for
	 * EQUAL, and the paper type is always the ID card type.
	 */
	private void insertAuthLog(String bizSN, String mobile, AppInfoVO appInfo, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		if (appInfo == null || authResultVO == null) {
			return;
		}
		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);

		log.setAppBizsn(bizSN);
		log.setAuthType(DictionaryConstant.AUTH_TYPE_MOBILE);
		log.setAuthTime(new Date());
		if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		log.setResultSource(authResultVO.getDataSource());
		log.setAuthData(mobile);
		log.setResultCode(authResultVO.getResult() + "");
		log.setResultDesc(authResultVO.getDesc());
		log.setUserName(authResultVO.getUserName());
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(authResultVO.getIdNo());
		log.setMobilephone(mobile);
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try {

			UserInfoVO userInfo = null;
			// A user id of zero or below triggers a lookup by paper type, number and name.
			// Otherwise a bare VO carrying just the id is used.
			if (authResultVO.getUserId() <= 0) {// 无用户id时按证件号查询用户
				userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
				logger.info(bizSN + ": find user before:" + ownBizsn);
				userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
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
