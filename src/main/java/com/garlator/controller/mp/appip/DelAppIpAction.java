/*
 * Deletes one application IP entry by id and replies {"result": 1} as a JSON body sent as
 * text/html. The id comes in through its setter and is passed straight to appIpService.delById.
 * The same reply is written whatever delById does, unless it throws an exception.
 */
package com.garlator.controller.mp.appip;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppIpService;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 删除IP
 *
 */
public class DelAppIpAction extends BaseAction{
	
	private Logger logger = Logger.getLogger(DelAppIpAction.class);
	
	private IAppIpService appIpService;
	private int id;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DelAppIpAction");
		
		// No range check is made on id here, so an unbound id, which is 0 by default, goes
		// straight to the service.
		appIpService.delById(id);
		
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
		
		// Null is returned because the reply has already been written to the response.
		return null;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
