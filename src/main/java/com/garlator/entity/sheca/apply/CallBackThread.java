/*
 * Sends a signed manual-review result to the callback URL stored on an AuditApplyInfoVO, then
 * records the outcome on that same object and persists it through the auditApplyInfoService bean.
 * The run method gates on the VO and its URL. callBack builds, signs and posts the form, then sets
 * callbackStatus 1 on a matching success reply or 2 otherwise.
 */
package com.garlator.entity.sheca.apply;

import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 通知接口回调实体
 */
public class CallBackThread implements Runnable{

	private Logger logger =Logger.getLogger(CallBackThread.class);
	
	private AuditApplyInfoVO auditApplyInfoVO;
	
	private int CheckResult;
	
	private String CheckInfo;
	
	/**
	 * 
	 * @param auditApplyInfoVO
	 * @param CheckResult
	 * @param CheckInfo
	 */
	public CallBackThread(AuditApplyInfoVO auditApplyInfoVO,int CheckResult,String CheckInfo){
		this.auditApplyInfoVO=auditApplyInfoVO;
		this.CheckResult=CheckResult;
		this.CheckInfo=CheckInfo;
	}

	/**
	 * A null VO, null URL or whitespace-only URL means no request, no status change and no update.
	 */
	@Override
	public void run() {
		if(auditApplyInfoVO!=null&&auditApplyInfoVO.getCallbackUrl()!=null&&!"".equals(auditApplyInfoVO.getCallbackUrl().trim())){
			callBack();
		}
	}
	private void callBack(){
		logger.info("run callback");
		String signAlg = "SHA1withRSA";
		 String bizsn = auditApplyInfoVO.getAppBizsn();
		 String callBackUrl =auditApplyInfoVO.getCallbackUrl();
		 String username = auditApplyInfoVO.getUserName();
		 // Only BizSN, CheckResult and CheckInfo are signed: BizSN "B1", result 1 and info "ok"
		 // give "BizSN=B1&CheckResult=1&CheckInfo=ok", and a null CheckInfo becomes the text
		 // "null".
		 String inData = "BizSN" + "=" + bizsn + "&"
					+ "CheckResult" + "=" + CheckResult + "&"
					+ "CheckInfo" + "=" + CheckInfo;
			
			String signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
			//姓名Base64编码传输
			if(username!=null){
				// The name is encoded as UTF-8 bytes, whatever the JVM's default charset.
				username = new String(Base64.encode(username.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("BizSN", bizsn);
			map.put("CheckResult",CheckResult+"");
			map.put("CheckInfo", CheckInfo);
			map.put("PersonName", username);
			map.put("PersonID",auditApplyInfoVO.getPaperNo());
			map.put("SignatureAlgorithm", signAlg);
			map.put("SignatureValue", signValue);
		
			logger.info("人工审核结果通知接口请求数据："+map.toString());
			
			// Set before sending, so the time is stored even when the request fails.
			auditApplyInfoVO.setCallbackTime(new Date());
			
			try{
				String response= HttpClientUtil.send(callBackUrl, map);
				logger.info("人工审核结果通知接口响应数据："+response);
				JSONObject resObject =JSONObject.fromObject(response);
				int result =resObject.getInt("Result");
				String desc = resObject.getString("Return");
				String appBizsn =resObject.getString("BizSN");
				// Success needs Result 0 and a BizSN echo equal to the one sent; otherwise the
				// reply's Return text is kept and status 2 marks it for another notification.
				if(result==0&&appBizsn.equals(bizsn)){
					auditApplyInfoVO.setCallbackStatus(1);//通知结束
					auditApplyInfoVO.setCallbackResult("通知成功");
				}else{
					auditApplyInfoVO.setCallbackStatus(2);//需再次通知
					auditApplyInfoVO.setCallbackResult(desc);
				}
			}catch(Exception e){
				logger.error("Exception in callBack",e);
				auditApplyInfoVO.setCallbackStatus(2);//通知失败，需要通知
				auditApplyInfoVO.setCallbackResult("通知接口调用异常:"+callBackUrl);
			}finally{
				// Because this is in finally, every attempt is persisted, whatever its outcome; a
				// ServiceException from the update is only logged.
				IAuditApplyInfoService auditApplyInfoService=(IAuditApplyInfoService) ServiceBeanUtil.getBean("auditApplyInfoService");
				try {
					auditApplyInfoService.update(auditApplyInfoVO);
				} catch (ServiceException e) {
					logger.error("ServiceException in update of callBack",e);
				}
			}
		}
}
