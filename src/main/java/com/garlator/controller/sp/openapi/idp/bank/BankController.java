/*
 * Handles POST requests that check a person's name, ID number, bank card and optional mobile
 * number through an identity-provider service, and answers in JSON. After
 * ReturnMsgUtil.verifyRequest accepts the request, the parameter string is parsed and a cache of
 * earlier non-matching results is consulted. On a cache miss the fields are validated, a per-app
 * rate slot is taken and bankAuth is called. The outcome becomes a JSON object: a match issues a
 * cached token, selected failures are cached for repeat calls, and billing is triggered. The
 * finally block writes the auth log and releases the rate slot; doGet and init do nothing.
 */
package com.garlator.controller.sp.openapi.idp.bank;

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
 * 银行卡四要素验证
 */
public class BankController extends HttpServlet {
    /**
     * The service fields below are not set in init; each is fetched from ServiceBeanUtil on every
     * request just before it is used.
     */
    private static Logger logger = Logger.getLogger(BankController.class);
    private IAuthLogService authLogService;
    private IIDPAuthService iDPAuthService;
    private IUserInfoService userInfoService;
    
    /**
     * Sent as "msg" in place of the provider's description when the app is in the configured list
     * and the verify status is 2.
     */
    public static final String shanXiCA_error_desc="比对不一致";
    public static final String shanXiCA_success_desc="验证一致";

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
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into BankController.execute()...");
		// Encodings are set before verifyRequest reads the request, so the UTF-8 parameter values
		// are decoded correctly.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
	    response.setCharacterEncoding("UTF-8");
	    
	    String clientIp = HttpUtil.getRemortIP(request)
				.trim();

		logger.debug("clientIp == " + clientIp);
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_BANK);// 银行卡服务productCode
		// On failure the error is written and the method returns before the try, so the finally
		// block, and with it the auth log, never runs.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request,clientIp,DictionaryConstant.AUTH_TYPE_BANK,productCode);
		if(!verify.isResult()){
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		// Stays 1 unless a cert_type pair is present; that pair's value is ignored, and its
		// presence alone switches to 4, the passport path.
		Integer idType = 1;//默认身份证类型
		String name = "";
		String idCard = "";
		String mobile = "";
		String bankNo = "";
		String transactionId = "";
		AppInfoVO appInfo = verify.getAppInfoVO();
		IDPAuthResultVO authResultVO = null;
		// Set only after RateCacheManager.record succeeds, so finally releases a slot only when
		// one was really taken.
		boolean rateRecorded = false;
		// Generated per request; returned to the caller as bizNo and written to the auth log and
		// log lines.
		String ownBizsn = TransactionCodeGenerator
				.createTransactionCode("");
		try {
			String cert = appInfo.getAppCert();
			String data = verify.getParams();
			// Pairs are matched by their key followed by "=" at the start of the text, and a later
			// matching pair overwrites an earlier one. A pair with no "=" matches no key and is
			// ignored.
			String[] datas = data.split("&");
			// The two-way split keeps any further "=" in the value, e.g. "name=a=b" yields "a=b".
			for(int i = 0;i<datas.length;i++){
				if(datas[i].startsWith("name=")){
					name = datas[i].split("=", 2)[1];
					
				}
				if(datas[i].startsWith("id_card=")){
					idCard = datas[i].split("=", 2)[1];
					
				}
				if(datas[i].startsWith("bank_card=")){
					bankNo = datas[i].split("=", 2)[1];
				}
				if(datas[i].startsWith("mobile_num=")){
					mobile = datas[i].split("=", 2)[1];
					
				}
				if(datas[i].startsWith("transaction_id=")){
					transactionId = datas[i].split("=", 2)[1];
				}
				if(datas[i].startsWith("cert_type=")){
					idType = 4;
				}
			}
			// Built in a fixed order and without transaction_id, so repeat calls with different
			// transaction ids but the same person and card share one cache key.
			StringBuffer params = new StringBuffer();
			params.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_BANK);
			params.append("&name=").append(name);
			params.append("&id_card=").append(idCard);
			params.append("&bank_card=").append(bankNo);
			params.append("&mobile_num=").append(mobile);
			
			//重复调用返回一致
			String result = null;
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// The app whose code equals the configured re-check code skips the cache lookup and
			// always reaches the provider; on a match it also clears the cached entry.
			if(!appInfo.getAppCode().equals(reCheckCode)){
				//重复调用返回一致
				result = APIErrorCacheManager.getInstance().get(params.toString());
			}
			// A null or empty cached value counts as a miss. On a hit the cached JSON is returned
			// as is: no validation, provider call, token or billing, and authResultVO stays null,
			// so no auth log is written.
			if(result == null || "".equals(result)){
				String reCheckShanXiCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_SHANXI_CODE);
				// The setting is a comma-separated list of app codes; a match on any entry changes
				// the error builder and the mismatch message used below.
				String[] ShanXiCaAppId = reCheckShanXiCode.split(",");
				boolean shanXiCA = false;
				for (int i=0 ; i <ShanXiCaAppId.length;i++)
				{
		             if (appInfo.getAppCode().equals(ShanXiCaAppId[i]))
		             {
		            	 shanXiCA = true;
		              }
				 }
				logger.info(transactionId + ": ownBizsn:" + ownBizsn);
				// validateNull returns true when the value is present, so the negation rejects a
				// missing value.
				if(!ParameterValidate
				.validateNull(transactionId)){
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId不能为空", null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				// transactionId may be at most 64 characters.
				if(!ParameterValidate.validateStringLength(transactionId, 64)){
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.info("transactionId == "+transactionId);
				
				if(!ParameterValidate
						.validateNull(name)){
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.info("userName received");

				if(!ParameterValidate
						.validateNull(idCard)){
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.info("idNo == "+mask(idCard));
				
				// With cert_type the number goes through validateIdCardAndCheckNum; otherwise
				// validateIdCard applies, and listed apps get their error built by
				// getReturnMsgShXiCa.
				if(idType == 4){
					//校验护照格式
					if(!ParameterValidate.validateIdCardAndCheckNum(idCard)){
						String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，护照号码格式错误", null, null,0);
						ReturnMsgUtil.writeResponse(response, error);
						return;
					}
				}else{
					if(!ParameterValidate.validateIdCard(idCard)){
						if(!shanXiCA){
							String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null,0);
							ReturnMsgUtil.writeResponse(response, error);
							return;
						}else{
							String error = ReturnMsgUtil.getReturnMsgShXiCa(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null,0);
							ReturnMsgUtil.writeResponse(response, error);
							return;
						}
					}
				}
				
				if(!ParameterValidate
						.validateNull(bankNo)){
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，银行卡号不能为空", null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				logger.info("bankNo == "+mask(bankNo));

				// The mobile number is optional: a present value must pass isMobile, and an empty
				// one becomes null, so bankAuth and the log get null rather than "".
				if(ParameterValidate
						.validateNull(mobile)){
					logger.info("mobile_num == "+mask(mobile));

					if(!ParameterValidate.isMobile(mobile)){
						if(!shanXiCA){
							String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号格式错误", null, null,0);
							ReturnMsgUtil.writeResponse(response, error);
							return;
						}else{
							String error = ReturnMsgUtil.getReturnMsgShXiCa(false, "SHECA.parameter_invalid", "参数错误，手机号格式错误", null, null,0);
							ReturnMsgUtil.writeResponse(response, error);
							return;
						}

					}	
				}else{
					mobile = null;
				}
					

				
				// A rate limit of 0 or less disables the check. The record added here is removed
				// in finally whenever it was taken.
				if(appInfo.getRateLimit() > 0){
					boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_BANK, appInfo.getRateLimit());
					// false means the app's calls-per-second limit is already reached;
					// rateRecorded stays false, so finally releases nothing.
					if(!limit){
						String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过"+appInfo.getRateLimit()+"次调用(每秒)", null, null,0);
						ReturnMsgUtil.writeResponse(response, error);
						return;
					}
					rateRecorded = true;
				}
				// 如果有效则调用服务
				logger.info(transactionId + ": auth start:" + ownBizsn);
				iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
				// The two calls differ only in the last argument: 4 on the passport path, null
				// otherwise.
				if(idType == 4)
					authResultVO = iDPAuthService.bankAuth(name, idCard, mobile, bankNo, 1, ownBizsn, appInfo.getAppId(),verify.getIpdTypes(),7,null,null,idType);
				else
					authResultVO = iDPAuthService.bankAuth(name, idCard, mobile, bankNo, 1, ownBizsn, appInfo.getAppId(),verify.getIpdTypes(),7,null,null,null);
				logger.info(transactionId + ": auth finsh :" + ownBizsn);
				// With a null result finally's insertAuthLog writes nothing, so this case leaves
				// no auth log.
				if(authResultVO == null){
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				JSONObject object = new JSONObject();
				object.put("bizNo", ownBizsn);
				// Only a match creates a token; it is returned as "code" and cached with the user
				// id, bank auth type and idType for later lookup by that code.
				if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
					if(appInfo.getAppCode().equals(reCheckCode)){
						APIErrorCacheManager.getInstance().remove(params.toString());
					}
					object.put("success", true);
					String code = TokenGenerator.createToken();   
					object.put("code", code);
					TokenBean bean = new TokenBean();
					bean.setToken(code);
					bean.setUserId(authResultVO.getUserId());
					bean.setAuthType(DictionaryConstant.AUTH_TYPE_BANK);
					bean.setIdType(idType);
					TokenCacheManager.getInstance().put(code, bean);
				}else{
					object.put("success", false);
				}
				object.put("verify", authResultVO.getVerify());
				if(shanXiCA){
					// For listed apps a verify status of 2 gets the fixed mismatch message; every
					// other status keeps the provider's description.
					if(authResultVO.getVerify() == 2){
						object.put("msg", shanXiCA_error_desc );
					}else{
						object.put("msg", authResultVO.getDesc());
					}
				}else{
					object.put("msg", authResultVO.getDesc());
				}
				String apiErrorCache =  ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
				// Results are cached only when the switch is set to a value other than "1"; a
				// missing setting or "1" turns caching off. Matches, IDP_ERROR and status 3 are
				// never cached.
				if(apiErrorCache != null && !"1".equals(apiErrorCache)){
					if(authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify()!= AuthStatusConstant.IDP_ERROR&& authResultVO.getVerify()!= 3){
						APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
					}
				}
				
				
				// Billing is skipped for status 100 and runs only when billCheck is 1 and a
				// product code is configured; a billing failure is logged but the response still
				// reports success.
				if(authResultVO.getVerify() != 100){
					try{
						if(appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1){
							if(productCode != null && !"".equals(productCode)){
								IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
								ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
								if(resultVO.getResultCode() != 0){
									logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
								}
							}
						}
					}catch (Exception e) {
						logger.error("计费执行失败：" , e);
					}
				}
				
				// The outer message is always a success; the caller reads the real outcome from
				// the "success" and "verify" fields of the inner JSON, passed together with the
				// app cert and encoding type.
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert,verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}else{
				logger.info(transactionId + ": BankController error Cache hit");
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert,verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;			
			}
		} catch (Exception e) {
			logger.error("Exception in BankController:",e);
			// Any exception, from parsing onward, yields the generic system error.
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null,0);
			ReturnMsgUtil.writeResponse(response, error);
		}finally{
			//认证日志
			insertAuthLog(transactionId,mobile, bankNo, appInfo, authResultVO, clientIp, ownBizsn);
			if(rateRecorded){
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_BANK);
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
	 * Keeps the last four characters, e.g. "6222020200112233" gives "****2233"; null or four
	 * characters or fewer give "****".
	 */
	private static String mask(String value){
		if(value == null || value.length() <= 4){
			return "****";
		}
		return "****" + value.substring(value.length() - 4);
	}

	/**
	 * Requires both appInfo and a provider result; otherwise it returns without logging.
	 */
	private void insertAuthLog(String bizSN,String mobile,String bankNo ,AppInfoVO appInfo, IDPAuthResultVO authResultVO,String clientIp,String ownBizsn){
		if(appInfo != null && authResultVO != null){
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_BANK);//认证类型
			log.setAuthTime(new Date());
			if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
				log.setResult(DictionaryConstant.RESULT_SUCCESS);//认证结果
			}else{
				log.setResult(DictionaryConstant.RESULT_FAILURE);//认证结果
			}
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			log.setResultSource(authResultVO.getDataSource());
			log.setAuthData(bankNo);//银行卡号
			// The numeric result code is stored as text through string concatenation.
			log.setResultCode(authResultVO.getResult() + "");//返回码
			log.setResultDesc(authResultVO.getDesc());
			log.setUserName(authResultVO.getUserName());//姓名
			// The paper type is always CARD_TYPE_ID, even on the passport path, and name and ID
			// number come from the provider result, not the request.
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);//证件号码类型
			log.setPaperNo(authResultVO.getIdNo());//证件号码
			log.setMobilephone(mobile);
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
			try {
				UserInfoVO userInfo = null;
				// A positive user id from the provider is used directly; otherwise the user is
				// looked up by paper type, number and name, and the lookup result may be null.
				if(authResultVO.getUserId() <= 0){
					userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizSN + ": find user before:" + ownBizsn);
					//用户信息
					userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType()
						, log.getPaperNo(), log.getUserName());
					logger.info(bizSN + ": find user after:" + ownBizsn);
				}else{
					userInfo = new UserInfoVO();
					userInfo.setUserId(authResultVO.getUserId());
				}
				log.setUserInfoVO(userInfo);
				logger.info(bizSN + ": insert log before:" + ownBizsn);
				//插入认证日志
				authLogService.insertAuthLogJdbc(log);
				logger.info(bizSN + ": insert log after:" + ownBizsn);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}			
		}
	}

}
