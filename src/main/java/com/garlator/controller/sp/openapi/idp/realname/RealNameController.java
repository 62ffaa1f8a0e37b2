/*
 * Serves a POST endpoint that compares an ID-card photo with a face photo for a request that
 * ReturnMsgUtil.verifyRequest has already accepted. doPost reads the verified parameter string and
 * may answer from an error cache keyed by the two photos. It then validates transaction_id and
 * both photos, takes a per-app rate slot and calls the IDP auth service. On success it issues a
 * token; it may cache the reply, bills, and writes the wrapped JSON. On every exit inside the try,
 * a finally block logs the attempt through insertAuthLog and frees any rate slot taken. Services
 * are fetched from ServiceBeanUtil on each request and kept in instance fields.
 */
package com.garlator.controller.sp.openapi.idp.realname;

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
 * 实名认证（身份证照片与人脸照片比对）OpenAPI
 */
public class RealNameController extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger
			.getLogger(RealNameController.class);

	/**
	 * Assigned by a bean lookup on each call to insertAuthLog, not at init. All requests to this
	 * servlet instance share the field.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;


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
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into RealNameController");
		// The request encoding must be set before any parameter is read. verifyRequest, called
		// below, reads parameters.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_PHOTOAUTH);
		// A rejection is written as-is and the method returns before the try block. No auth log is
		// written and no rate slot is involved.
		ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request, clientIp,DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH,productCode);
		
		if(!parametersVO.isResult()){
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}
		
		String transactionId = "";
		String paper_photo = "";//身份证照片
		String spot_photo = "";//现场照片
		// Generated before the try so the finally block can still pass it to the log. It is
		// returned to the client as bizNo.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		IDPAuthResultVO iDPAuthResultVO = null;
		// Set to true only when RateCacheManager.record grants a slot. The finally block releases
		// a slot only then, so a request that never held one never removes one.
		boolean rateRecorded = false;
		AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
		try {
			String appCert = appInfoVO.getAppCert();

			String params = parametersVO.getParams();

			// Each pair matches when its text starts with the key and '=', and a later match
			// overwrites an earlier one. A photo is the whole text after the first '=', so Base64
			// padding is kept; transaction_id is the text between the first and second '='. A pair
			// with nothing after '=' gives an empty value.
			String[] ps = params.split("&");
			for (int i = 0; i < ps.length; i++) {
				if (ps[i].startsWith("id_card_photo="))
					paper_photo = ps[i].split("=", 2)[1];
				if (ps[i].startsWith("face_photo="))
					spot_photo = ps[i].split("=", 2)[1];
				if (ps[i].startsWith("transaction_id="))
					transactionId = ps[i].split("=", -1)[1];
			}


			// The cache key is built only from the auth type and the two photos. transaction_id
			// plays no part, so two requests with the same photos share one cache entry.
			StringBuffer paramsNew = new StringBuffer();
			paramsNew.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
			paramsNew.append("&id_card_photo=").append(paper_photo);
			paramsNew.append("&face_photo=").append(spot_photo);
			String cacheRetutnError = null;

			// The app whose code equals the configured re-check code never reads the cache, so it
			// always reaches the auth service. After a success, that app removes the cache entry
			// instead.
			String APPCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			if(appInfoVO.getAppCode().equals(APPCode) == false){
				cacheRetutnError = APIErrorCacheManager.getInstance().get(paramsNew.toString());
			}


			// A cache hit is returned as a success envelope before transaction_id or the photos
			// are validated. The finally block then logs nothing, because no auth result exists
			// yet.
			if(cacheRetutnError != null && !"".equals(cacheRetutnError)){
				String content = ReturnMsgUtil.getReturnMsg(true,"success", "success", cacheRetutnError, appCert, parametersVO.getEncType());
				ReturnMsgUtil.writeResponse(response, content);
				return;
			}

			// A false result from validateNull means the value is missing. The request is rejected
			// with a parameter error, which is not encrypted with the app certificate.
			if (!ParameterValidate.validateNull(transactionId)) {
				String content = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null,null,0);
				ReturnMsgUtil.writeResponse(response, content);
				return;	
			}

			// A transaction_id longer than 64 characters is rejected here, before any photo check
			// or rate counting.
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String content = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid", "参数错误，transactionId长度大于64",null,null,0);
				ReturnMsgUtil.writeResponse(response, content);
				return;	
			}
			logger.info("transactionId == " + transactionId);

			if (!ParameterValidate.validateNull(paper_photo)) {
				String content = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid", "参数错误，身份证照片数据不能为空", null,null,0);
				ReturnMsgUtil.writeResponse(response, content);
				return;	
			}
			if (!ParameterValidate.validateNull(spot_photo)) {
				String content = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid", "参数错误，人脸照片数据不能为空", null,null,0);
				ReturnMsgUtil.writeResponse(response, content);
				return;	
			}
			
			
			// A rate limit of zero or less turns counting off. A positive limit asks
			// RateCacheManager for a slot for this app and auth type. A false answer means the
			// per-second limit was reached, and rateRecorded stays false.
			if(appInfoVO.getRateLimit().intValue() > 0){
				boolean getAuthFlag = RateCacheManager.getInstance().record(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH,appInfoVO.getRateLimit());
				rateRecorded = getAuthFlag;
				if(getAuthFlag == false){
					String content = ReturnMsgUtil.getReturnMsg(false,"SHOP_rate_limit_auth_fail", "超过最大并发限制，超过"+appInfoVO.getRateLimit()+"次调用(每秒)", null,null,0);
					ReturnMsgUtil.writeResponse(response, content);
					return;	
				}
			}
			logger.info(transactionId + ": auth start:" + ownBizsn);		
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			iDPAuthResultVO = iDPAuthService.realnameAuth(paper_photo,spot_photo,1, ownBizsn,appInfoVO.getAppId(),parametersVO.getIpdTypes());
			logger.info(transactionId + ": auth finsh :" + ownBizsn);	
			// A null result ends the request as a system error. insertAuthLog skips a null result,
			// so no log row is written.
			if (iDPAuthResultVO == null) {
				String content = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error", "系统错误",null,null,0);
				ReturnMsgUtil.writeResponse(response, content);
				return;	
			}
			JSONObject jsonObject = new JSONObject();
			// Only a successful result creates a token. The token is returned as "code" and stored
			// in TokenCacheManager with the user id and the photo-auth type.
			if(iDPAuthResultVO.getResult() == AuthErrorCode.success){
				if(appInfoVO.getAppCode().equals(APPCode)){
					APIErrorCacheManager.getInstance().remove(paramsNew.toString());
				}
				jsonObject.put("success", true);
				String token = TokenGenerator.createToken();
				jsonObject.put("code", token);
				TokenBean tokenBean = new TokenBean();
				tokenBean.setToken(token);
				tokenBean.setUserId(iDPAuthResultVO.getUserId());
				tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
				TokenCacheManager.getInstance().put(token, tokenBean);
			}else{
				jsonObject.put("success", false);
			}
			// bizNo, verify and msg are added on both outcomes, so a failed comparison still
			// returns a success envelope with success=false.
			jsonObject.put("bizNo", ownBizsn);
			jsonObject.put("verify", iDPAuthResultVO.getVerify());
			jsonObject.put("msg", iDPAuthResultVO.getDesc());
			String isCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");

			// The reply is cached only when the config value exists and is not "1", and when
			// verify is none of EQUAL, IDP_ERROR or 3. For example, with the value "0" and some
			// other verify code, this exact JSON is stored under the photo key. A later
			// non-re-check request with the same photos then gets it without calling the service.
			if(isCache != null && !"1".equals(isCache) && iDPAuthResultVO.getVerify() != AuthStatusConstant.EQUAL && iDPAuthResultVO.getVerify() != AuthStatusConstant.IDP_ERROR && iDPAuthResultVO.getVerify() != 3){
				APIErrorCacheManager.getInstance().put(paramsNew.toString(), jsonObject.toString());
			}

			
			//执行计费
			if(iDPAuthResultVO.getVerify() != 100){
				// Billing is skipped when verify is 100. It runs only when billCheck is 1 and
				// productCode is non-empty. A non-zero result code or an exception is only logged
				// and never changes the reply.
				try{
					if(appInfoVO.getBillCheck() != null 
							&& appInfoVO.getBillCheck().intValue() == 1
							&& productCode != null 
							&& !"".equals(productCode)){
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
						if(resultVO.getResultCode() != 0){
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				}catch(Exception e){
					logger.error("计费执行失败：",e);
				}
			}
			
			// The reply is wrapped with the app certificate and the enc type from the verified
			// request. Only the cached-hit path and this path produce such a success envelope.
			String content = ReturnMsgUtil.getReturnMsg(true,"success", "success", jsonObject.toString(), appCert, parametersVO.getEncType());
			ReturnMsgUtil.writeResponse(response, content);
			return;
		} catch (Exception e) {
			// Any exception from parsing onward ends in a generic system error. The finally block
			// still logs the attempt if a result exists and still releases the slot.
			logger.error("", e);
			String content = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error", "系统错误",null,null,0);
			ReturnMsgUtil.writeResponse(response, content);
			return;
		} finally {
			// Runs on every return path, validation errors included. The log only happens once the
			// auth service has returned a result; the rate release happens whenever a slot was recorded.
			try {
				insertAuthLog(paper_photo,transactionId, appInfoVO, iDPAuthResultVO, clientIp,ownBizsn);
			} finally {
				// This sits in a nested finally, so the slot is released even when insertAuthLog
				// throws something other than ServiceException.
				if(rateRecorded){
					RateCacheManager.getInstance().removeRecord(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
				}
			}
		}

	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
	}

	
	/**
	 * Writes one auth log row when both the app info and the auth result are present. It resolves
	 * the user either from the result's user id or by looking the user up by paper type, ID number
	 * and name. Only ServiceException is caught; any other exception reaches doPost's finally.
	 */
	private void insertAuthLog(String paper_photo,String bizSN, AppInfoVO appInfoVO,
			IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		if(appInfoVO != null && authResultVO != null){
			AuthLogVO authLogVO = new AuthLogVO();
			authLogVO.setAppInfoVO(appInfoVO);
			authLogVO.setAppBizsn(bizSN);
			authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
			authLogVO.setAuthTime(new Date());
			// Any result code other than AuthErrorCode.success is logged as a failure.
			if(authResultVO.getResult() == AuthErrorCode.success ){
				authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
			}else{
				authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			authLogVO.setOwnBizsn(ownBizsn);
			authLogVO.setRequestIp(clientIp);
			authLogVO.setResultSource(authResultVO.getDataSource());
			// The ID-card photo is stored both as auth data and as the copy photo. The face photo
			// is not logged.
			authLogVO.setAuthData(paper_photo);
			authLogVO.setCopyPhoto(paper_photo);			
			authLogVO.setResultCode(authResultVO.getResult()+"");
			authLogVO.setResultDesc(authResultVO.getDesc());
			authLogVO.setSimilarity(authResultVO.getSimilarity());
			authLogVO.setUserName(authResultVO.getUserName());
			authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			authLogVO.setPaperNo(authResultVO.getIdNo());
			// This line is outside the inner try, so a missing organization fails the whole log
			// write.
			authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());
			authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");

			try {
				UserInfoVO userInfoVO = null;
				// A user id of zero or less triggers a database lookup. A positive id is wrapped
				// in a UserInfoVO that holds only that id.
				if(authResultVO.getUserId() <= 0){
					userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizSN + ": find user before:" + ownBizsn);	
					userInfoVO = userInfoService.findByPaperNoJdbc(authLogVO.getPaperType(), authLogVO.getPaperNo(),authLogVO.getUserName());
					logger.info(bizSN + ": find user after:" + ownBizsn);	
				}else{
					userInfoVO = new UserInfoVO();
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

	/**
	 * A service set here is replaced by the bean lookup in doPost before the auth call.
	 */
	public void setiDPAuthService(IIDPAuthService iDPAuthService) {
		this.iDPAuthService = iDPAuthService;
	}

}
