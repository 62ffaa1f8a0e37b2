/*
 * Handles eID identity checks posted by client applications and answers each with a JSON result.
 * doPost has ReturnMsgUtil check the request and app first, then splits the parameter string into
 * fields, answers from the error cache when an entry matches, and validates each field in turn.
 * After an optional rate-limit check it calls eidAuth, adds a token on a match, may cache a
 * non-matching result, bills, and writes the reply. Its finally block always runs insertAuthLog
 * and gives back the rate slot. doGet and init do nothing, so only POST requests get a response.
 */
package com.garlator.controller.sp.openapi.idp.eid;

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

public class EidController extends HttpServlet {

	private static Logger logger = Logger.getLogger(EidController.class);

	/**
	 * Service fields are looked up from ServiceBeanUtil on each use and stored on the servlet
	 * instance, which all concurrent requests share.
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

		logger.debug("enter into EidController.execute()...");
		
		// The encoding must be set before any parameter is read, which verifyRequest does next;
		// otherwise non-ASCII names would be decoded with the container default.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		// Declared outside the try so the finally block can see them; authResultVO stays null
		// unless eidAuth returned a result, and insertAuthLog then writes nothing.
		IDPAuthResultVO authResultVO = null;
		String transactionId = "";
		String ownBizsn = "";
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		
		// 请求数据验证相应参数（认证类型 9：eID认证）
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_EID);
		ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request, clientIp,
				DictionaryConstant.AUTH_TYPE_EID, productCode);
		// A failed verification returns before the try, so neither the log nor the rate-limit
		// cleanup runs for it.
		if (!parametersVO.isResult()) {
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}

		// 请求参数
		String name = "", idCard = "", eidIssuer = "", eidIssuerSn = "", eidSn = "", dataToSign = "", eidSign = "";
		AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
		// Created before parsing so the same number reaches eidAuth, the JSON reply as bizNo, and
		// the log row.
		ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		boolean rateRecorded = false;
		try {
			String cert = appInfoVO.getAppCert();
			String params = parametersVO.getParams();
			// Each segment is matched by substring. For data_to_sign and eid_sign everything after the
			// first '=' is kept; for the others only the text between its first and second '=' is
			// kept, and a segment with nothing after '=' gives an empty value, which the checks below
			// refuse with their parameter message.
			String[] datas = params.split("&");
			// When several segments match one field, the last one wins because each match
			// overwrites the variable.
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].contains("name=")) {
					name = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("id_card=")) {
					idCard = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("eid_issuer=")) {
					eidIssuer = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("eid_issuer_sn=")) {
					eidIssuerSn = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("eid_sn=")) {
					eidSn = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("data_to_sign=")) {
					dataToSign = datas[i].split("=", 2)[1];
				}
				if (datas[i].contains("eid_sign=")) {
					eidSign = datas[i].split("=", 2)[1];
				}
				if (datas[i].contains("transaction_id=")) {
					transactionId = datas[i].split("=", -1)[1];
				}
			}

			//缓存key
			StringBuffer cacheKey = new StringBuffer();
			// The key holds the auth type and the seven eID fields but not transaction_id or the
			// app, so two requests differing only in transaction_id share one entry, e.g.
			// auth_type=<EID>&name=A&id_card=X&...&eid_sign=S.
			cacheKey.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_EID);
			cacheKey.append("&name=").append(name);
			cacheKey.append("&id_card=").append(idCard);
			cacheKey.append("&eid_issuer=").append(eidIssuer);
			cacheKey.append("&eid_issuer_sn=").append(eidIssuerSn);
			cacheKey.append("&eid_sn=").append(eidSn);
			cacheKey.append("&data_to_sign=").append(dataToSign);// 被签名数据
			cacheKey.append("&eid_sign=").append(eidSign);// 签名值
			
			String apiResultCache = null;
			//对账检测的appCode不取缓存
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// The reconciliation app never reads the cache, so each of its calls reaches eidAuth.
			if(!appInfoVO.getAppCode().equals(reCheckCode)){
				// 从缓存中获得数据
				apiResultCache = APIErrorCacheManager.getInstance().get(cacheKey.toString());
			}
			// A cached hit returns the stored JSON as a success reply with no validation, rate
			// limiting, auth, billing or log row, since authResultVO stays null.
			if (apiResultCache != null && !"".equals(apiResultCache)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(true, "success", "success", apiResultCache, cert,
						parametersVO.getEncType());
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}

			// 重要参数验证
			// transactionId
			if (!ParameterValidate.validateNull(transactionId)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，每次请求的唯一标识不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			// A transactionId over 64 characters is refused here, before it is logged or stored as
			// the app's business number.
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，transactionId长度大于64", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info("transactionId == " + transactionId);
			// name
			if (!ParameterValidate.validateNull(name)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，用户姓名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info(transactionId + ": name received");
			// id_card
			if (!ParameterValidate.validateIdCard(idCard)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，用户身份证号码格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info(transactionId + ": idCard received");
			// eid_issuer
			if (!ParameterValidate.validateNull(eidIssuer)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，eid颁发者信息不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info("eidIssuer == " + eidIssuer);
			// eid_issuer_sn
			if (!ParameterValidate.validateNull(eidIssuerSn)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，eid颁发者证书序列号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info("eidIssuerSn == " + eidIssuerSn);
			// eid_sn
			if (!ParameterValidate.validateNull(eidSn)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，eid证书序列号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info("eidSn == " + eidSn);
			// data_to_sign
			if (!ParameterValidate.validateNull(dataToSign)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，被签名数据不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info("dataToSign == " + dataToSign);
			// eid_Sign
			if (!ParameterValidate.validateNull(eidSign)) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
						"参数错误，签名值不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}
			logger.info("eidSign == " + eidSign);
			// 接口限流
			if (appInfoVO.getRateLimit() > 0) {
				boolean result = RateCacheManager.getInstance().record(appInfoVO.getAppId(),
						DictionaryConstant.AUTH_TYPE_EID, appInfoVO.getRateLimit());
				if (!result) {
					String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail",
							"超过最大并发限制，超过" + appInfoVO.getRateLimit() + "次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(response, apiResult);
					return;
				}
				rateRecorded = true;
			}

			logger.info(transactionId + ": auth start:" + ownBizsn);
			// 调用方法
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			// Any exception thrown here or later is caught below; if authResultVO was already
			// assigned, the log row is still written.
			authResultVO  = iDPAuthService.eidAuth(name, idCard, eidIssuer,
					eidIssuerSn, eidSn, dataToSign, eidSign,
					1, ownBizsn,appInfoVO.getAppId());
			logger.info(transactionId + ": auth finsh :" + ownBizsn);
			// 检查结果是否为空 若为空
			if (authResultVO == null) {
				String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, apiResult);
				return;
			}

			JSONObject resultJson = new JSONObject();
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				//对账检测特殊appCode直接清除缓存的结果
				if(appInfoVO.getAppCode().equals(reCheckCode)){
					APIErrorCacheManager.getInstance().remove(cacheKey.toString());
				}
				
				resultJson.put("success", true);
				// 认证通过生成令牌
				String code = TokenGenerator.createToken();
				resultJson.put("code", code);
				// 存储到缓存中
				TokenBean tokenBean = new TokenBean();
				tokenBean.setToken(code);
				tokenBean.setUserId(authResultVO.getUserId());
				TokenCacheManager.getInstance().put(code, tokenBean);
			} else {
				resultJson.put("success", false);
			}
			resultJson.put("bizNo", ownBizsn);
			resultJson.put("verify", authResultVO.getVerify());
			resultJson.put("msg", authResultVO.getDesc());
			// The switch value "1" or a missing value turns caching off. Otherwise only
			// non-matching results are cached: EQUAL, IDP_ERROR and verify 3 are left out. With
			// the switch "0" and verify IDP_ERROR nothing is stored.
			String APIErrorCache_on_off = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
			if(APIErrorCache_on_off!=null && !"1".equals(APIErrorCache_on_off)
					&& authResultVO.getVerify()!=AuthStatusConstant.EQUAL
					&& authResultVO.getVerify()!=AuthStatusConstant.IDP_ERROR
					&& authResultVO.getVerify()!=3){
				APIErrorCacheManager.getInstance().put(cacheKey.toString(), resultJson.toString());
			}
			// verify为100时不计费
			if(authResultVO.getVerify()!=100){ 
				// 计费逻辑
				try {
					if (appInfoVO.getBillCheck()!=null && appInfoVO.getBillCheck() == 1 && productCode!=null && !"".equals(productCode)) {
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
						// A billing failure is only logged and never changes the reply the caller
						// gets.
						if (resultVO.getResultCode() != 0) {
							logger.error(
									"计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
			}
			String apiResult = ReturnMsgUtil.getReturnMsg(true, "success", "success", resultJson.toString(), cert,
					parametersVO.getEncType());
			ReturnMsgUtil.writeResponse(response, apiResult);
		} catch (Exception ex) {
			logger.error("Exception in EidController:", ex);
			String apiResult = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, apiResult);
		} finally {

			// Runs on every return inside the try as well as after exceptions, so each eidAuth
			// result gets a log row and each taken rate slot is released.
			insertAuthLog(transactionId, idCard, appInfoVO, authResultVO,clientIp,ownBizsn);
			if (rateRecorded)
				RateCacheManager.getInstance().removeRecord(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_EID);
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {

	}
	// 记录日志
	private void insertAuthLog(String bizSN, String idCard, AppInfoVO appInfoVO, IDPAuthResultVO authResultVO,
			String clientIp,String ownBizsn) {
		// Skipping a null appInfoVO keeps the later getOrganizationInfoVO call from failing; a
		// null result means eidAuth never answered, so there is nothing to record.
		if (appInfoVO == null || authResultVO == null) {
			return;
		}
		AuthLogVO authLogVO = new AuthLogVO();
		authLogVO.setAppInfoVO(appInfoVO);
		// bizSN is the caller's transaction_id; it is empty if parsing never reached that segment.
		authLogVO.setAppBizsn(bizSN);
		authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_EID);
		authLogVO.setAuthTime(new Date());
		// Only EQUAL counts as success; every other verify value, IDP_ERROR included, is logged as
		// a failure.
		if (authResultVO.getVerify()==AuthStatusConstant.EQUAL) {
			authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		authLogVO.setOwnBizsn(ownBizsn);
		authLogVO.setRequestIp(clientIp);

		authLogVO.setResultSource(authResultVO.getDataSource());
		// The raw id_card from the request goes into authData, while paperNo takes the id number
		// returned by eidAuth, so the two can differ.
		authLogVO.setAuthData(idCard);
		authLogVO.setResultCode(authResultVO.getResult() + "");
		authLogVO.setResultDesc(authResultVO.getDesc());
		authLogVO.setUserName(authResultVO.getUserName());
		authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		authLogVO.setPaperNo(authResultVO.getIdNo());
		authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		// 查询用户
		try {
			UserInfoVO userInfoVO = null;
			// When eidAuth gives no positive user id, the user is looked up by paper type, id
			// number and name; otherwise a VO carrying only that id is used and nothing is looked
			// up.
			if(authResultVO.getUserId()<=0){
				userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
				logger.info(bizSN + ": find user before:" + ownBizsn);
				userInfoVO = userInfoService.findByPaperNoJdbc(authLogVO.getPaperType(),
						authLogVO.getPaperNo(), authLogVO.getUserName());
				logger.info(bizSN + ": find user after:" + ownBizsn);	
			}else{
				userInfoVO=new UserInfoVO();
				userInfoVO.setUserId(authResultVO.getUserId());
			}
			
			authLogVO.setUserInfoVO(userInfoVO);
			logger.info(bizSN + ": insert log before:" + ownBizsn);
			authLogService.insertAuthLogJdbc(authLogVO);
			logger.info(bizSN + ": insert log after:" + ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

}
