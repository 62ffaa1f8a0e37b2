/*
 * Changes the status of one organization. execute requires a positive id and a positive s and
 * sends the service an object holding only those two values. A null result, or any result code
 * other than Constant.RESULT_SUCCESS, counts as failure. Either outcome is reported as an action
 * message.
 */
package com.garlator.controller.mp.organization;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OrganizationInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 修改机构信息
 *
 */
public class ModOrganizationAction extends BaseAction {
	private Logger logger = Logger.getLogger(ModOrganizationAction.class);
	private IOrganizationInfoService organizationInfoService;
	private int id;
	private int s; //机构修改后的最终状态

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into ModOperatorAction");
		// Both int fields default to 0 when not supplied, so a request missing either value fails
		// here with the parameter error message.
		if (id <= 0 || s<=0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		// Only the id and the status are set on this fresh object; changeStatus receives every
		// other field empty.
		OrganizationInfoVO vo = new OrganizationInfoVO();
		vo.setStatus(s);
		vo.setOrganizationId(id);
		ResultVO res = organizationInfoService.changeStatus(vo);
		if (res == null || res.getResultCode() != Constant.RESULT_SUCCESS) {
			logger.debug("机构状态变更失败");
			addActionMessage("机构状态变更失败");
			return "error";
		}
		logger.debug("机构状态变更成功");
		addActionMessage("机构状态变更成功");
		return "success";
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ORGANIZATION_MGR_MOD;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}
	
	
}
