/*
 * Servlet for identity authentication through an Alipay authorization code. doPost verifies the
 * request, reads code, client_type, biz_type and transaction_id from the parameter string, and
 * first looks the code up in APIErrorCacheManager so a cached failure is answered at once.
 * Otherwise it validates the fields, takes a rate-limit slot, calls IIDPAuthService.alipayAuth,
 * issues a token in TokenCacheManager on a match, may cache a failure and bill the app, and
 * returns JSON. The finally block logs the attempt via insertAuthLog and releases the rate slot on
 * every path out of the try.
 */
package com.garlator.controller.sp.openapi.idp.alipay;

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
 * 支付宝认证
 */
public class AlipayController extends HttpServlet {

	private static final long serialVersionUID = -492656701115326829L;

	private static Logger logger = Logger.getLogger(AlipayController.class);
	
	/**
	 * Service fields are fetched from ServiceBeanUtil at the point of use rather than set in init.
	 */
	private IAuthLogService authLogService;
	
	private IIDPAuthService iDPAuthService;
	
	private IUserInfoService userInfoService;
 
	/**
	 * Constructor of the object.
	 */
	public AlipayController() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * GET requests are ignored.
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

		logger.debug("enter into AlipayController.execute()...");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		//日志
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		// Used both for request verification and, below, to decide whether billing runs.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_ALIPAY);
		
		//验证请求参数
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request,clientIp,DictionaryConstant.AUTH_TYPE_ALIPAY,productCode);
		if(!verify.isResult()){
			//验证失败
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		String code = "";//支付宝的code
		String clientType = "";//获取code的客户端类型
		String bizType = "";//认证类型
		String transactionId = "";//业务流水号,商户系统唯一标识
		AppInfoVO appInfo = verify.getAppInfoVO();
		IDPAuthResultVO authResultVO = null;
		// Set only after RateCacheManager.record accepts the call, so finally releases a slot only
		// when one was taken; returns before that point release nothing.
		boolean rateRecorded = false;
		// Created before the try so the finally block can log it even when the request ends early.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			
			String cert = appInfo.getAppCert();
			String data = verify.getParams();
			String[] datas = data.split("&");
			
			for(int i=0;i<datas.length;i++){
				if(datas[i].startsWith("code="))
					code = datas[i].split("=", -1)[1];
				if(datas[i].startsWith("client_type="))
					clientType = datas[i].split("=", -1)[1];
				if(datas[i].startsWith("biz_type="))
					bizType = datas[i].split("=", -1)[1];
			    if(datas[i].startsWith("transaction_id="))
					transactionId =  datas[i].split("=", -1)[1];
			  
			}
			// The cache key is auth_type=<Alipay type>&code=<code>; it holds no app id, so a
			// cached result answers any app that sends the same code.
			StringBuffer params = new StringBuffer();
			params.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_ALIPAY);
			params.append("&code=").append(code);
			String result=null;
			String reCheckCode=ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// The app whose code equals the configured re-check code skips the cache read and goes
			// on to the service; on a match it also removes the cached entry for this code.
			if(!appInfo.getAppCode().equals(reCheckCode)){
				result = APIErrorCacheManager.getInstance().get(params.toString());
			}
			
			// A cache hit returns the stored JSON before any validation, rate limiting or service
			// call; authResultVO stays null, so finally writes no auth log.
			if(result != null && !"".equals(result)){
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success",result, cert,verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}
			
			//code是授权凭证，日志中只保留前几位
			logger.info("code == "+(code.length() > 4 ? code.substring(0, 4) + "****" : "****"));
			
			//验证业务编号
			if(!ParameterValidate.validateNull(transactionId)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			if(!ParameterValidate.validateStringLength(transactionId, 64)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == "+transactionId);
			
			//验证认证类型
			if(!ParameterValidate.validateNull(bizType)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，认证类型不能为空", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			//code验证
			if(!ParameterValidate.validateNull(code)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端授权后返回的code不能为空", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			//客户端类型验证
			if(!ParameterValidate.validateNull(clientType)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，获取code客户端类型不能为空", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			//验证最大并发限制
			if(appInfo.getRateLimit() > 0){
				boolean limit  = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_ALIPAY, appInfo.getRateLimit());
				if(!limit){
					String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过"+appInfo.getRateLimit()+"次调用(每秒)"
							, null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				rateRecorded = true;
			}
			
			//一致性校验
			logger.info(transactionId+": ownBizsn:"+ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			// ownBizsn goes to the service here and to the auth log in finally, so both carry one
			// business number.
			authResultVO = iDPAuthService.alipayAuth(code,clientType,1,ownBizsn,appInfo.getAppId(),null);
			
			logger.info(transactionId+": alipay auth after:"+ownBizsn);
			// A null result returns a system error and, with authResultVO null, no auth log is
			// written.
			if(authResultVO == null){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			JSONObject object=new JSONObject();
			// On a match a fresh token is returned as code and stored in TokenCacheManager under
			// that token with the user id and auth type.
			if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
				if(appInfo.getAppCode().equals(reCheckCode)){
					APIErrorCacheManager.getInstance().remove(params.toString());
				}
				object.put("success", true);
				String retcode = TokenGenerator.createToken();
				object.put("code", retcode);
				TokenBean bean = new TokenBean();
				bean.setToken(retcode);
				bean.setUserId(authResultVO.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_ALIPAY);
				TokenCacheManager.getInstance().put(retcode, bean);
			}else{
				object.put("success", false);
			}
			object.put("bizNo", ownBizsn);
			object.put("verify", authResultVO.getVerify());
			object.put("msg", authResultVO.getDesc());
			
			// Failures are cached when the APIErrorCache_on_off property is present and not "1":
			// e.g. "0" enables caching, while "1" or a missing key disables it. Matches and
			// IDP_ERROR results are never cached.
			String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config","APIErrorCache_on_off");
			if(apiErrorCache!=null && !"1".equals(apiErrorCache) ){
				if(authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR)
					APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
			}
			
			//是否计费
			if(authResultVO.getVerify() != 100){
				try {
					if(appInfo.getBillCheck() != null && appInfo.getBillCheck()==1 && productCode!=null && !"".equals(productCode)){
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(),"");
						if(resultVO.getResultCode() !=0){
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：",e);
				}
			}
			
			String success = ReturnMsgUtil.getReturnMsg(true, "success", "success"
					, object.toString(), cert,verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);
			return;
			
		} catch (Exception e) {
			logger.error("Exception in AlipayController:",e);
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null,0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}finally{
			// Runs after every return inside the try, including validation failures, which log
			// nothing because authResultVO is still null then.
			insertAuthLog(transactionId, code, appInfo, authResultVO,clientIp,ownBizsn);
			if(rateRecorded){
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_ALIPAY);
			}
		}
		
		
	}
	
	/**
	 * Writes one AuthLogVO only when both appInfo and authResultVO are present; the result is
	 * success only for AuthStatusConstant.EQUAL, and the service's id number and user name are
	 * stored as an ID-card paper.
	 */
	private void insertAuthLog(String bizSN,String code,
			AppInfoVO appInfo, IDPAuthResultVO authResultVO,String clientIp,String ownBizsn) {
		
		if(appInfo!=null && authResultVO!=null){
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_ALIPAY);
			log.setAuthTime(new Date());
			if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			}else{
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			log.setResultSource(authResultVO.getDataSource());
			log.setAuthData(code);
			log.setResultCode(authResultVO.getResult()+"");
			log.setResultDesc(authResultVO.getDesc());
			log.setUserName(authResultVO.getUserName());
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			log.setPaperNo(authResultVO.getIdNo());
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			
			authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			
			try {
				
				UserInfoVO userInfo=null;
				// With no user id from the service, the user is looked up by paper type, id number
				// and name; otherwise a UserInfoVO carrying just the id is attached.
				if(authResultVO.getUserId()<=0){
					userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizSN+": find user before:"+ownBizsn);
					userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
					logger.info(bizSN+": find user after:"+ownBizsn);
				}else{
					userInfo = new UserInfoVO();
					userInfo.setUserId(authResultVO.getUserId());
				}
				log.setUserInfoVO(userInfo);
				
				logger.info(bizSN+": insert log before:"+ownBizsn);
				authLogService.insertAuthLogJdbc(log);
				logger.info(bizSN+": insert log after:"+ownBizsn);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
			
		}
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occure
	 */
	public void init(ServletConfig config) throws ServletException {
	}

}
