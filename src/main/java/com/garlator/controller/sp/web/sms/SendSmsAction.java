/*
 * Sends an SMS code to the mobile number of the session's Person and writes the outcome as JSON
 * resultCode and resultDesc directly to the servlet response.
 */
package com.garlator.controller.sp.web.sms;

import com.garlator.common.constant.Constant;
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

public class SendSmsAction extends ActionSupport{

	
	private Logger logger = Logger.getLogger(SendSmsAction.class);
    public void sendSmsCode()throws Exception {
    		
    	
    	logger.debug("enter into SendSmsAction");
    	

    	Map  sessionMap= ActionContext.getContext().getSession();
		Person person = (Person)sessionMap.get("person");
		JSONObject obj = new JSONObject();
		if(person == null){
			// Without a session Person no SMS is sent, and -90 with a timeout message is returned
			// instead.
			obj.put("resultCode", -90);
			obj.put("resultDesc", "请求非法或操作超时");
		}else{
			ISmsAuthService smsAuthService = (ISmsAuthService)ServiceBeanUtil.getBean("smsAuthService");
			ResultVO resultVO  = smsAuthService.sendMsg(person.getMobilephone());
			// Only on success does the reply gain smsCode, and it holds a fixed mask, never the
			// code sent.
			if(resultVO.getResultCode() == Constant.RESULT_SUCCESS){
				obj.put("smsCode", "******");
			}
			// The service's code and description pass through unchanged, so failures still reach
			// the client.
			obj.put("resultCode", resultVO.getResultCode());
			obj.put("resultDesc", resultVO.getResultDesc());
		}
    	PrintWriter out = null;
		HttpServletResponse response = ServletActionContext.getResponse();
	 	response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		out = response.getWriter();
		out.println(obj.toString());
		out.flush();
		out.close();
    }


    
	@Override
    public void validate() 
    {
    	// Clearing field errors here keeps Struts validation from rerouting the request away from
    	// sendSmsCode.
    	clearFieldErrors(); // 把错误消息去除
    }

}
