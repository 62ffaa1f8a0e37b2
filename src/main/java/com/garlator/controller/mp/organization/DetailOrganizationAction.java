/*
 * Loads one organization by id for display and leaves it in the organization field for the view. A
 * non-positive id or a missing record ends in error with an action message.
 */
package com.garlator.controller.mp.organization;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.OrganizationInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 机构信息详情
 * 
 * 
 */
public class DetailOrganizationAction extends BaseAction {
	private Logger logger = Logger.getLogger(DetailOrganizationAction.class);
	private IOrganizationInfoService organizationInfoService;
	private OrganizationInfoVO organization;
	private int id;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DetailBusinessInfoAction");
		// id stays 0 when no value is set, so a request without an id is rejected here before any
		// lookup.
		if (id <= 0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		// The looked-up record replaces whatever organization was bound from the request, and it
		// is what getOrganization returns afterwards.
		organization = organizationInfoService.findById(id);
		if (organization == null) {
			logger.info("查询的机构信息不存在");
			addActionMessage("查询的机构信息不存在");
			return "error";
		}
		return "success";
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ORGANIZATION_MGR_DETAIL;
	}
	
	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public OrganizationInfoVO getOrganization() {
		return organization;
	}

	public void setOrganization(OrganizationInfoVO organization) {
		this.organization = organization;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
}
