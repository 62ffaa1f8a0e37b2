/*
 * Creates a new organization. validate checks the submitted name and code and records at most one
 * field error per field. It queries the service for duplicates only after a value has passed its
 * format checks. execute stamps both timestamps with the current time, sets the status to
 * STATUS_OK and hands the object to the service.
 */
package com.garlator.controller.mp.organization;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.OrganizationInfoVO;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 添加机构信息
 *
 */
public class AddOrganizationAction extends BaseAction {
	private Logger logger = Logger.getLogger(AddOrganizationAction.class);
	private IOrganizationInfoService organizationInfoService;
	private OrganizationInfoVO organization;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AddBusinessInfoAction");
		// The insert and update times come from two separate Date objects, so they can differ by a
		// few milliseconds.
		organization.setInsertTime(new Date());
		organization.setUpdateTime(new Date());
		organization.setStatus(DictionaryConstant.STATUS_OK);
		organizationInfoService.add(organization);
		return "success";
	}
	
	/**
	 * Each field goes through the empty, format and uniqueness checks in that order through an
	 * else-if chain, so an empty or malformed value never reaches the database lookup.
	 */
	public void validate() {
		//机构名称
		if (!ParameterValidate.validateNull(organization.getOrganizationName())) {
			logger.debug("机构名称不能为空");
			addFieldError("name_error", "机构名称不能为空！");
		} else if (ParameterValidate.filterCharacter(organization.getOrganizationName())) {
			logger.debug("机构名称不能包含特殊字符");
			addFieldError("name_error", "机构名称不能包含特殊字符！");
		}	else {
			try {
				// The 0 argument is passed unchanged; a true result means the name is already
				// taken.
				boolean b = organizationInfoService.isExistByProperty("organizationName", organization.getOrganizationName(), 0);
				if (b) {
					logger.debug("该机构名称已存在");
					addFieldError("name_error", "该机构名称已存在！");
				}
			} catch (Exception e) {
				// A failed lookup is turned into a field error, so the name is not accepted
				// without its uniqueness having been checked.
				logger.debug("机构名称可用性检测失败", e);
				addFieldError("name_error", "机构名称可用性检测失败！");
			}
		}
		//机构标识
		if (!ParameterValidate.validateNull(organization.getOrganizationCode())) {
			logger.debug("机构标识不能为空");
			addFieldError("code_error", "机构标识不能为空！");
		} else if (!ParameterValidate.isNumberOrLetter(organization.getOrganizationCode())) {
			logger.debug("机构标识为数字或字母及组合");
			addFieldError("code_error", "机构标识为数字或字母及组合！");
		} else {
			try {
				// Same duplicate check as for the name, keyed on the organizationCode property and
				// reported under code_error.
				boolean b = organizationInfoService.isExistByProperty("organizationCode", organization.getOrganizationCode(), 0);
				if (b) {
					logger.debug("该机构标识已存在");
					addFieldError("code_error", "该机构标识已存在！");
				}
			} catch (Exception e) {
				logger.debug("机构标识可用性检测失败", e);
				addFieldError("code_error", "机构标识可用性检测失败！");
			}
		}
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ORGANIZATION_MGR_ADD;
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
	
}
