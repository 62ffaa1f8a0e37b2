/*
 * Loads one administrator with its privileges and builds two JSON strings for a detail view.
 * prijson is a flat list of privilege nodes sorted with ComparatorPrivilege. appjson lists the
 * business systems found for that administrator's id and node. The view reads both through their
 * getters.
 */
package com.garlator.controller.mp.operator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.ComparatorPrivilege;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class DetailOperatorAction extends BaseAction {

	private Logger logger = Logger.getLogger(DetailOperatorAction.class);

	private IOperatorInfoService operatorInfoService;

	private OperatorInfoVO operator;
	// 管理员ID
	private int id;
	// 树节点数据
	private String prijson;
	//业务系统
	private IAppInfoService appInfoService;
	/**
	 * Set in execute alongside prijson, and only on the success path, so an error return leaves
	 * both unset.
	 */
	private String appjson;

	/**
	 * 此转发和展示的用户权限信息
	 */
	@Override
	public String execute(@SuppressWarnings("rawtypes") Map map) throws Exception {
		logger.debug("enter into DetailOperatorAction");
		// Ids of zero or below are rejected before any lookup.
		if (id <= 0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		} else {
			operator = operatorInfoService.getOperAndPriById(id);
			if (operator == null) {
				logger.info("查询的管理员信息不存在");
				addActionMessage("查询的管理员信息不存在");
				return "error";
			}else{
				List<PrivilegeInfoVO> priList = operator.getPrivileges();
				JSONArray array1 = new JSONArray();
				if (priList != null && priList.size() > 0 ) {
					//排序一下
					ComparatorPrivilege compara = new ComparatorPrivilege();
					if(priList != null){
					     // Sorts in place, so the list held by the loaded operator is reordered
					     // rather than a copy of it.
					     Collections.sort(priList, compara);
					}
					for(PrivilegeInfoVO vo : priList) {
						JSONObject obj = new JSONObject();
						obj.put("permissionid", vo.getPrivilegeId().toString());
						// Privileges without a parent get 0 so they appear as top-level entries;
						// the others carry their parent id as text.
						obj.put("fatherpermission", vo.getParentId() == null ?  Integer.valueOf(0): vo.getParentId().toString());
						obj.put("permissionname", vo.getPrivilegeName());
						obj.put("desc", vo.getPrivilegeDesc());
						array1.add(obj); 
					}
				}		
				// An operator with no privileges still yields "[]", never a null prijson.
				this.setPrijson(array1.toString());
				
				//绑定的业务系统 
				int oId = operator.getOperatorId();
				// The operator's node must be loaded with it; its id, together with the operator
				// id, selects the systems.
				int orgId = operator.getOrganizationInfoVO().getOrganizationId();
				//查询 它所能管理的业务系统
				List<AppInfoVO> apps = appInfoService.findAppsByArea(oId,orgId,1);
				JSONArray appArray = new JSONArray();
				
				if (apps != null && apps.size() > 0  ) {
					JSONObject obj2 = null;
					for(AppInfoVO appInfoVO : apps) {
						obj2 = new JSONObject();
						obj2.put("appId", appInfoVO.getAppId());
						obj2.put("name", appInfoVO.getAppName());
						appArray.add(obj2); 
					}
				}		
				// Each system becomes an object with appId and name; when none are found the
				// result is "[]".
				this.setAppjson(appArray.toString());
				logger.info("管理员绑定的应用系统："+appjson);
				return "success";
			}
		}
	}

	@Override
	public int getPrivilegeCode() {
		return  PrivilegeConstant.OPERATOR_MGR_DETAIL;
	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public OperatorInfoVO getOperator() {
		return operator;
	}

	public void setOperator(OperatorInfoVO operator) {
		this.operator = operator;
	}

	public String getPrijson() {
		return prijson;
	}

	public void setPrijson(String prijson) {
		this.prijson = prijson;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public String getAppjson() {
		return appjson;
	}

	public void setAppjson(String appjson) {
		this.appjson = appjson;
	}

}
