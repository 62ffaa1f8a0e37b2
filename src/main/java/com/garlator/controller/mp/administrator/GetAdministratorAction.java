/*
 * Loads one operator together with their privileges by the request id, through getOperAndPriById.
 * The view reads the result through getOperatorInfoVO(). A null result and an exception both end
 * in "error" with the same message. BaseAction first requires the ADMIN_MGR_DETAIL privilege.
 */
package com.garlator.controller.mp.administrator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Title: GetAdministratorAction.java</p> 
 * 获取管理员信息
 *                
 */
public class GetAdministratorAction extends BaseAction {

	private static Logger logger = Logger
			.getLogger(GetAdministratorAction.class);

	private IOperatorInfoService operatorInfoService;

	private Integer id;

	private OperatorInfoVO operatorInfoVO;

	@Override
	public String execute(Map sessionMap) throws Exception {

		logger.debug("enter into execute of GetAdministratorAction");

		// id is passed to the service unchanged and is not checked here, so a request without an
		// id still reaches the lookup.
		try {

			// 获取管理员信息
			operatorInfoVO = operatorInfoService.getOperAndPriById(id);
			// A lookup that finds nothing is reported the same way as a failed one.
			if (operatorInfoVO != null) {
				return "success";
			} else {
				addActionMessage("获取超级管理员信息失败");
				return "error";
			}

		} catch (Exception e) {
			// The exception is not rethrown, so the view gets "error" with a message instead of
			// BaseAction's exception handling.
			e.printStackTrace();
			logger.error("获取超级管理员信息失败：", e);
			addActionMessage("获取超级管理员信息失败");
			return "error";
		}

	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ADMIN_MGR_DETAIL;
	}

	public OperatorInfoVO getOperatorInfoVO() {
		return operatorInfoVO;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setOperatorInfoService(
			IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

}
