/*
 * Always returns SUCCESS without reading input, so only its result mapping decides what follows.
 */
package com.garlator.controller.dev;

import com.opensymphony.xwork2.ActionSupport;

/**
 * 预先登录Action
 */
public class PreLoginAction extends ActionSupport
{
	private static final long serialVersionUID = 875699449891499833L;

	public String execute() throws Exception 
	{
		return SUCCESS;
		
	}

}
