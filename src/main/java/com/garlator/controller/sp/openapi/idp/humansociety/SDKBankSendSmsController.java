/*
 * Handles a request to send an SMS verification code for the bank-card SMS authentication type.
 * ReturnMsgUtil first checks the caller, and that check supplies the parameter string and the
 * calling app. The mobile number is then read and checked, and the SMS records already stored for
 * it are counted against a configured limit. If the count is under the limit, the SMS service
 * sends a code and a new record is saved. Every outcome is written back as JSON through
 * ReturnMsgUtil.
 */
package com.garlator.controller.sp.openapi.idp.humansociety;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthSmsService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.ISmsAuthService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthSmsVO;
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

/**
 * 发短信接口
 */
public class SDKBankSendSmsController extends HttpServlet{

	private static Logger logger = Logger.getLogger(SDKBankSendSmsController.class);
	
	private IIDPAuthService iDPAuthService;
	
	private ISmsAuthService iSmsAuthService;
	private IAuthSmsService iAuthSmsService;
	
	/**
	 * GET is routed to doPost so both methods behave the same.
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into SDKBankSendSmsController.execute()...");
		
		// The request encoding must be set before any parameter is read, or non-ASCII values would
		// be decoded with the container default.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		
		String productCode = "";
		
		// If the caller fails the check, its own error text is returned unchanged and nothing else
		// runs.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_BANK_SMS, productCode);
		if(!verify.isResult()){
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		String mobile = "";
		
		AppInfoVO appInfo = verify.getAppInfoVO();
		// Generated up front so that every normal response can return it as bizNo.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");//本方流水号
		String cert = appInfo.getAppCert();
		try{
			String data = verify.getParams();
			
			// Parameters arrive as one key=value&key=value string; both mobile_num and mobile are
			// accepted, and the last matching pair wins. Limit -1 keeps an empty value, so
			// "mobile=" yields "", and only text up to a second "=" is kept, e.g. "mobile=138=0"
			// gives "138".
			String[] datas = data.split("&");
			for(int i=0;i<datas.length;i++){
				if(datas[i].startsWith("mobile_num=") || datas[i].startsWith("mobile=")){
					mobile = datas[i].split("=", -1)[1];
				}
				
			}
			//山西ca特殊逻辑判断
			String reCheckShanXiCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_SHANXI_CODE);
			// Comma-separated app codes; a match only changes the format of the bad-format mobile
			// error below.
			String[] ShanXiCaAppId = reCheckShanXiCode.split(",");
			
			boolean shanXiCA = false;
			for(int i = 0 ; i < ShanXiCaAppId.length ; i++) {
				if(appInfo.getAppCode().equals(ShanXiCaAppId[i])) {
					shanXiCA = true;
				}
			}
			//--山西ca特殊逻辑判断
			if(!ParameterValidate.validateNull(mobile)){
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，手机号不能为空",null,null,0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}else{
				logger.info("mobile_num received");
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
				logger.info("mobile received");
			}
			
			// 调用接口验证当前手机号同一天内发送短信次数是否超过上限
			Date dt = new Date();
			// Phone and source 4 serve both as the query for the count and as the row inserted
			// after sending.
			AuthSmsVO vo = new AuthSmsVO();
			vo.setPhone(mobile);
			vo.setCreateTime(new Date());
			vo.setSource(4);
			IAuthSmsService authSmsService = (IAuthSmsService)ServiceBeanUtil.getBean("authSmsService");
			int num = authSmsService.countAuthSms(vo,dt);
			String count = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_COUNT);
			
			ResultVO resultVO = new ResultVO();
			// Sending is allowed while the stored count is below the configured limit: with a
			// limit of 10, a count of 9 sends and 10 is refused. A non-numeric limit throws and
			// ends in the system error response.
			if(num >= 0 && num < Integer.valueOf(count)){
				
				//发送短信
				logger.info("enter into SDKBankSendSmsController.sendMsg():count="+num);
				iSmsAuthService = (ISmsAuthService)ServiceBeanUtil.getBean("smsAuthService");
				resultVO = iSmsAuthService.sendMsg(mobile);
				// The send result's key, or "" when absent, becomes the record's code; inserting
				// only after a send makes each send count toward the next request's limit.
				vo.setCode(resultVO.getPk()!=null?resultVO.getPk().toString():"");
				logger.info("sms sent");
				
				authSmsService.insertAuthSms(vo);
				resultVO.setResultCode(1);
				resultVO.setResultDesc("发送短信成功!");
				
			}else{
				logger.info("enter into SDKBankSendSmsController.sendMsg():count="+num);
				// When refused, no SMS is sent and no record is added.
				resultVO.setResultCode(DictionaryConstant.SEND_MSG_OVER_TEN);
				resultVO.setResultDesc("短信发送次数过多，今日不能认证！");
			}
			
			JSONObject object = new JSONObject();
			object.put("bizNo", ownBizsn); 
			// The outer envelope reports success even when refused; the inner success flag and
			// verify code carry the real outcome.
			if(resultVO.getResultCode()==1){
				object.put("success", true);
			}else{
				object.put("success", false);
			}
			object.put("verify", resultVO.getResultCode());
			object.put("msg", resultVO.getResultDesc());
			String success = ReturnMsgUtil.getReturnMsg(true,"success","success",object.toString(),cert,verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);
			
		}catch(Exception e){
			logger.error("Exception in SDKBankSendSmsController:",e);
			String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error","系统错误",null,null,0);
			ReturnMsgUtil.writeResponse(response, error);
			
		}

	}

}
