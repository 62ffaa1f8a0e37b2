/*
 * Updates an existing organization record from a submitted form object. validate checks the
 * organization name and then the organization code, adding at most one field error per field.
 * execute loads the stored record by id, copies its status and insert time onto the submitted
 * object, stamps a new update time and saves it through the injected service. Both methods read
 * the same organization field, filled through setOrganization, and the service performs every
 * lookup and write.
 */
package com.garlator.controller.mp.organization;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.OrganizationInfoVO;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 机构信息修改
 */
public class UpdOrganizationAction extends BaseAction{
	
	private Logger logger = Logger.getLogger(UpdOrganizationAction.class);
	
	private IOrganizationInfoService organizationInfoService; //机构信息操作类
	private OrganizationInfoVO organization; //前台传的数据

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into UpdBusinessInfoAction");
		
		// The stored record supplies status and insert time. If no record matches the id, the
		// action returns ERROR and writes nothing.
		OrganizationInfoVO oldvo = organizationInfoService.findById(organization.getOrganizationId()); //查询机构信息
		if( oldvo == null ){
			logger.info( "查询的机构信息不存在" );
			addActionMessage( "查询的机构信息不存在" );
			return ERROR;
		}else{
			// These two values are copied from the stored record so that the saved row keeps them
			// rather than whatever the submitted object carries.
			organization.setStatus(oldvo.getStatus()); //赋值状态
			organization.setInsertTime(oldvo.getInsertTime()); //插入时间
			
			// Only the update time is freshly set. Every other column comes from the submitted
			// object or the stored record.
			organization.setUpdateTime( new Date() ); //设置最后修改时间
			organizationInfoService.update( organization );
			addActionMessage( "机构信息修改成功" );
			return SUCCESS;
		}
	}
	
	/**
	 * 自定义验证
	 */
	public void validate() {
		// The name checks form an else-if chain, so only the first failing check reports.
		// Emptiness is checked first, then special characters. The service lookup runs only when
		// both of those pass.
		if(!ParameterValidate.validateNull(organization.getOrganizationName())){
			logger.debug("机构名称不能为空");
			addFieldError("name_error",	"机构名称不能为空！");
		}else if( ParameterValidate.filterCharacter(organization.getOrganizationName()) ){
			logger.debug("机构名称不能包含特殊字符");
			addFieldError("name_error", "机构名称不能包含特殊字符！");
		}else{
			try {
				// The record's own id is passed with the property name and value. A true result is
				// reported as a taken name under name_error.
				boolean b = organizationInfoService.isExistByProperty(
						"organizationName", organization.getOrganizationName(),organization.getOrganizationId());
				if( b ){
					logger.debug("该机构名称已存在");
					addFieldError("name_error", "该机构名称已存在！");
				}
			} catch (Exception e) {
				logger.debug( "机构名称可用性检测失败", e );
				addFieldError( "name_error", "机构名称可用性检测失败！" );
			}
		}
		
		
		// The code checks are independent of the name checks, so both fields can report at once.
		// Unlike the name, which only rejects special characters, the code must consist of digits
		// and letters.
		if(!ParameterValidate.validateNull(organization.getOrganizationCode())){
			logger.debug("机构标识不能为空");
			addFieldError("code_error", "机构标识不能为空！");
		}else if( !ParameterValidate.isNumberOrLetter(organization.getOrganizationCode()) ){
			logger.debug("机构标识为数字或字母及组合");
			addFieldError( "code_error", "机构标识为数字或字母及组合！" );
		}else{
			try {
				boolean b = organizationInfoService.isExistByProperty(
						"organizationCode", organization.getOrganizationCode(),organization.getOrganizationId());
				if( b ){
					logger.debug("该机构标识已存在");
					addFieldError("code_error", "该机构标识已存在！");
				}
			} catch (Exception e) {
				logger.debug( "机构标识可用性检测失败", e );
				addFieldError( "code_error", "机构标识可用性检测失败！" );
			}
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ORGANIZATION_MGR_UPDATE;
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
