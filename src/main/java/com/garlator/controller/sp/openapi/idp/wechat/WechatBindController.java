/*
 * Handles an open-API request that binds a person to a WeChat authorization code, and on success
 * issues an access token. After ReturnMsgUtil.verifyRequest accepts the call, the parameter string
 * is split into fields, which are joined into a key for APIErrorCacheManager. A cached reply for
 * that key is sent back without calling the auth service; otherwise the fields are checked, the
 * per-app rate limit is applied, and iDPAuthService.wechatBind is called. Its result decides the
 * token, the cache entry, the billing and the reply, and the finally block always writes the auth
 * log and releases any rate record taken.
 */
package com.garlator.controller.sp.openapi.idp.wechat;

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

public class WechatBindController extends HttpServlet {
	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger
			.getLogger(WechatBindController.class);
	/**
	 * These three service fields are reassigned from ServiceBeanUtil inside the request path, so a
	 * value given through a setter is replaced before it is used.
	 */
	private IIDPAuthService iDPAuthService;
	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;

	/**
	 * Constructor of the object.
	 */
	public WechatBindController() {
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
		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to
	 * post.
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
		logger.debug("enter into WechatBindController");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		// The value 11 is passed to verifyRequest and is also half of the rate-limit key, together
		// with the app id, in both record and removeRecord.
		int appAuthType = 11;
		// 如果传入productCode则认为需要进行计费，可按需开放
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_WECHAT);
		ParametersVO paramsvo = ReturnMsgUtil.verifyRequest(request, clientIp, appAuthType,
				productCode);
		if (!paramsvo.isResult()) {
			ReturnMsgUtil.writeResponse(response, paramsvo.getError());
			return;
		}
		// Every field starts as an empty string, so a parameter missing from the request stays ""
		// and the validation checks below decide what happens to it.
		String transactionId = "";
		String userName = "";
		String paperNo = "";
		String facePhoto = "";
		String clientType = "";
		String code = "";
		String biz_type = "";
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		AppInfoVO appInfoVO = paramsvo.getAppInfoVO();
		// The result stays null on every early return, which makes insertAuthLog skip writing a
		// log; rateRecorded tells the finally block whether a rate slot was taken.
		IDPAuthResultVO result = null;
		boolean rateRecorded = false;
		try {
			/**
			 * 平台传入参数
			 */
			String cert = appInfoVO.getAppCert();	//应用证书编号
			String data = paramsvo.getParams();	//请求参数
			// Values are taken as sent, with no URL decoding. Splitting with limit 2 keeps any '='
			// inside a value, so "face_photo=ab==" gives "ab==". If a key repeats, the last one
			// wins. A piece with no '=' matches no prefix.
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].startsWith("name=")) {
					userName = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("id_card=")) {
					paperNo = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("face_photo=")) {
					facePhoto = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("client_type=")) {
					clientType = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("code=")) {
					code = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("biz_type=")) {
					biz_type = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith("transaction_id=")) {
					transactionId = datas[i].split("=", 2)[1];
				}
			}
			
			// This string is the cache key. It leaves out biz_type and transaction_id, so two
			// requests that differ only in those fields share one cache entry.
			StringBuffer paramStr = new StringBuffer();
			paramStr.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_WECHAT);
			paramStr.append("&name=").append(userName);
			paramStr.append("&id_card=").append(paperNo);
			paramStr.append("&face_photo=").append(facePhoto);
			paramStr.append("&client_type=").append(clientType);
			paramStr.append("&code=").append(code);
			//判断API缓存 
			String hitCache = null;//命中缓存，直接返回结果
			String appReCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// An app whose code equals the configured re-check code never reads the cache. When
			// such an app gets a success, it removes the entry instead.
			if(!appInfoVO.getAppCode().equals(appReCheckCode)){  //重试编码  直接由传入参数控制，不进行缓存
				hitCache = APIErrorCacheManager.getInstance().get(paramStr.toString());
			}
			// An empty cached string counts as a miss.
			if(hitCache != null && !"".equals(hitCache)){  //如果命中缓存，直接返回结果
				String retMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success",
						hitCache,
						cert, paramsvo.getEncType());
				ReturnMsgUtil.writeResponse(response, retMsg);
				return;
			}else { //如果未命中缓存，执行认证
				//以下为认证请求参数检查
				if(!ParameterValidate.validateNull(transactionId)){
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;
				}
				if (!ParameterValidate.validateStringLength(transactionId,64)) {
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;
				}
				logger.info("transactionId == "+transactionId);
				if(!ParameterValidate.validateNull(userName)){
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，姓名不能为空",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;
				}
				if(!ParameterValidate.validateNull(paperNo)){
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;	
				}
				if(!ParameterValidate.validateNull(facePhoto)){
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，人脸照片不能为空",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;		
				}
				if(!ParameterValidate.validateNull(code)){
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端授权后返回的code不能为空",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;
				}
				if(!ParameterValidate.validateNull(clientType)){
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端类型clientType不能为空",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;	
				}
				if(!ParameterValidate.validateNull(biz_type)){
					String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，认证类型不能为空",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retError);
					return;	
				}
			
				// 速率控制
				if (appInfoVO.getRateLimit() > 0) {
					boolean isValid = RateCacheManager.getInstance().record(appInfoVO.getAppId(), appAuthType, appInfoVO.getRateLimit());
					if (!isValid) {
						String retError = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfoVO.getRateLimit() + "次调用(每秒)", null, null, 0);
						ReturnMsgUtil.writeResponse(response, retError);
						return;
					}
					// This is set only after a successful record, so the finally block undoes
					// exactly the one record made here.
					rateRecorded = true;
				}
				logger.info(transactionId + ": auth start:" + ownBizsn);
				iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
				result = iDPAuthService.wechatBind(userName, paperNo, facePhoto, clientType, code, 1, ownBizsn, appInfoVO.getAppId(), paramsvo.getIpdTypes());
				logger.info(transactionId + ": auth finsh :" + ownBizsn);
				// On a null result the finally block still runs, but no log is written because
				// insertAuthLog returns early when the result is null.
				if (result == null) { 
					//系统错误
					String retMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误",
							null,
							null, 0);
					ReturnMsgUtil.writeResponse(response, retMsg);
					return;
				}
				//根据认证结果生成反馈信息
				JSONObject responseContent = new JSONObject();
				if(result.getResult() == AuthErrorCode.success) {
					if(appInfoVO.getAppCode().equals(appReCheckCode)) {
						APIErrorCacheManager.getInstance().remove(paramStr.toString());	
					}
					
					responseContent.put("success", true);
					//生成随机token
					String access_token = TokenGenerator.createToken();
					responseContent.put("access_token", access_token);
					//根据userid存tokencache
					TokenBean tokenBean = new TokenBean();
					tokenBean.setToken(access_token);
					tokenBean.setUserId(result.getUserId());
					TokenCacheManager.getInstance().put(access_token, tokenBean);
				}else {
					responseContent.put("success", false);
				}
				// bizNo and verify are added on both the success and the failure branch, so the
				// same JSON is what gets cached and returned.
				responseContent.put("bizNo", ownBizsn);
				responseContent.put("verify", result.getVerify());
				
				// The cache is written only when this config value is present and is not "1". A
				// missing key therefore turns caching off as well.
				String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile(
						"config", "APIErrorCache_on_off");
				if(apiErrorCache!=null&&!"1".equals(apiErrorCache)){
					//认证结果为识别成功，或为自由库识别成功时，不进行缓存
					if(result.getVerify() != AuthStatusConstant.EQUAL && result.getVerify() != AuthStatusConstant.IDP_ERROR){//不是识别成功
						APIErrorCacheManager.getInstance().put(paramStr.toString(), responseContent.toString());
					}
				}
				//计费
				if(result.getVerify()!= 100) {
					try{
						if (appInfoVO.getBillCheck() != null && 
								appInfoVO.getBillCheck().intValue() == 1 && 
									productCode != null && !"".equals(productCode)){
							
							IBillService billService = (IBillService) ServiceBeanUtil
									.getBean("billService");
							ResultVO resultBill = billService.billAuth(productCode,appInfoVO.getAppCode(), "");
							if(resultBill.getResultCode() != 0){
								logger.error("计费执行失败："+resultBill.getResultCode()+","+resultBill.getResultDesc());
							}	
						}
					}catch (Exception e){
						logger.error("计费执行失败：",e);
					}
				}
				//返回结果
				String retMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success",
										responseContent.toString(),
										cert, paramsvo.getEncType());
				ReturnMsgUtil.writeResponse(response, retMsg);
			}
		} catch (ServiceException e) {
			logger.error("Exception in WechatBindController:", e);
			//系统错误
			String retMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误",
					null,
					null, 0);
			ReturnMsgUtil.writeResponse(response, retMsg);
		} finally {
			//记录流水
			insertAuthLog(transactionId, code, appInfoVO, result, clientIp, ownBizsn);
			if (rateRecorded) {
				RateCacheManager.getInstance().removeRecord(appInfoVO.getAppId(), appAuthType);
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
	 * 记录认证日志
	 * 
	 * @Title: insertAuthLog
	 * @param transactionId
	 * @param appInfoVO
	 * @param result
	 */
	private void insertAuthLog(String transactionId, String code, AppInfoVO appInfoVO, IDPAuthResultVO result,
			String clientIp, String ownBizsn) {
		// With no app or no auth result there is nothing to record, so nothing is written.
		if (appInfoVO == null || result == null){
			return;
		}
		AuthLogVO authLogVO = new AuthLogVO();
		authLogVO.setAppInfoVO(appInfoVO);
		authLogVO.setAppBizsn(transactionId);
		authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_WECHAT);
		authLogVO.setAuthTime(new Date());
		if (result.getResult() == AuthErrorCode.success) {
			authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		authLogVO.setOwnBizsn(ownBizsn);
		authLogVO.setRequestIp(clientIp);
		// authData joins the id number and the name from the result with a '|', for example "N|U".
		authLogVO.setAuthData(result.getIdNo() + "|" + result.getUserName());
		authLogVO.setResultCode(result.getResult() + "");
		authLogVO.setResultDesc(result.getDesc());
		authLogVO.setUserName(result.getUserName());
		authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		authLogVO.setPaperNo(result.getIdNo());
		authLogVO.setResultSource(result.getDataSource());
		// This step needs the app's organization info to be set. It runs outside the try below, so
		// a failure here is not caught by that catch.
		authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());
		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try{
			UserInfoVO userInfoVO = null;
			// A userId of zero or less means the auth result carries no user, so one is looked up
			// by paper type, number and name. Otherwise a UserInfoVO holding only that id is
			// enough for the log.
			if (result.getUserId() <= 0) {
				userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
				logger.info(transactionId + ": find user before:" + ownBizsn);
				userInfoVO = userInfoService.findByPaperNoJdbc(authLogVO
						.getPaperType(), authLogVO.getPaperNo(), authLogVO.getUserName());
				logger.info(transactionId + ": find user after:" + ownBizsn);
			} else {
				userInfoVO = new UserInfoVO();
				userInfoVO.setUserId(result.getUserId());
			}
			authLogVO.setUserInfoVO(userInfoVO);
			logger.info(transactionId + ": insert log before: " + ownBizsn);
			authLogService.insertAuthLogJdbc(authLogVO);
			logger.info("insert log after:" + ownBizsn);
		}catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

	/**
	 * This setter and the two below assign fields that doPost and insertAuthLog overwrite from
	 * ServiceBeanUtil before use.
	 */
	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	public void setiDPAuthService(IIDPAuthService iDPAuthService) {
		this.iDPAuthService = iDPAuthService;
	}
	
	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}
}
