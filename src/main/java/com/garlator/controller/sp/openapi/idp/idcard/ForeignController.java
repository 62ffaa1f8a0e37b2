/*
 * Handles POSTed foreign identity document checks: it verifies the request, parses and validates
 * its parameters and redirect address, applies a per-app rate limit, then calls the IDP auth
 * service. The outcome is stored as a ForeignCheckBean in ForeignCheckCacheManager under a token
 * from TokenGenerator, and a JSON summary is returned. Certain failed results are cached by their
 * parameter string in APIErrorCacheManager, so a later identical request is answered from that
 * cache without calling the service. Billing runs after the check, and the finally block writes
 * the auth log and releases any rate slot taken.
 */
package com.garlator.controller.sp.openapi.idp.idcard;

import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.foreigncheck.ForeignCheckBean;
import com.garlator.common.foreigncheck.ForeignCheckCacheManager;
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
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 境外证件核验认证入口类
 */
public class ForeignController extends HttpServlet{
	
	private static final long serialVersionUID = 3536418309817932516L;
	
	private static final Logger logger = Logger.getLogger(ForeignController.class);

	private IAuthLogService authLogService;
	
	/**
	 * Overwritten by a bean lookup on every doPost, so a value set through the setter does not
	 * survive a request.
	 */
	private IIDPAuthService iDPAuthService;

	private IUserInfoService userInfoService;
	
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Overriding with an empty body means a GET receives an empty response instead of the
	 * HttpServlet default error.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into ForeignController");
		// The request charset must be set before any parameter is read, or the Chinese names in
		// the body may decode wrongly.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		
		// The same product code selects the request verification rules and, later, the billing
		// product.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FOREIGN_CHECK);
		
		//验证请求参数
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK, productCode);
		
		// This return happens before the try block, so no auth log is written and no rate slot is
		// released for a rejected request.
		if(!verify.isResult()){
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		// These start as empty strings rather than null so the finally block can pass them to
		// insertAuthLog even if parsing fails.
		String name = "";
		String idCard = "";
		String idType = "";
		String redirectUri = "";
		String transactionId = "";
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");	//自己生成的业务流水号
		IDPAuthResultVO authResultVO = null;
		// Set only after RateCacheManager.record accepts the call, so the finally block releases
		// only a slot this request holds.
		boolean rateRecorded = false;
		AppInfoVO appInfo = verify.getAppInfoVO();
        try {
			String cert = appInfo.getAppCert();
			
			String data = verify.getParams();
			// Parameters are read from the verified string, not from the servlet parameters. Each
			// pair keeps only the text between its first and second '=', and values are not
			// URL-decoded: "name=A=B" yields "A". A repeated key overwrites the earlier value.
			String[] datas = data.split("&");
			
			for(int i=0;i<datas.length;i++){
				if(datas[i].startsWith("id_card=")){
					idCard = datas[i].split("=", -1)[1];
				}else if(datas[i].startsWith("name=")){
					name = datas[i].split("=", -1)[1];
				}else if(datas[i].startsWith("id_type=")){
					idType = datas[i].split("=", -1)[1];
				}else if(datas[i].startsWith("redirect_uri=")){
					redirectUri = datas[i].split("=", -1)[1];
				}else if(datas[i].startsWith("transaction_id=")){
					transactionId = datas[i].split("=", -1)[1];
				}
			}
			
			// This string is the error-cache key. It is built before the name is upper-cased, so
			// "name=li" and "name=LI" produce different keys.
			StringBuffer params = new StringBuffer();
			params.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
			params.append("&id_card=").append(idCard);
			params.append("&name=").append(name);
			params.append("&id_type=").append(idType);
			String result = null;
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// A non-numeric limit in config throws here, and the outer catch turns it into a
			// system error response.
			int upper = Integer.parseInt(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.CHURUJING_QUERY_UPPER_LIMIT));
			// The app whose code equals the re-check code never reads the error cache. On a
			// matching result it also clears the entry for these parameters.
			if(!appInfo.getAppCode().equals(reCheckCode)){	//测试应用不缓存
				result = APIErrorCacheManager.getInstance().get(params.toString());
			}
			// A cache hit is returned before transactionId or the redirect address are checked.
			// Because authResultVO stays null, no auth log is written for it.
			if(result != null && !"".equals(result)){
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}
			// The following checks run in a fixed order, and each writes one error and returns.
			// The first failing field decides the message the caller sees.
			if (!ParameterValidate.validateNull(transactionId)) {
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId = "+transactionId);
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			if (!ParameterValidate.validateNull(idCard)) {
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，证件号数据不能为空", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId+": idCard received");
			
			if(!ParameterValidate.validateNull(name)){
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，姓名数据不能为空", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId+": name received");
			// Upper-casing happens after the cache key is built, so the service, the cached bean
			// and the log all receive the upper-case form.
			name = name.toUpperCase();	//全部大写
			
			if(!ParameterValidate.validateNull(idType)){
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，证件类型不能为空", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("idType = "+idType);
			
			if(!ParameterValidate.validateNull(redirectUri)){
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，回调地址不能为空", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("redirectUri = "+redirectUri);
			
			//验证回调地址
			String redirectStr = appInfo.getRedirectUri();
			if(!ParameterValidate.validateNull(redirectStr)){
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHOP_redirect_uri_not_register", "应用未注册回调地址，未注册回调地址", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			boolean isRegister = false;
			if(Arrays.asList(redirectStr.split("[@,;\\s]+")).contains(redirectUri)){	//注册的回调地址中是否有与传过来的回调地址相同的一个
				isRegister = true;
			}
			if(!isRegister){
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHOP_redirect_uri_not_match", "应用回调地址不匹配，与已注册地址不匹配", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			
			//并发数限制
			if(appInfo.getRateLimit() > 0){
				boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK, appInfo.getRateLimit());
				if(!limit){
					String error = ReturnMsgUtil
							.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null,
									null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				rateRecorded = true;
			}
			
			logger.info(transactionId+": auth start:"+ownBizsn);
			// The service bean is looked up per request rather than once in init.
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			authResultVO = iDPAuthService.foreignCheckAuth(name, idCard, idType, "", 1, 
					ownBizsn, appInfo.getAppId(), verify.getIpdTypes(), 43);
			logger.info(transactionId+": auth finsh :"+ownBizsn);
			// A null result produces a system error. With authResultVO still null, insertAuthLog
			// writes nothing.
			if(authResultVO == null){
				String error = ReturnMsgUtil
						.getReturnMsg(false, "SHECA.system_error", "系统错误", null,
								null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
            //创建data内容
			JSONObject object = new JSONObject();
			// The bean is cached under this code in both branches, but only the EQUAL branch adds
			// the code to the response.
			String code = TokenGenerator.createToken();
				// On a match, the bean gets a zero count, the configured upper limit and the
				// service's unionid as query id. An empty unionid marks the bean as locally
				// sourced and records the user id instead.
				if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
					if(appInfo.getAppCode().equals(reCheckCode)){
						APIErrorCacheManager.getInstance().remove(params.toString());
					}
					object.put("success", true);
					object.put("code", code);
					ForeignCheckBean bean = new ForeignCheckBean();
					bean.setName(name);
					bean.setIdNo(idCard);
					bean.setIdType(idType);
					bean.setTransactionID(transactionId);
					bean.setOwnBizsn(ownBizsn);
					bean.setCount(0);
					bean.setRedirectUri(redirectUri);
					bean.setUpper(upper);
					bean.setQueryId(authResultVO.getUnionid());
					bean.setAppId(appInfo.getAppId());
					bean.setIdpTypes(verify.getIpdTypes());
					bean.setAuthType(DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
					bean.setEncType(verify.getEncType());
					bean.setVerify(authResultVO.getVerify());
					bean.setDesc(authResultVO.getDesc());
					if(authResultVO.getUnionid() == null || "".equals(authResultVO.getUnionid())){
						bean.setLocalSource(true);
						bean.setUserId(authResultVO.getUserId());
					}
					object.put("msg", "正在查询");
					ForeignCheckCacheManager.getInstance().put(code, bean);
				}else{
					// Any non-matching result still reports success with "正在查询". Its bean is
					// always marked local, and it has no count, upper limit or query id.
					object.put("success", true);
					object.put("msg", "正在查询");
					ForeignCheckBean bean = new ForeignCheckBean();
					bean.setAppId(appInfo.getAppId());
					bean.setName(name);
					bean.setIdNo(idCard);
					bean.setIdType(idType);
					bean.setRedirectUri(redirectUri);
					bean.setTransactionID(transactionId);
					bean.setOwnBizsn(ownBizsn);
					bean.setAuthType(DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
					bean.setEncType(verify.getEncType());
					bean.setLocalSource(true);
					bean.setVerify(authResultVO.getVerify());
					bean.setDesc(authResultVO.getDesc());
					ForeignCheckCacheManager.getInstance().put(code, bean);
				}
			object.put("bizNo", ownBizsn);
			object.put("verify", authResultVO.getVerify());
			
			String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");	//错误结果缓存开关
			// Caching needs the switch to be present and not "1", and a result other than EQUAL,
			// IDP_ERROR or 3. A missing switch therefore disables caching, and "0" enables it. The
			// cached JSON includes this request's bizNo, so a later cache hit returns that same
			// bizNo.
			if(apiErrorCache != null && !"1".equals(apiErrorCache) && authResultVO.getVerify() != AuthStatusConstant.EQUAL &&
					authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR &&
					authResultVO.getVerify() != 3){
				APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
			}
			// Billing is skipped only for verify value 100. It needs a bill flag of 1 and a
			// non-empty product code, and its failures are logged without changing the response.
			if(authResultVO.getVerify() != 100){
				try{
					if(appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1){		//扣费标记
						if(productCode != null && !"".equals(productCode)){
							IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
							ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
							if(resultVO.getResultCode() != 0){//调用失败不影响结果返回
								logger.error("计费执行失败："+resultVO.getResultCode() + "," + resultVO.getResultDesc());
							}
						}
					}
				}catch(Exception e){
					logger.error("计费执行失败：",e);
				}
			}
			String success = ReturnMsgUtil
					.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);
			
		} catch (Exception e) {
			logger.error("", e);
			String error = ReturnMsgUtil
					.getReturnMsg(false, "SHECA.system_error", "系统错误", null,
							null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		} finally{
			// Runs after every return inside the try, including validation failures. Logging comes
			// first, then the rate slot is released.
			insertAuthLog(name, idCard, idType, transactionId, appInfo, authResultVO, clientIp, ownBizsn);
			if(rateRecorded){
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
			}
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {}
	
	/**
	 * Writes nothing when appInfo or authResultVO is null, so validation failures and cache hits
	 * leave no log row. The result is success only when the service result equals
	 * AuthErrorCode.success.
	 */
	private void insertAuthLog(String name, String idNo, String idType,
			String bizSN, AppInfoVO appInfo,IDPAuthResultVO authResultVO,String clientIp,String ownBizsn){
		
		if(appInfo == null || authResultVO == null){
			return;
		}
		
		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(bizSN);
		log.setAuthType(DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
		log.setAuthTime(new Date());
		if(authResultVO.getResult() == AuthErrorCode.success){
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		}else{
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		log.setResultSource(authResultVO.getDataSource());
		
		// The logged auth data uses the request's id number, while the paper number below comes
		// from the auth result.
		String data = "name="+name+"&idNo="+idNo+"&idType="+idType;
		log.setAuthData(data);
		log.setResultCode(authResultVO.getResult()+"");
		log.setResultDesc(authResultVO.getDesc());		//认证结果详细描述
		log.setSimilarity(authResultVO.getSimilarity());
		log.setUserName(authResultVO.getUserName());
		int paperType = DictionaryConstant.CARD_TYPE_ID;
		// idType must be numeric here. Three temp values map to their card types, and any other
		// value falls back to CARD_TYPE_ID.
		int tempType = Integer.parseInt(idType);
		if(tempType == DictionaryConstant.TEMP_HONG_KONG_MACAO){
			paperType = DictionaryConstant.CARD_TYPE_ID_HONG_KONG_MACAO;
		}else if(tempType == DictionaryConstant.TEMP_TAIWAN){
			paperType = DictionaryConstant.CARD_TYPE_ID_TAIWAN;
		}else if(tempType == DictionaryConstant.TEMP_FOREIGN_NATIONALS){
			paperType = DictionaryConstant.CARD_TYPE_ID_FOREIGN_NATIONALS;
		}
		log.setPaperType(paperType);	//证件类型
		log.setPaperNo(authResultVO.getIdNo());		//证件号码
		
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());	//机构
		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try {
			logger.info(bizSN+": insert log before:"+ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			logger.info(bizSN+": insert log after:"+ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	};
	
	/**
	 * Any value set here is replaced by the bean lookup at the start of the service call in
	 * doPost.
	 */
	public void setiDPAuthService(IIDPAuthService iDPAuthService) {
		this.iDPAuthService = iDPAuthService;
	}
}
