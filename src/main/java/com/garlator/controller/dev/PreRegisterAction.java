/*
 * Gives the registration step an empty DeveloperInfoVO so the form has a non-null object to bind
 * to, then always returns SUCCESS.
 */
package com.garlator.controller.dev;

import com.garlator.vo.infovo.DeveloperInfoVO;
import com.opensymphony.xwork2.ActionSupport;

/**
 *	预先注册Action
 */
public class PreRegisterAction extends ActionSupport
{

	private static final long serialVersionUID = 8215145832140021834L;

	private DeveloperInfoVO developerInfoVO;

	public String execute() throws Exception 
	{
		// Replaces any value bound before execute on every call.
		developerInfoVO = new DeveloperInfoVO();
		return SUCCESS;
	}

	// getter and setter
	public DeveloperInfoVO getDeveloperInfoVO()
	{
		return developerInfoVO;
	}

	public void setDeveloperInfoVO(DeveloperInfoVO developerInfoVO)
	{
		this.developerInfoVO = developerInfoVO;
	}
}
