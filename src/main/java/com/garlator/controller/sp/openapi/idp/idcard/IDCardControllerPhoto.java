/*
 * Handles a POST that checks a name and ID-card number through the IDP auth service and answers
 * with a JSON result holding a photo, a token code and a bill number. doPost verifies the request,
 * parses the name, id_card and transaction_id parameters, and may answer from a cache of earlier
 * failed results before validating anything. It then applies a per-app concurrency limit, calls
 * the auth service, builds the reply, may cache a failed result and may bill the app. Its finally
 * block writes an auth log through insertAuthLog and releases any concurrency slot it took.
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

/**
 * 根据姓名、身份证号获取照片
 */
public class IDCardControllerPhoto extends HttpServlet {

	private static Logger logger = Logger.getLogger(IDCardControllerPhoto.class);
	/**
	 * These service fields are filled from ServiceBeanUtil lookups inside doPost and insertAuthLog
	 * on each request, not in init, so they hold whatever the latest request assigned.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)	throws ServletException, IOException {
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		logger.debug("enter into IDCardController.execute()...");
		// Empty defaults keep the validation below meaningful when a parameter is absent from the
		// request string.
		String name = "", idCard = "";
	
		String transactionId = "";
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("application/json;charset=UTF-8");// 设置浏览器以UTF-8，进行解码显示
		resp.setCharacterEncoding("UTF-8");

		String clientIp = HttpUtil.getRemortIP(req).trim();
		logger.debug("clientIp == " + clientIp);
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_QRYIDPHOTO);
		// verifyRequest decides whether the app may call this auth type and yields the app info
		// and the parameter string; on failure its error is written and the method returns before
		// the try, so the finally block and the auth log are skipped.
		ParametersVO paramsVO = ReturnMsgUtil.verifyRequest(req, clientIp, DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, productCode);
		if (paramsVO.isResult() == false) {
			ReturnMsgUtil.writeResponse(resp, paramsVO.getError());
			return;
		}
		
		AppInfoVO appInfoVO = paramsVO.getAppInfoVO();
		// Stays null until the auth service answers. The finally block writes the auth log only
		// when it is non-null, so early returns write none.
		IDPAuthResultVO  authResultVO = null;
		// The server-side bill number goes into the reply as bizNo and ties together the log lines
		// and the auth log record for this request.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		// Set only when RateCacheManager accepted this call, so the finally block releases only a
		// slot that was actually taken.
		boolean rateRecorded = false;
		try {

			String appCert = appInfoVO.getAppCert();
			String params = paramsVO.getParams();
			
			/**
			 * 各参数必须包含， 参数可顺序可无序
			 * 姓名		name	name	是
			 * 身份证号	id_card	idCard	是
			 * transactionId	请求流水	transactionId	是	64	string
			 */
			String paramsArr[] = params.split("&");
			// Each "&"-separated pair is matched by prefix and the text between the first and
			// second "=" is kept, so "name=" yields an empty string and a later duplicate pair
			// overwrites an earlier one.
			for (int i = 0; i < paramsArr.length; i++){
				if(paramsArr[i].startsWith("name=")){
					name = paramsArr[i].split("=", -1)[1];
				}
				if(paramsArr[i].startsWith("id_card=")){
					idCard = paramsArr[i].split("=", -1)[1];
				}
				if(paramsArr[i].startsWith("transaction_id=")){
					transactionId = paramsArr[i].split("=", -1)[1];
				}
			}
			
			
			// The cache key uses only the auth type, name and ID number, so the same person
			// queried by any app hits the same cached failure.
			StringBuffer keyBuffer = new StringBuffer();
			keyBuffer.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);
			keyBuffer.append("&name=").append(name);
			keyBuffer.append("&id_card=").append(idCard);

			String retString = null;
			
			String appcheckcode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);//专门针对补登查询接口设置的appCode
			// The app whose code equals the configured check code always skips the cache lookup,
			// so its queries always reach the auth service.
			if(!appInfoVO.getAppCode().equals(appcheckcode)){
				retString = APIErrorCacheManager.getInstance().get(keyBuffer.toString());
			}
			
			// A cache hit is answered before transactionId, name and ID format are validated and
			// before the rate limit, and authResultVO stays null, so no auth log is written.
			if( null!= retString && !"".equals(retString) ){
				logger.info(transactionId + ": IDCardControllerPhoto error Cache hit");
				retString = ReturnMsgUtil.getReturnMsg(true, "success","success", retString, appCert, DictionaryConstant.ENC_TYPE_ENVELOPE);
				ReturnMsgUtil.writeResponse(resp, retString);
				return;
			}

			logger.info(transactionId + ": ownBizsn:"+ownBizsn);
			if (!ParameterValidate.validateNull(transactionId)) {
				String retStr = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid","参数错误，transactionId不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(resp, retStr);
				return;
			}
			logger.info("transactionId == " + transactionId);
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String retStr = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid","参数错误，transactionId长度大于64", null, null, 0);
				ReturnMsgUtil.writeResponse(resp, retStr);
				return;
			}
			if (!ParameterValidate.validateNull(name)) {
				String retStr = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid","参数错误，用户名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(resp, retStr);
				return;
			}
			logger.info(transactionId + ": name received");
			if (!ParameterValidate.validateNull(idCard)) {
				String retStr = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid","参数错误，身份证号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(resp, retStr);
				return;
			}
			logger.info(transactionId + ": idCard received");
			if (!ParameterValidate.validateIdCard(idCard)) {
				String retStr = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid","参数错误，身份证号格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(resp, retStr);
				return;
			}
			
			/**
			 * 检测最大并发限制
			 */
			if( null!=appInfoVO.getRateLimit() && appInfoVO.getRateLimit().intValue()>0 ){
				// record returns false when the app already has its limit of calls in flight for
				// this auth type; a false result also leaves rateRecorded false so nothing is
				// released later.
				boolean isRateLimit = RateCacheManager.getInstance().record(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO,appInfoVO.getRateLimit());
				rateRecorded = isRateLimit;
				if( !isRateLimit ){
					String retStr = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过"+appInfoVO.getRateLimit()+"次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(resp, retStr);
					return;
				}
			}

			// 实名认证
			logger.info(transactionId + ": auth start:"+ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			// Once this returns a non-null result, the finally block writes an auth log for the
			// request whatever happens next.
			authResultVO = iDPAuthService.idCardAuthPhoto(name, idCard,
					1, ownBizsn,
					appInfoVO.getAppId(), paramsVO.getIpdTypes());
			logger.info(transactionId + ": auth finsh :"+ownBizsn);

			if (authResultVO == null) {
				String retStr = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error","系统错误", null, null,
						0);
				ReturnMsgUtil.writeResponse(resp, retStr);
				return;
			}
			
			JSONObject retjson = new JSONObject();
			// The literal 5 is treated like EQUAL here: the reply reports success, carries a token
			// code, and reports verify as EQUAL, so a 5 never reaches the client.
			if( authResultVO.getVerify()==AuthStatusConstant.EQUAL || authResultVO.getVerify() ==5 ){
				/**
				 * 专门针对补登查询接口设置的appCode , 不适用redis
				 */
		
				if(appInfoVO.getAppCode().equals(appcheckcode)){
					// For the check-code app a success clears any failure cached earlier for the
					// same name and ID, since that app never reads the cache.
					APIErrorCacheManager.getInstance().remove(keyBuffer.toString());
				}
				
				retjson.put("success", true);
				String code = TokenGenerator.createToken();
				retjson.put("code", code);
				TokenBean tokenBean = new TokenBean();
				tokenBean.setToken(code);
				tokenBean.setUserId(authResultVO.getUserId());
				tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);
				// The token code returned to the client is stored with the user id and auth type,
				// letting a later call exchange the code for this authentication.
				TokenCacheManager.getInstance().put(code, tokenBean);
				retjson.put("verify", AuthStatusConstant.EQUAL);
			}else{
				retjson.put("success", false);
				retjson.put("verify", authResultVO.getVerify());
			}
			retjson.put("bizNo", ownBizsn);
			if( authResultVO.getPhoto() != null ){
				retjson.put("face_photo", authResultVO.getPhoto());
			}else{
				// An empty string is sent instead of omitting the key, so the reply always has a
				// face_photo field.
				retjson.put("face_photo","");
			}
			
			retjson.put("msg", authResultVO.getDesc());
			
			/*******************将错误结果放入缓存****************************/
			String button = ReadPropertiesUtil.getInstance().getValueFromFile(
					"config", "APIErrorCache_on_off");
			// Caching happens only when the config value exists and differs from "1"; a missing
			// value disables caching.
			if (button != null && !"1".equals(button)) {
				// Example: a result of EQUAL, IDP_ERROR, 5 or 3 is never cached, while any other
				// value stores the full reply JSON under the key and is replayed to later
				// non-check-code callers.
				if (authResultVO.getVerify() != AuthStatusConstant.EQUAL
						&& authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR
						&& authResultVO.getVerify() != 5
						&& authResultVO.getVerify() != 3) { // 如果结果不通过非一致性或人员不存在，都放入缓存中
					APIErrorCacheManager.getInstance().put(keyBuffer.toString(), retjson.toString());
				}
			}

			
			/**********************************************
			 * 不计费的结果不执行计费
			 */
			if (authResultVO.getVerify() != 100){
				// Billing errors are caught and only logged, so the client still gets its result
				// when billing fails.
				try {
					// Billing needs the app's billCheck flag equal to 1 and a non-empty product
					// code; a result of 100 is never billed.
					if (null != appInfoVO.getBillCheck() && 1 == appInfoVO.getBillCheck() && !"".equals(productCode) && null != productCode) {
						// 计费
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO billResultVO = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
						if( billResultVO.getResultCode() != 0 ){
							logger.error("计费执行失败："+billResultVO.getResultCode()+","+billResultVO.getResultDesc());
						}
					}
				}catch(Exception e){
					logger.error("计费执行失败：",e);
				}
			}
			
			retString = ReturnMsgUtil.getReturnMsg(true, "success","success", retjson.toString(), appCert, DictionaryConstant.ENC_TYPE_ENVELOPE);
			ReturnMsgUtil.writeResponse(resp, retString);
			return;
		} catch (Exception e) {
			logger.error("Exception in MobileController:", e);
			String retStr = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error",
					"系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(resp, retStr);
			return;
		} finally {
			// Runs after every return inside the try, including validation errors; insertAuthLog
			// itself skips the write while authResultVO is null.
			insertAuthLog(transactionId, appInfoVO, authResultVO, clientIp,	ownBizsn);
			
			/**
			 * 释放并发计数
			 */
			if( rateRecorded ){
				// Releasing after the log write keeps the slot held until the whole request,
				// logging included, is done.
				RateCacheManager.getInstance().removeRecord(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);
			}
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {

	}

	/**
	 * Builds an AuthLogVO from the app info and auth result and stores it; returns without writing
	 * when either is null, which is the case for requests that never reached the auth service.
	 */
	private void insertAuthLog(String bizSN, AppInfoVO appInfoVO, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		
		if(appInfoVO == null || authResultVO == null){
			return;
		}
		
		AuthLogVO authLogVO = new AuthLogVO();
		authLogVO.setAppInfoVO(appInfoVO);
		authLogVO.setAppBizsn(bizSN);
		authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);
		authLogVO.setAuthTime(new Date());
		// Success is logged for EQUAL or 5, matching the reply logic in doPost; any other verify
		// value is logged as failure.
		if( authResultVO.getVerify() != AuthStatusConstant.EQUAL &&  authResultVO.getVerify() != 5 ){
			authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
		}else{
			authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		}
		authLogVO.setOwnBizsn(ownBizsn);
		authLogVO.setRequestIp(clientIp);
		authLogVO.setResultSource(authResultVO.getDataSource());
		authLogVO.setResultCode("" + authResultVO.getResult());
		authLogVO.setResultDesc(authResultVO.getDesc());
		authLogVO.setUserName(authResultVO.getUserName());
		authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		authLogVO.setPaperNo(authResultVO.getIdNo());
		authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());
		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try {
			UserInfoVO userInfoVO = null;
			// A non-positive user id means the auth result carries no user, so one is looked up by
			// paper type, number and name; otherwise a UserInfoVO holding only the id is used.
			if (authResultVO.getUserId() <= 0) {
				userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
				logger.info(bizSN + ": find user before:"+ownBizsn);
				userInfoVO = userInfoService.findByPaperNoJdbc(authLogVO.getPaperType(), authLogVO.getPaperNo(), authLogVO.getUserName());
				logger.info(bizSN + ": find user after:"+ownBizsn);
			} else {
				userInfoVO = new UserInfoVO();
				userInfoVO.setUserId(authResultVO.getUserId());
			}
			authLogVO.setUserInfoVO(userInfoVO);
			logger.info(bizSN + ": insert log before:"+ownBizsn);
			authLogService.insertAuthLogJdbc(authLogVO);
			logger.info(bizSN + ": insert log after:"+ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}
}
