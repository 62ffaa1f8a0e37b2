/*
 * Handles a WeChat-based identity authentication call as a JSON servlet endpoint. After
 * ReturnMsgUtil verifies the caller, the request reads transaction_id, code and client_type from
 * the verified parameter string. It then either replays a cached reply stored under the same code
 * or calls the IDP service. A success issues an access token held in TokenCacheManager, some
 * failures are cached, and billing may be charged. A finally block hands the outcome to
 * insertAuthLog, so every path that reaches the try is logged.
 */
package com.garlator.controller.sp.openapi.idp.wechat;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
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

public class WechatController extends HttpServlet{

	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger =  Logger.getLogger(WechatController.class);

	/**
	 * These three fields are reassigned from ServiceBeanUtil during each request, so values given
	 * through the setters are replaced once a request runs.
	 */
	private IIDPAuthService iDPAuthService;
	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;

	@Override
	public void destroy() {
		super.destroy();
	}
	
	/**
	 * GET requests follow exactly the same path as POST.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request,response);
		
	}

	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into WechatController");
		// The request encoding is set before any parameter is read, so the parsed values are
		// decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp=HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_WECHAT);
		// When verification fails, the error is written and the method returns before the try, so
		// no auth log is written.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request,clientIp,DictionaryConstant.AUTH_TYPE_WECHAT,productCode);
		if(!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		String code = "";
		String client_type = "";
		String transactionId = "";
		// This number is generated for each request. It goes back to the caller as bizNo and is
		// stored in the auth log.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		AppInfoVO appInfoVO = verify.getAppInfoVO();
		// This starts as an empty object so that the finally block still logs early returns. It is
		// replaced by the service result at the auth call.
		IDPAuthResultVO authResultVO = new IDPAuthResultVO();
		try {
			String cert = appInfoVO.getAppCert();
			
			//获取参数[transaction_id、code、client_type]
			String data = verify.getParams();	
			// Each pair is split only at its first '=', so "code=a=b" yields code "a=b". A pair
			// with no '=' gives an empty value. If a key repeats, the last value wins, and no URL
			// decoding is done here.
			String[] datas =data.split("&");
			for(int z=0;z<datas.length;z++ ){
				String[] pair = datas[z].split("=", 2);
				String value = pair.length > 1 ? pair[1] : "";
				if(pair[0].equals("transaction_id"))
					transactionId = value;
				if(pair[0].equals("code"))
					code = value;
				if(pair[0].equals("client_type"))
					client_type = value;
			}
        	
			// The cache key holds only the auth type and the code, for example
			// "auth_type=X&code=abc". Requests that share a code but differ in transaction_id or
			// client_type therefore share one cached reply.
			StringBuffer params = new StringBuffer();
			params.append("auth_type=" + DictionaryConstant.AUTH_TYPE_WECHAT);
			params.append("&code=" + code);
			String result = null;
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// An app whose code equals reCheckCode skips the cache lookup and always reaches the
			// IDP. After a success, that app also removes the cached entry.
			if(!appInfoVO.getAppCode().equals(reCheckCode)) {
				result = APIErrorCacheManager.getInstance().get(params.toString());
			}
			// The cached value is the JSON stored further down, returned again with this caller's
			// cert and encType. This lookup runs before transaction_id and client_type are
			// checked, so a hit returns even when they are blank.
			if(result != null && !"".equals(result)) {
				String resultT = ReturnMsgUtil.getReturnMsg(true, "success", "success", result,cert,verify.getEncType());
				ReturnMsgUtil.writeResponse(response, resultT);
				return;
			}

			if(!ParameterValidate.validateNull(transactionId)) {
				String resultT = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null,null,0);
				ReturnMsgUtil.writeResponse(response, resultT);
				return;
			} else if(!ParameterValidate.validateStringLength(transactionId, 64)) {				
				String resultT = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null,null,0);
				ReturnMsgUtil.writeResponse(response, resultT);
				return;
			}			
			logger.info("transactionId == " + transactionId);
			if(!ParameterValidate.validateNull(code)) {
				String resultT = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端授权后返回的code不能为空", null,null,0);
				ReturnMsgUtil.writeResponse(response, resultT);
				return;
			}
			logger.info("code == " + code);
			if(!ParameterValidate.validateNull(client_type)) {
				String resultT = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，获取code客户端类型不能为空", null,null,0);
				ReturnMsgUtil.writeResponse(response, resultT);
				return;
			}
			
			logger.info(transactionId + ": auth start:" + ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			
			authResultVO = iDPAuthService.wechatAuth(code,client_type, 1, ownBizsn, appInfoVO.getAppId());
			logger.info(transactionId + ": auth finsh :" + ownBizsn);
			
			// A null result ends the request as a system error. Because authResultVO is now null,
			// the finally block writes no log.
			if(authResultVO == null) {
				String resultT = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null,null,0);
				ReturnMsgUtil.writeResponse(response, resultT);
				return;
			}
			JSONObject json = new JSONObject();
	        // On success a new token is mapped to the user id in TokenCacheManager, and the same
	        // token is returned as access_token.
	        if(authResultVO.getResult() == AuthErrorCode.success) {
	        	if(appInfoVO.getAppCode().equals(reCheckCode)) {
	        		APIErrorCacheManager.getInstance().remove(params.toString());
	        	}
	        	json.put("success", true);
	        	String token = TokenGenerator.createToken();
	        	json.put("access_token", token);
	        	TokenBean tokenBean = new TokenBean();
	        	tokenBean.setToken(token);
	        	tokenBean.setUserId(authResultVO.getUserId());
	        	TokenCacheManager.getInstance().put(token,tokenBean);
	        } else {
	        	json.put("success", false);
	        }
	        // bizNo and verify are included whether the auth succeeded or not.
	        json.put("bizNo", ownBizsn);
	        json.put("verify", authResultVO.getVerify());
	        // The switch is read from the "config" properties file on every request.
	        String apiaErrorCacheOnOff = ReadPropertiesUtil.getInstance().getValueFromFile("config",
	        		"APIErrorCache_on_off");
	        // The reply is cached only when the switch is present and not "1", the result is not
	        // a success, and verify is neither 1 nor 100.
	        if(apiaErrorCacheOnOff != null && !"1".equals(apiaErrorCacheOnOff) && authResultVO.getResult() != AuthErrorCode.success && authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR) {
	        	APIErrorCacheManager.getInstance().put(params.toString(), json.toString());
	        }
	        // Billing is attempted whenever verify is not 100, including failed auths. It needs
	        // billCheck equal to 1 and a non-empty productCode. A billing failure is only logged
	        // and never changes the reply.
	        if(authResultVO.getVerify() != 100) {
	        	try {
	        		if(appInfoVO.getBillCheck() != null && appInfoVO.getBillCheck() == 1) {
	        			if(productCode != null && !"".equals(productCode)) {
	        				IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
	        				ResultVO resultVO = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
	        				if(resultVO.getResultCode() != 0) {
	        					logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
	        				}
	        			}
	        		}
				
	        	} catch(Exception e) {
	        		logger.error("计费执行失败：", e);
	        	}
	        }

	        // The outer envelope always reports success here. The auth outcome is carried in the
	        // inner JSON's "success" field.
	        String resultT = ReturnMsgUtil.getReturnMsg(true, "success", "success", json.toString(),cert,verify.getEncType());
			ReturnMsgUtil.writeResponse(response, resultT);
			
		}catch(ServiceException se){
			logger.error("Exception in WechatController:", se);
			String resultT = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null,null,0);
			ReturnMsgUtil.writeResponse(response, resultT);
			return;
		} finally {
			// This runs after every return inside the try, including cache hits and parameter
			// errors.
			insertAuthLog(transactionId, code, appInfoVO, authResultVO, clientIp, ownBizsn);
		}
		
	}
	
	/**
	 * Nothing is set up here; services are fetched from ServiceBeanUtil when a request needs them.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
	
		
	}
	
	/**
	 * bizSN receives the caller's transaction_id, and ownBizsn is the server-generated number.
	 * authData is stored as "idNo|userName".
	 */
	private void insertAuthLog(String bizSN, String code, AppInfoVO appInfoVO,
			IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		
		if(appInfoVO == null || authResultVO == null)
			return;
		AuthLogVO authLogVO = new AuthLogVO();
		authLogVO.setAppInfoVO(appInfoVO);
		authLogVO.setAppBizsn(bizSN);
		authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_WECHAT);
		authLogVO.setAuthTime(new Date());
		if(authResultVO.getResult() == AuthErrorCode.success) {
			authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		
		authLogVO.setOwnBizsn(ownBizsn);

		authLogVO.setRequestIp(clientIp);
		authLogVO.setAuthData(authResultVO.getIdNo() + "|" + authResultVO.getUserName());
		authLogVO.setResultCode(authResultVO.getResult() + "");
		authLogVO.setResultDesc(authResultVO.getDesc());
		authLogVO.setUserName(authResultVO.getUserName());
		authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		authLogVO.setPaperNo(authResultVO.getIdNo());
		authLogVO.setResultSource(authResultVO.getDataSource());
		// appInfoVO must carry an organization, because its id is read here without a null check.
		authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());
		
		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try {
			UserInfoVO ui = null;
			// A user id of zero or less is treated as unknown. In that case the user is looked up
			// by paper type, paper number and name; otherwise only the id is wrapped.
			if(authResultVO.getUserId() <= 0) {
				userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
				logger.info(bizSN + ": find user before:" + ownBizsn);
				ui = userInfoService.findByPaperNoJdbc(authLogVO.getPaperType(), 
						authLogVO.getPaperNo(), authLogVO.getUserName());
				logger.info(bizSN + ": find user after:" + ownBizsn);
			} else {
				ui = new UserInfoVO();
				ui.setUserId(authResultVO.getUserId());
			}

			authLogVO.setUserInfoVO(ui);
			logger.info(bizSN + ": insert log before: " + ownBizsn);
			authLogService.insertAuthLogJdbc(authLogVO);
			logger.info("insert log after:" + ownBizsn);
		}catch(ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}

	}

	/**
	 * These setters exist for injection, but doPost and insertAuthLog overwrite the fields with
	 * bean lookups.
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
