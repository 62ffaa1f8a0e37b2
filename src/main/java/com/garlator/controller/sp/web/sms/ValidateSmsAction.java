/*
 * Endpoint that checks a submitted SMS code against the mobile number of the person held in the
 * session. It writes a one-field JSON object, {"result": ...}, straight to the response as
 * text/html. The method returns void, so no Struts result is rendered.
 */
package com.garlator.controller.sp.web.sms;

import com.garlator.service.interfaces.ISmsAuthService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.ServiceBeanUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ValidateSmsAction extends ActionSupport {

	private Logger logger = Logger.getLogger(ValidateSmsAction.class);
	private String smsCode;

	public void validateSmsCode() {
		logger.debug("enter into ValidateSmsAction");
		Map sessionMap = ActionContext.getContext().getSession();
		Person person = (Person) sessionMap.get("person");
		JSONObject obj = new JSONObject();
		PrintWriter out = null;
		try {
			HttpServletResponse response = ServletActionContext.getResponse();
			response.setContentType("text/html");
			response.setCharacterEncoding("utf-8");
			out = response.getWriter();
			if(person.getMobilephone()!=null && this.smsCode!=null){
				ISmsAuthService smsAuthService = (ISmsAuthService)ServiceBeanUtil.getBean("smsAuthService");
				ResultVO res = smsAuthService.validateSms(person.getMobilephone(), this.smsCode);
				// Only service code 1 maps to success. Codes -1 and -2 get their own labels, and
				// -3 or any other code is reported as false.
				int code = res.getResultCode();
				if(code==-1){
					obj.put("result", "sendfirst");
				}else if(code==-2){
					obj.put("result", "exceed");
				}else if(code==-3){
					obj.put("result", "false");
				}else if(code==1){
					obj.put("result", "success");
				}else{
					obj.put("result", "false");
				}
			}else{
				obj.put("result", "false");
			}
								
		} catch (Exception e) {
			logger.error("Exception in validate sms code", e);
			obj.put("result", "false");
		}
		out.println(obj.toString());
		out.flush();
		out.close();
	}
	
	@Override
	public void validate() {
		// Same as the other action: dropping field errors lets the request reach the handler
		// instead of the input result.
		clearFieldErrors();
	}

	/**
	 * @param smsCode the smsCode to set
	 */
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

}
