/*
 * Answers application servers that POST an authentication request of type AUTH_TYPE_ESHIMIN.
 * doPost first checks the request through ReturnMsgUtil.verifyRequest, then reads username, token,
 * client_type and transaction_id from the checked parameters. It may answer from a cache of
 * earlier failed results; otherwise it validates the fields, applies the application's rate limit
 * and calls the IDP service. On success it issues a generated code stored in TokenCacheManager.
 * The finally block hands the outcome to insertAuthLog and releases any rate record this request
 * took.
 */
package com.garlator.controller.sp.openapi.idp.eshimin;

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
 * 身份联盟认证服务 供应用系统（App）远程服务器调用
 * 
 */
public class EshiminController extends HttpServlet {

	private static final long serialVersionUID = -492656701115326829L;
	private static Logger logger = Logger.getLogger(EshiminController.class);
	/**
	 * The three service fields are not set in init; each is reassigned from ServiceBeanUtil on the
	 * request that uses it, and one servlet instance serves every request.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;

	/**
	 * Constructor of the object.
	 */
	public EshiminController() {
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
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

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
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into EshiminController.execute()...");

		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		
		// 产品代码 
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_ESHIMIN);
		
		
		// On failure the error is written before the try block, so neither the auth log nor the
		// rate release in finally runs for a rejected request.
		ParametersVO result = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_ESHIMIN,
				productCode);
		if (!result.isResult()) {
			ReturnMsgUtil.writeResponse(response, result.getError());
			return;
		}

		String username = "";
		String token = "";
		String clientType = "";
		String transactionId = "";
		AppInfoVO appInfo = result.getAppInfoVO();
		IDPAuthResultVO authResultVO = null;
		// This is set true only when RateCacheManager accepted a record, so finally never removes
		// a slot that another request holds.
		boolean rateRecorded = false;

		// 流水不带本地部分
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		
		// ownBizsn is created before this block so the log in finally can always use it, even
		// after an early return.
		try {
			String cert = appInfo.getAppCert();

			// The parameters arrive as one string of key=value pairs joined by "&", already
			// checked by verifyRequest.
			String data = result.getParams();
			// Each pair is matched by substring, and later matches overwrite earlier ones. A pair
			// with an empty value such as "token=" yields "", which the checks below refuse with
			// their parameter message.
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].contains("username")) {
					// split with limit -1 keeps empty values, but only the part before a second
					// "=" is taken: "token=ab=c" gives "ab". A pair with no "=" throws at index 1,
					// and the outer catch answers with system_error.
					username = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("token")) {
					token = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("client_type")) {
					clientType = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("transaction_id")) {
					transactionId = datas[i].split("=", -1)[1];
				}
			}

			// 先从缓存里面取结果
			StringBuffer params = new StringBuffer();
			// The cache key holds only auth type, username and token, for example
			// "auth_type=<type>&username=u1&token=t1". client_type and transaction_id are not in
			// it, so requests that differ only in those share one entry.
			params.append("auth_type=" + DictionaryConstant.AUTH_TYPE_ESHIMIN);
			params.append("&username=" + username);
			params.append("&token=" + token);

			String checkResult = null;
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);

			// The application whose code equals APP_RE_CHECK_CODE never reads this cache and
			// always reaches the IDP call.
			if (!appInfo.getAppCode().equals(reCheckCode)) {
				checkResult = APIErrorCacheManager.getInstance().get(params.toString());
			}

			// A cache hit is answered before any field is validated or rate-limited, and it
			// creates no auth log, because authResultVO is still null in finally.
			if (checkResult != null && !"".equals(checkResult)) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success", checkResult, cert,
						result.getEncType());
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}

			logger.info(transactionId + ": username received");

			if (!ParameterValidate.validateNull(transactionId)) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			} else if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				// transactionId is limited to 64 characters.
				String returnMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			logger.info("transactionId == " + transactionId);

			if (!ParameterValidate.validateNull(username)) {
				String returnMsg = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端授权后返回的username不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}

			if (!ParameterValidate.validateNull(token)) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端授权后返回的token不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			if (!ParameterValidate.validateNull(clientType)) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，获取client_type客户端类型不能为空",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}

			// 超过最大并发限制
			if (appInfo.getRateLimit() > 0) {
				// A rate limit of zero or less turns the limit off. record returns false once the
				// application already has that many calls counted for this auth type.
				boolean accept = RateCacheManager.getInstance().record(appInfo.getAppId(),
						DictionaryConstant.AUTH_TYPE_ESHIMIN, appInfo.getRateLimit());
				rateRecorded = accept;
				if (!accept) {
					String returnMsg = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail",
							"超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(response, returnMsg);
					return;
				}
			}

			logger.info(transactionId + ": ownBizsn:" + ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			// The IDP call uses ownBizsn as the platform serial and appId to identify the calling
			// application.
			authResultVO = iDPAuthService.eshiminAuth4App(username, token, clientType, 1, ownBizsn, appInfo.getAppId());
			logger.info(transactionId + ": eshimin auth after:" + ownBizsn);
			
			// A null result skips the log as well, because insertAuthLog returns at once when
			// authResultVO is null.
			if (authResultVO == null) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}

			JSONObject resultJson = new JSONObject();
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				// 如果是重复检验，则检验通过后，删除缓存
				if (appInfo.getAppCode().equals(reCheckCode)) {
					// A successful recheck clears the cached failure, so other applications stop
					// being served the stale error for this username and token.
					APIErrorCacheManager.getInstance().remove(params.toString());
				}

				resultJson.put("success", true);
				// The generated code is both the response field and the cache key. Its TokenBean
				// records the user id and auth type, so a later lookup by code can recover who
				// authenticated.
				String retcode = TokenGenerator.createToken();
				resultJson.put("code", retcode);
				TokenBean token2 = new TokenBean();
				token2.setToken(retcode);
				token2.setUserId(authResultVO.getUserId());
				token2.setAuthType(DictionaryConstant.AUTH_TYPE_ESHIMIN);
				// 保存到缓存
				TokenCacheManager.getInstance().put(retcode, token2);
			} else {
				resultJson.put("success", false);
			}

			// bizNo, verify and msg are added to both successful and failed results.
			resultJson.put("bizNo", ownBizsn);
			resultJson.put("verify", authResultVO.getVerify());
			resultJson.put("msg", authResultVO.getDesc());

			// 如果缓存打开，则返回错误放入缓存
			String cacheFlag = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
			// Failures are cached only when the APIErrorCache_on_off value exists and is not "1".
			// The stored text is this whole JSON, so a later cache hit repeats this request's
			// bizNo.
			if (cacheFlag != null && !"1".equals(cacheFlag)) {
				// 如果认证不通过
				if (authResultVO.getVerify() != AuthStatusConstant.EQUAL) {
					if (authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR
							&& authResultVO.getVerify() != 3) {
						// 结果码不是100或3时，放入错误缓存中
						APIErrorCacheManager.getInstance().put(params.toString(), resultJson.toString());
					}
				}
			}

			// Billing is attempted for every verify code except 100, whether or not authentication
			// succeeded.
			if(authResultVO.getVerify() != 100){
				//计费
				try {
					if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
						// 未取到产品代码时不计费
						if (productCode != null && !"".equals(productCode)) {
		
							IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
							ResultVO vo =billService.billAuth(productCode, appInfo.getAppCode(), "");
							// A failed bill is only logged; it never changes the reply.
							if(vo.getResultCode()!=0)
								logger.error("计费执行失败："+vo.getResultCode()+","+vo.getResultDesc());
						}
					}
				} catch (Exception ex) {
					logger.error("计费执行失败：", ex);
				}
			}	
			// The outer success flag means the call was handled; the authentication outcome is in
			// the inner JSON's success and verify fields, which is signed or encrypted with the
			// app certificate and encType.
			String returnMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success", resultJson.toString(), cert,
					result.getEncType());
			ReturnMsgUtil.writeResponse(response, returnMsg);

		} catch (Exception e) {
			// Any exception thrown inside the try, including parsing errors, produces the same
			// system_error reply without details.
			logger.error("Exception in EshiminController:", e);
			String returnMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, returnMsg);
		} finally {
			// 记录认证日志
			insertAuthLog(transactionId,
					"username=" + username + ";token=" + token, appInfo,
					authResultVO, clientIp, ownBizsn);
			// The rate record is released whenever one was recorded for this request.
			if (rateRecorded)
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(),
						DictionaryConstant.AUTH_TYPE_ESHIMIN);

		}

	}

	/**
	 * 记录认证日志
	 * 
	 * @param bizSN
	 *            第三方系统的交易流水号
	 * @param authData
	 *            认证数据
	 * @param appInfo
	 *            应用系统信息
	 * @param authResultVO
	 *            认证结果
	 * @param clientIp
	 *            认证客户端IP
	 * @param ownBizsn
	 *            平台交易流水号
	 */
	private void insertAuthLog(String bizSN, String authData, AppInfoVO appInfo, IDPAuthResultVO authResultVO,
			String clientIp, String ownBizsn) {
		// Only requests that reached the IDP call and got a non-null result are logged. Early
		// returns, cache hits and exceptions thrown before the call log nothing.
		if (appInfo == null || authResultVO == null)
			return;

		AuthLogVO logVO = new AuthLogVO();
		logVO.setAppInfoVO(appInfo);
		logVO.setAppBizsn(bizSN);
		logVO.setAuthType(DictionaryConstant.AUTH_TYPE_ESHIMIN);
		logVO.setAuthTime(new Date());
		// Only verify EQUAL is recorded as success; every other code, including IDP errors, is
		// recorded as failure.
		if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
			logVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			logVO.setResult(DictionaryConstant.RESULT_FAILURE);
		}

		logVO.setOwnBizsn(ownBizsn);
		logVO.setRequestIp(clientIp);
		logVO.setResultSource(authResultVO.getDataSource());
		logVO.setAuthData(authData);
		// resultCode comes from getResult, not from getVerify, so the logged code can differ from
		// the verify value sent to the caller.
		logVO.setResultCode(authResultVO.getResult() + "");
		logVO.setResultDesc(authResultVO.getDesc());
		logVO.setUserName(authResultVO.getUserName());
		// The paper type is always the ID card type, and it is also the type used for the user
		// lookup below.
		logVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		logVO.setPaperNo(authResultVO.getIdNo());
		logVO.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try {
			UserInfoVO infoVO = null;

			// A user id of zero or less means the IDP result named no known user, so the user is
			// looked up by paper type, ID number and name instead.
			if (authResultVO.getUserId() <= 0) {
				userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
				logger.info(bizSN + ": find user before:" + ownBizsn);
				infoVO = userInfoService.findByPaperNoJdbc(logVO.getPaperType(), logVO.getPaperNo(), logVO.getUserName());
				logger.info(bizSN + ": find user after:" + ownBizsn);
			} else {
				// When the IDP did give a user id, a UserInfoVO holding only that id is enough to
				// link the log row to the user.
				infoVO = new UserInfoVO();
				infoVO.setUserId(authResultVO.getUserId());
			}

			logVO.setUserInfoVO(infoVO);
			logger.info(bizSN + ": insert log before:" + ownBizsn);
			authLogService.insertAuthLogJdbc(logVO);
			logger.info(bizSN + ": insert log after:" + ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}

	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init(ServletConfig servletConfig) throws ServletException {
	}

}
