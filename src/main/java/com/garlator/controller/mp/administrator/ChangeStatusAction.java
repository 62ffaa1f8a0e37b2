/*
 * Sets an operator's status. It builds an OperatorInfoVO carrying only the operator id and the new
 * status from the request and passes it to the service's changeStatus. The returned ResultVO is
 * mapped to "success" or "error" with a message. BaseAction first requires the ADMIN_MGR_MOD
 * privilege.
 */
package com.garlator.controller.mp.administrator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Title: ChangeStatusAction.java</p> 
 * 变更管理人员账号状态
 *                
 */
public class ChangeStatusAction extends BaseAction {

	private static Logger logger = Logger
			.getLogger(ChangeStatusAction.class);

	private IOperatorInfoService operatorInfoService;

	// 管理人员ID
	private Integer id;

	// 管理人员状态
	private Integer status;

	@Override
	public String execute(Map sessionMap) throws Exception {

		logger.debug("enter into execute of ChangeStatusAction");

		// Both values must be present and positive; a status of 0 or a missing id goes to the
		// parameter-error branch without calling the service.
		if (id != null && id > 0 && status != null && status > 0) {
			try {
				OperatorInfoVO operator = new OperatorInfoVO();
				operator.setStatus(status);
				operator.setOperatorId(id);

				ResultVO res = operatorInfoService.changeStatus(operator);
				// A null ResultVO and a non-success code are both treated as a failed change.
				if ((res != null) && res.getResultCode() == Constant.RESULT_SUCCESS) {
					logger.debug("管理员状态变更成功");
					this.addActionMessage("管理员状态变更成功");
					return "success";
				} else {
					logger.debug("管理员状态变更失败");
					this.addActionMessage("管理员状态变更失败");
					return "error";
				}

			} catch (Exception e) {
				// Exceptions are handled here and turned into "error", so BaseAction's rethrow
				// path is not reached for service failures.
				e.printStackTrace();
				logger.error("超级管理员状态变更失败", e);
				addActionMessage("管理员状态变更失败");
				return "error";
			}
		} else {

			logger.info("查询参数错误:id=" + id + "status:" + status);
			this.addActionMessage("查询参数错误");
			return "error";

		}

	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ADMIN_MGR_MOD;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getId() {
		return id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setOperatorInfoService(
			IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

}
