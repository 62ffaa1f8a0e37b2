/*
 * Checks an SMS code and then verifies name, ID number, bank card and mobile together. On a match
 * it issues a one-time code. After the same caller check as the send endpoint, parameters are
 * validated in a fixed order, and each failure returns its own error. Next the SMS service
 * validates the code and the IDP service runs the bank authentication. A match stores the person's
 * details in the token cache under the new code, which is returned to the caller. The finally
 * block always calls insertAuthLog, but a row is written only once a bank authentication result
 * exists.
 */
package com.garlator.controller.sp.openapi.idp.humansociety;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.ISmsAuthService;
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class SDKBankValidateSmsController extends HttpServlet{

	private static Logger logger = Logger.getLogger(SDKBankValidateSmsController.class);
	
	/**
	 * Filled from ServiceBeanUtil at the point of use, not at construction.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;
	

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into SDKBankValidateSmsController.execute()...");
		
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		
		String productCode = "";
		
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_BANK_SMS, productCode);
		if(!verify.isResult()){
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		// Stays 1 unless a cert_type pair is present, in which case it becomes 4 whatever its
		// value; it selects the last argument to bankAuth.
		Integer idType = 1;
		String name = "";
		String idCard = "";
		String mobile = "";
		String bankNo = "";
		String smsCode = "";
		String transactionId = "";
		
		AppInfoVO appInfo = verify.getAppInfoVO();
		IDPAuthResultVO authResultVO = null;
		// Created before the try block so the finally block can log it.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");//本方流水号

		try{
			String cert = appInfo.getAppCert();
			String data = verify.getParams();
			logger.info(transactionId+": params received");
			
			// Same parsing as the send endpoint, but only mobile_num supplies the mobile, and
			// later duplicates overwrite earlier ones. The ID number is upper-cased, so "...123x"
			// is validated and used as "...123X".
			String[] datas = data.split("&");
			for(int i=0;i<datas.length;i++){
				if(datas[i].startsWith("name=")){
					name = datas[i].split("=", -1)[1];
				}
				
				if(datas[i].startsWith("id_card=")){
					idCard = datas[i].split("=", -1)[1];
					idCard = idCard.toUpperCase();
				}
				
				if(datas[i].startsWith("bank_card=")){
					bankNo = datas[i].split("=", -1)[1];
				}
				
				if(datas[i].startsWith("mobile_num=")){
					mobile = datas[i].split("=", -1)[1];
				}
				
				if(datas[i].startsWith("transaction_id=")){
					transactionId = datas[i].split("=", -1)[1];
				}
				
				if(datas[i].startsWith("sms_code=")){
					smsCode = datas[i].split("=", -1)[1];
				}
				
				if(datas[i].startsWith("cert_type=")){
					idType = 4;
				}
				
			}
			
			// Validation stops at the first failure, in this order: transaction id, name, ID
			// number, bank card, SMS code, then mobile.
			if(!ParameterValidate.validateNull(transactionId)){
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，业务流水号不能为空",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}else{
				logger.info("transaction_id == "+transactionId);
				if(transactionId.length()>Constant.TRANSACTION_ID_LENGTH){
					String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，业务流水号长度不能大于64",null,null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}
			
			if(!ParameterValidate.validateNull(name)){
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，用户名不能为空",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}else{
				logger.info(transactionId+": name received");
			}
			
			if(!ParameterValidate.validateNull(idCard)){
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，身份证号不能为空",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}else{
				logger.info(transactionId+": idCard received");
				if(!ParameterValidate.validateIdCard(idCard)){
					String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，身份证号格式错误",null,null,0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}
			
			if(!ParameterValidate.validateNull(bankNo)){
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，银行卡不能为空",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}else{
				logger.info(transactionId+": bankNo received");
			}
			
			logger.info(transactionId+": smsCode received");
			if(!ParameterValidate.validateNull(smsCode)){
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，短信验证码不能为空",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			//山西ca特殊逻辑判断
			String reCheckShanXiCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_SHANXI_CODE);
			// Comma-separated app codes; a match only changes the format of the bad-format mobile
			// error.
			String[] ShanXiCaAppId = reCheckShanXiCode.split(",");
			
			boolean shanXiCA = false;
			for(int i = 0 ; i < ShanXiCaAppId.length ; i++) {
				if(appInfo.getAppCode().equals(ShanXiCaAppId[i])) {
					shanXiCA = true;
				}
			}
			//--山西ca特殊逻辑判断
			
			if(ParameterValidate.validateNull(mobile)){
				logger.info(transactionId+": mobile_num received");
				if(!ParameterValidate.isMobile(mobile)){
					if(!shanXiCA) {
						String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，手机号格式错误",null,null,0);
						ReturnMsgUtil.writeResponse(response, error);
						return;
					}else {
						//山西返回格式
						String error = ReturnMsgUtil.getReturnMsgShXiCa(false,"SHECA.parameter_invalid","参数错误，手机号格式错误",null,null,0);
						ReturnMsgUtil.writeResponse(response, error);
						return;
					}
				}
				logger.info(transactionId+": mobile received");
			}
			else{
				// An empty mobile is rejected in the standard format even for the listed apps.
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，手机号不能为空",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}

			//短信验证
			ISmsAuthService smsAuthService = (ISmsAuthService) ServiceBeanUtil.getBean("smsAuthService");
			// A missing result is reported as a wrong code. Any result code other than 1 is
			// returned as the error code string, with the result's description as the message.
			ResultVO resultVO = smsAuthService.validateSmsBankSDK(mobile, smsCode);
			if(resultVO == null){
				logger.error("sms validation returned no result");

				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.sms_mobile_fail","手机验证码错误",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			if(resultVO.getResultCode() != 1){
				logger.error(resultVO.getResultDesc());
				String error = ReturnMsgUtil.getReturnMsg(false,resultVO.getResultCode()+"",resultVO.getResultDesc(),null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}

			
			// idType 1 passes null as the last argument; otherwise the 4 set from cert_type is
			// passed. Both calls use the same fixed 1 and 20 and the id types from the caller
			// check.
			iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
		    if(idType == null || idType == 1){
			    authResultVO = iDPAuthService.bankAuth(name,idCard,mobile,bankNo,1,ownBizsn,appInfo.getAppId(),verify.getIpdTypes(),20,null,null,null);
		    }else{
			    authResultVO = iDPAuthService.bankAuth(name,idCard,mobile,bankNo,1,ownBizsn,appInfo.getAppId(),verify.getIpdTypes(),20,null,null,idType);
		    }
		    
		    // With no result, the response carries a system error and insertAuthLog writes
		    // nothing.
		    if(authResultVO == null){
		    	String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error","系统错误",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
		    }
		    
		    JSONObject object = new JSONObject();
		    object.put("bizNo", ownBizsn);
		    // Only a verify value equal to AuthStatusConstant.EQUAL counts as a match and yields a
		    // code.
		    if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
		    	object.put("success", true);
		    	//生成token
		    	
		    	String code = TokenGenerator.createToken();
		    	object.put("code", code);
		    	
		    	// The bean links the new code to the SMS result's key and the verified name, ID
		    	// number, bank card and mobile, cached under that code.
		    	TokenBean bean = new TokenBean();
			    bean.setToken((String)resultVO.getPk());
			    bean.setAuthType(DictionaryConstant.AUTH_TYPE_BANK_SMS);
			    bean.setName(name);
			    bean.setIdNo(idCard);
			    bean.setBankNo(bankNo);
			    bean.setMobile(mobile);
		    	TokenCacheManager.getInstance().put(code, bean);
		    }else{
		    	object.put("success", false);
		    }
		    object.put("verify", authResultVO.getVerify());
		    object.put("msg", authResultVO.getDesc());
		    // The envelope reports success even on a mismatch; the inner success flag, verify and
		    // msg carry the outcome.
		    String success = ReturnMsgUtil.getReturnMsg(true,"success","success",object.toString(),cert,verify.getEncType());
		    ReturnMsgUtil.writeResponse(response, success);
			
		}catch(Exception e){
			logger.error("Exception in SDKBankValidateSmsController:",e);
			String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error","系统错误",null,null,0);
			ReturnMsgUtil.writeResponse(response, error);
			
		}finally{
			// This runs after every return in the try block, including validation failures. A row
			// is written only when authResultVO was set, which happens only after all validations
			// and the SMS check passed. No client type is passed.
			insertAuthLog(transactionId,null, appInfo,authResultVO, clientIp, ownBizsn);
		}
	}
	
	/**
	 * Builds and stores one authentication log row from the app and the bank authentication
	 * result. The result is success only for verify EQUAL. The paper type is always the ID card
	 * type, and the paper number and user name come from the result, not the request.
	 */
	private void insertAuthLog(String bizSN , String clinetType , AppInfoVO appInfo,IDPAuthResultVO authResultVO , String clientIp,String ownBizsn){
		if(appInfo != null && authResultVO != null){
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(bizSN);
			log.setAuthType(DictionaryConstant.AUTH_TYPE_BANK_SMS);
			log.setAuthTime(new Date());
			log.setSimilarity(authResultVO.getSimilarity());
			
			if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			}else{
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			log.setResultSource(authResultVO.getDataSource());
			log.setAuthData(authResultVO.getBizToken());
			log.setResultCode(authResultVO.getResult()+"");
			log.setResultDesc(authResultVO.getDesc());
			log.setUserName(authResultVO.getUserName());
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			log.setPaperNo(authResultVO.getIdNo());
			log.setClientType(clinetType);

			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			
			authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
			try {
				UserInfoVO userInfo = null;
				// When the result's user id is zero or less, the user is looked up by paper type,
				// number and name. Otherwise a new UserInfoVO carries only that id.
				if(authResultVO.getUserId()<=0){
					userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizSN+": find user before:"+ownBizsn);
					userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(),log.getPaperNo(),log.getUserName());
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
	
}
