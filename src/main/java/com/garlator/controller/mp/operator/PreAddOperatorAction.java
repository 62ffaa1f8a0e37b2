/*
 * Prepares data for the add-administrator form. It builds the privileges that the logged-in
 * manager type may grant, as JSON nodes in prijson. For a super administrator only, it also loads
 * the active nodes to choose from. The role passed to the privilege lookup comes from the
 * session's manager type.
 */
package com.garlator.controller.mp.operator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.service.interfaces.IPrivilegeInfoService;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class PreAddOperatorAction extends BaseAction {
	private Logger logger = Logger.getLogger(PreAddOperatorAction.class);
	private IPrivilegeInfoService privilegeInfoService;
	// 树节点数据
	private String prijson;
	private IOrganizationInfoService organizationInfoService;
	/**
	 * Stays null unless the session is a super administrator and the node query returns a
	 * non-empty map.
	 */
	private List<OrganizationInfoVO> organizationInfos;

	@Override
	public String execute(@SuppressWarnings("rawtypes") Map map) throws Exception {
		logger.debug("进入 PreAddOperatorAction");

		// Role codes used below are 2 for an ADMIN session, 3 for OP2 and 0 for any other type;
		// the code goes straight to findByRole.
		int role = 0;
		// 根据用户权限来选择可见范围
		if (operatorInfoSession.getManagerType().intValue() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
			logger.info("超级管理员准备添加业务系统");
			OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
			// Paging is off, so every matching node comes back in one list.
			qryVO.setIsNeedPage(false);
			qryVO.setStatus(DictionaryConstant.STATUS_OK);
			// 根目录下的 所有 节点
			qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			Map m = organizationInfoService.qryForPage(qryVO);
			if (m != null && m.size() > 0) {
				organizationInfos = (List<OrganizationInfoVO>) m.get("list");
				// The administrator's own node is inserted at index 0, ahead of the queried nodes.
				organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
			}

			// 根目录普通管理员
			role = 2;
		
		}  else if (operatorInfoSession.getManagerType().intValue() == DictionaryConstant.MANAGER_TYPE_OP2) {
			role = 3;
			
		} else {	
			role = 0;
		}

		List<PrivilegeInfoVO> priList = privilegeInfoService.findByRole(role, 1);
		logger.info("查询操作员的权限");
		
		JSONArray array1 = new JSONArray();
		if (priList != null && priList.size() > 0 ) {
			for(PrivilegeInfoVO vo : priList) {
				JSONObject obj = new JSONObject();
				obj.put("permissionid", vo.getPrivilegeId().toString());
				// Same node shape as the detail page: 0 marks a privilege with no parent;
				// otherwise the parent id is given as text.
				obj.put("fatherpermission", vo.getParentId() == null ? Integer.valueOf(0): vo.getParentId().toString());
				obj.put("permissionname", vo.getPrivilegeName());
				obj.put("desc", vo.getPrivilegeDesc());
				array1.add(obj); 
			}
		}		
		// When no privileges are found, prijson is still "[]".
		this.setPrijson(array1.toString());
		return "success";
	}

	/**
	 * Shares OPERATOR_MGR_ADD with AddOperatorAction.
	 */
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.OPERATOR_MGR_ADD;
	}

	public String getPrijson() {
		return prijson;
	}

	public void setPrijson(String prijson) {
		this.prijson = prijson;
	}

	public IPrivilegeInfoService getPrivilegeInfoService() {
		return privilegeInfoService;
	}

	public void setPrivilegeInfoService(IPrivilegeInfoService privilegeInfoService) {
		this.privilegeInfoService = privilegeInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

}
