/*
 * Checks that a developer is logged in before any subclass action runs. execute reads the
 * developer stored under DEVELOPER_SESSION and returns "sessionout" with a message when there is
 * none. Otherwise it keeps that developer in developerInfoSession and calls execute(Map).
 * Exceptions from the subclass are logged, reported as an action message and rethrown. The ownsApp
 * helpers read developerInfoSession, so they need execute to have run first.
 */
package com.garlator.controller.dev;

import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.ServiceBeanUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

abstract public class BaseAction extends ActionSupport
{
	private Logger logger = Logger.getLogger(BaseAction.class);
	public DeveloperInfoVO developerInfoSession;
	
	public String execute() throws Exception 
	{
		// add session out check;
		logger.debug("判断session");
		Map sessionMap = ActionContext.getContext().getSession();
		try
		{
			developerInfoSession = (DeveloperInfoVO)sessionMap.get("DEVELOPER_SESSION");
			if(developerInfoSession == null)
			{
				String info = "请重新登录";
				addActionMessage(info);
				return "sessionout";
			}
			return execute(sessionMap);
		}
		catch(Exception e)
		{
			String info = "系统异常，请稍后再试";
			logger.error("BaseAction Exception:", e);
			addActionMessage(info);
			// Rethrown after the message is added, so the framework still sees the failure.
			throw e;
		}
	}

	abstract public String execute(Map sessionMap) throws Exception;

	/** true when the logged-in developer is linked to the application appId */
	protected boolean ownsApp(Integer appId) throws Exception {
		List apps = ((IDeveloperAppInfoService) ServiceBeanUtil.getBean("developerAppInfoService"))
				.findAppByDevId(developerInfoSession.getDeveloperId());
		if (apps != null && appId != null) {
			// Scans every app linked to the developer; a null list or a null appId gives false.
			for (Object app : apps) {
				if (appId.equals(((AppInfoVO) app).getAppId())) {
					return true;
				}
			}
		}
		return false;
	}

	/** true when the logged-in developer is linked to the application with the code appCode */
	protected boolean ownsApp(String appCode) throws Exception {
		AppInfoVO app = appCode == null ? null : ((IDeveloperAppInfoService) ServiceBeanUtil.getBean("developerAppInfoService"))
				.findByProperty("appCode", appCode);
		// An unknown or null code gives false without loading the developer's apps.
		return app != null && ownsApp(app.getAppId());
	}
}
