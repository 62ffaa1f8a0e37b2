/*
 * Registers a developer in two steps. validate, which the framework calls before execute, checks
 * that the login name is unused only when flag equals "register"; any other flag adds a "pre"
 * field error. execute stamps the creation time and replaces the password with makeMD5 of the
 * trimmed login name plus the trimmed password, the same form LoginAction compares. It then copies
 * the login name into realName and saves the record through developerInfoService. On success it
 * stores a return address in the session under returnURL.
 */
package com.garlator.controller.dev;

import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.SecurityUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 注册Action
 */
public class RegisterAction extends ActionSupport
{
	private static final long serialVersionUID = -7360112968057523032L;

	private Logger logger = Logger.getLogger(RegisterAction.class);

	///// service
	private IDeveloperInfoService developerInfoService;
	
	private DeveloperInfoVO developerInfoVO;
	
	///register flag
	private String flag;

	public String execute() throws Exception
	{
		logger.debug("enter into RegisterAction");
		try 
		{
			// Guards against a null form before the trims below, which would otherwise throw.
			if(developerInfoVO == null)
			{
				String info = "系统异常, 请联系系统管理员！";
				this.addActionMessage(info);
				return ERROR;
			}
			developerInfoVO.setCreateTime(new Date());
			logger.info(developerInfoVO.getLoginName());
			developerInfoVO.setPassword(SecurityUtil.getInstance().makeMD5(developerInfoVO.getLoginName().trim() + developerInfoVO.getPassword().trim()));
			developerInfoVO.setRealName(developerInfoVO.getLoginName());
			
			developerInfoService.add(developerInfoVO);		
		}
		catch(Exception e)
		{
			String info = "系统异常, 请联系系统管理员！";
			logger.error(info, e);
			this.addActionMessage(info);
			return ERROR;
		}
		
		// 注册成功
		clearMessages();
		this.addActionMessage("注册成功！");
		
		//将返回地址存放session
		Map sessionMap = ActionContext.getContext().getSession();
		String uri = "app/qry.action?flag=1";
		sessionMap.put("returnURL",uri);
		
		return SUCCESS;
	}

	
	public void validate()
	{
		// Any other flag, including null, adds a field error instead of checking the name.
		if(flag !=null && flag.equals("register"))
		{
			clearFieldErrors();
			try
			{
				// The name is looked up untrimmed, exactly as bound from the form.
				DeveloperInfoVO vo = developerInfoService.findByProperty("loginName", developerInfoVO.getLoginName());
				if(vo != null)
				{
					String info = "用户名已经存在";
					logger.error(info);
					addFieldError("name_error", "用户名已经存在！");
				}
			}
			catch(Exception e) // 捕获系统异常
			{
				String info = "系统异常, 请联系系统管理员！";
				logger.error("Exception", e);
				addFieldError("name_error", info);
			}
		}
		else
		{
			logger.debug("请到系统注册界面注册");
			addFieldError("pre", "请到系统注册界面注册");
		}
	}
	
	
	// getter and setter
	public IDeveloperInfoService getDeveloperInfoService()
	{
		return developerInfoService;
	}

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


	public String getFlag()
	{
		return flag;
	}


	public void setFlag(String flag)
	{
		this.flag = flag;
	}
}
