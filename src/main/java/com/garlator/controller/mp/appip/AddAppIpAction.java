/*
 * Adds an IP address to one application's list and answers with a JSON body. validate checks the
 * submitted ip in turn for blank, bad format and an existing entry for the same appId. On a
 * failure it records a field error and writes {"result": message} itself. execute stores a new
 * AppIpVO linked to appId with the current time and replies {"result": 1}. The ip and appId fields
 * are filled by their setters before either method runs, and appIpService must be injected.
 */
package com.garlator.controller.mp.appip;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AppIpVO;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class AddAppIpAction extends BaseAction{
	
	private Logger logger = Logger.getLogger(AddAppIpAction.class);
	
	private IAppIpService appIpService;
	private String ip;
	private int appId;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AddAppIpAction");
		// The entry carries only the insert time, the ip and an AppInfoVO that holds nothing but
		// appId. The ip is stored untrimmed, because validate trims it only to test for blank.
		AppIpVO ipvo = new AppIpVO();
		ipvo.setInsertTime(new Date());
		
		AppInfoVO appInfo = new AppInfoVO();
		appInfo.setAppId(appId);
		
		ipvo.setAppInfoVO(appInfo);
		ipvo.setIp(ip);
		appIpService.add(ipvo);
		
		JSONObject obj = new JSONObject();
		obj.put("result", 1);
		String res = obj.toString();
		
		logger.info("res = " + res);
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = response.getWriter();
		out.println(res);
		out.flush();
		out.close();
		
		// The reply is already written to the response, so no view name is returned.
		return null;
	}
	
	public void validate(){
		
		// An empty string means no error, and each branch below overwrites it only on failure. The
		// checks run in order, so the existence lookup is made only for a non-blank, well-formed
		// ip.
		String field_ip_error = "";
		try{
			
			//判断ip是否为空
			if(ip == null || ip.trim().equals("")){
				logger.debug("IP地址不能为空");
				field_ip_error = "请填写！";
			}else{
				//校验ip格式是否正确
				boolean is_ip_valid = ParameterValidate.validateIP(ip);
				if(!is_ip_valid){
					logger.debug("IP地址格式不对");
					field_ip_error = "格式错误！";
				}else{
					// The lookup gets the property name "ip", the submitted value and appId, and a
					// true result is reported as a duplicate.
					boolean b = appIpService.isExistByProperty("ip", ip, appId);
					logger.debug("IP地址是否已存在：" + b);
					if(b){
						logger.info("IP地址已存在");
						field_ip_error = "该地址已存在！";
					}
				}
			}
			
			// The error reply puts the message text under result, while a successful add replies
			// with the number 1, so the client can tell the two apart.
			if(field_ip_error != null && !field_ip_error.equals("")){
				addFieldError("field_ip_error", field_ip_error);
				JSONObject obj = new JSONObject();
				obj.put("result", field_ip_error);
				String res = obj.toString();
				
				logger.info("res = " + res);
				
				HttpServletResponse response = ServletActionContext.getResponse();
				response.setContentType("text/html");
				response.setCharacterEncoding("utf-8");
				PrintWriter out = response.getWriter();
				out.println(res);
				out.flush();
				out.close();
			}
			
		}catch(Exception e){
			// An exception here is logged and recorded as a field error, so execute does not run.
			e.printStackTrace();
			logger.error("Exception in validate of AddSystemIpAction:", e);
			addFieldError("field_ip_error", "校验失败！");
		}
		
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_IP;
	}

	public IAppIpService getAppIpService() {
		return appIpService;
	}

	public void setAppIpService(IAppIpService appIpService) {
		this.appIpService = appIpService;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	
}
