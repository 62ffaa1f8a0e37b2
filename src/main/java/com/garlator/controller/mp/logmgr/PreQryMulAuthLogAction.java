/*
 * Entry action for the multi-mode authentication log query page. It loads no data, logs one line
 * and returns SUCCESS; access is controlled only by the LOG_MUL_AUTH_MGR privilege code.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;

import java.util.Map;

import org.apache.log4j.Logger;

public class PreQryMulAuthLogAction extends BaseAction {

	private Logger logger = Logger.getLogger(QryMulAuthLogAction.class);

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryMulAuthLogAction");

		return SUCCESS;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_MUL_AUTH_MGR;
	}

}
