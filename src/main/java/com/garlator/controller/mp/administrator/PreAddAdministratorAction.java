/*
 * Does no work of its own: the request only passes through BaseAction's session check and the
 * ADMIN_MGR_ADD privilege check and then returns "success", which lets the add-administrator form
 * be shown only to operators allowed to submit it.
 */
package com.garlator.controller.mp.administrator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Title: PreAddAdministratorAction.java</p> 
 * 添加管理人员前置
 *                
 */
public class PreAddAdministratorAction extends BaseAction {

	private static Logger logger = Logger
			.getLogger(PreAddAdministratorAction.class);

	@Override
	public String execute(Map sessionMap) throws Exception {

		logger.debug("enter into execute of PreAddAdministratorAction");

		return "success";

	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ADMIN_MGR_ADD;
	}

}
