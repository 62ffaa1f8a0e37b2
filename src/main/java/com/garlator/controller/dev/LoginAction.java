/*
 * Logs a developer in by looking up the submitted login name and comparing the stored password
 * with SecurityUtil.makeMD5 of the trimmed name joined to the trimmed password. On a match, the
 * stored record goes into the session under DEVELOPER_SESSION, the key BaseAction checks, and
 * logout removes it. Every failure, including any exception, returns "input" with a field error
 * under login_error.
 */
package com.garlator.controller.dev;

import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.SecurityUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * LoginAction
 */
public class LoginAction extends ActionSupport 
{
	private static final long serialVersionUID = -4780004624167313960L;

	private Logger logger = Logger.getLogger(LoginAction.class);
		
	/// service
	private IDeveloperInfoService developerInfoService;

		
	private DeveloperInfoVO developerInfoVO;

	public String login() throws Exception
	{
		// Drops errors and messages already on this action, so only this attempt's outcome is
		// reported.
		clearErrorsAndMessages();
		Map sessionMap = ActionContext.getContext().getSession();
		try
		{
			// check login name exists
			DeveloperInfoVO vo = developerInfoService.findByProperty("loginName", developerInfoVO.getLoginName());
			// check password
			if(vo != null)
			{
				String passwd = vo.getPassword();	
				// The hash covers the name too, so the same password under two names gives
				// different values; e.g. name "dev" and password "pw " hash the string "devpw".
				if(passwd != null && SecurityUtil.getInstance().makeMD5(developerInfoVO.getLoginName().trim() + developerInfoVO.getPassword().trim()).equals(passwd))
				{
					// The record from the service is stored, not the submitted form, so later
					// actions can read getDeveloperId from it.
					sessionMap.put("DEVELOPER_SESSION", vo);
					return "success";
				}
				else
				{
					String info = "用户名或密码不正确！";
					logger.error(info);
					addFieldError("login_error", info);
					return "input";
				}
				
			}
			else
			{
				String info = "用户名或密码不正确！";
				logger.error(info);
				addFieldError("login_error", info);
				return "input";
			}
		}
		catch(Exception e) // 捕获系统异常
		{
			String info = "系统异常，请稍候再试！";
			logger.error(info);
			addFieldError("login_error", info);
			return "input";
		}
	}
	
	public String logout()  throws Exception
	{
		Map sessionMap = ActionContext.getContext().getSession();
		sessionMap.remove("DEVELOPER_SESSION");
		return "success";
	}
	
	
	/// getter and setter
	public void setDeveloperInfoService(IDeveloperInfoService developerInfoService)
	{
		this.developerInfoService = developerInfoService;
	}

	public DeveloperInfoVO getDeveloperInfoVO()
	{
		return developerInfoVO;
	}

	public void setDeveloperInfoVO(DeveloperInfoVO developerInfoVO)
	{
		this.developerInfoVO = developerInfoVO;
	}
}
