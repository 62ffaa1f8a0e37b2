/*
 * Prepares the edit form for one operator by loading that operator and its held privileges by id.
 * It then picks a role code from the session user's manager type and fetches the privileges
 * offered for that role. Each offered privilege becomes a JSON object whose "st" flag is "1" when
 * the operator already holds it, and the operator's apps become a JSON list of app ids. Both
 * strings are left in fields for the view, and admin session users also get a list of
 * organizations headed by their own. A non-positive id or an unknown operator ends the request
 * with ERROR before any JSON is built.
 */
package com.garlator.controller.mp.operator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.service.interfaces.IPrivilegeInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 准备跟新管理员信息，显示管理员现有信息，查询所有权限, 并判断权限是否被管理员所有
 */
@SuppressWarnings("unchecked")
public class PreUpdOperatorAction extends BaseAction {
	private Logger logger = Logger.getLogger(PreUpdOperatorAction.class);
	private IOperatorInfoService operatorInfoService;
	private IPrivilegeInfoService privilegeInfoService;
	/**
	 * Filled by execute from the lookup by id; it also holds the held-privilege list used for the
	 * "st" flags.
	 */
	private OperatorInfoVO operator;
	/**
	 * JSON array of offered privileges, each with id, parent id, name, description and the "st"
	 * held flag.
	 */
	private String opprijson;
	private int id;
	private IOrganizationInfoService organizationInfoService;
	private List<OrganizationInfoVO> organizationInfos;
	//管理的app
	private IAppInfoService appInfoService;
	/**
	 * JSON array of {appId} objects for the apps bound to the operator.
	 */
	private String appjson;
	
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("进入 PreAddOperatorAction");
		//根据id查询
		if (id <= 0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return ERROR;
		}
		operator = operatorInfoService.getOperAndPriById(id);
		if (operator == null) {
			logger.info("查询的管理员信息不存在");
			addActionMessage("查询的管理员信息不存在");
			return ERROR;
		}
		//所有权限
		int role = 0;
		// Role code sent to findByRole: admin gives 2, MANAGER_TYPE_OP2 gives 3, any other type
		// gives 0; operatorInfoSession is the logged-in user held by BaseAction.
		if(operatorInfoSession.getManagerType().intValue() == DictionaryConstant.MANAGER_TYPE_ADMIN){
			logger.info("超级管理员准备添加业务系统");
			OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
			qryVO.setIsNeedPage(false);
			qryVO.setStatus(DictionaryConstant.STATUS_OK);
			qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			// Paging is switched off, so the "list" entry holds every matching organization in one
			// call.
			Map qoMap = organizationInfoService.qryForPage(qryVO);
			if(qoMap!=null&&qoMap.size() > 0){
				organizationInfos = (List<OrganizationInfoVO>)qoMap.get("list");
				// The session user's own organization is inserted at index 0 of the list returned
				// by the service, so it heads the choices; for non-admins, or an empty result map,
				// organizationInfos stays null.
				organizationInfos.add(0,operatorInfoSession.getOrganizationInfoVO());
			}
			role = 2;
		}else if(operatorInfoSession.getManagerType().intValue() == DictionaryConstant.MANAGER_TYPE_OP2){
			role = 3;
		}else{
			role = 0;
		}
		List<PrivilegeInfoVO> priList = operator.getPrivileges();//管理员权限
		List<PrivilegeInfoVO> priList2 = privilegeInfoService.findByRole(role,1);
		logger.info("查询所有的权限");
		
		JSONArray array2 = new JSONArray();
		if(priList2!=null&&priList2.size() > 0){
			JSONObject obj2 = null;
			for(PrivilegeInfoVO vo2:priList2){
				obj2 = new JSONObject();
				obj2.put("permissionid", vo2.getPrivilegeId().toString());
				// A missing parent is written as the number 0, while real parent ids are written
				// as strings.
				obj2.put("fatherpermission",vo2.getParentId()==null?0:vo2.getParentId().toString());
				obj2.put("permissionname", vo2.getPrivilegeName());
				obj2.put("desc", vo2.getPrivilegeDesc());
				// Defaults to not held; the inner scan raises it to "1" on an id match. Example:
				// operator holds 3 and 7, role offers 3, 5, 7, giving st 1, 0, 1.
				obj2.put("st", "0");
				if(priList!=null&&priList.size() > 0){
					for(PrivilegeInfoVO vo:priList){
						// Ids are compared through intValue, so equal ids held in different
						// Integer objects still match.
						if(vo2.getPrivilegeId().intValue() == vo.getPrivilegeId().intValue()){
							obj2.put("st", "1");
						}
					}
				}
				array2.add(obj2);
			}
		}
		// Stays "[]" when the role offers no privileges.
		opprijson = array2.toString();
		logger.debug("管理员的权限信息："+opprijson);
		int oId = operator.getOperatorId();
		int orgId = operator.getOrganizationInfoVO().getOrganizationId();
		// Only the app id of each result is passed on to the view.
		List<AppInfoVO> apps = this.appInfoService.findAppsByArea(oId, orgId,1);
		JSONArray appArray = new JSONArray();
		if(apps!=null&&apps.size() > 0){
			//封装为json
			JSONObject obj2 = null;
			for(AppInfoVO appInfoVO:apps){
				obj2 = new JSONObject();
				obj2.put("appId", appInfoVO.getAppId());
				appArray.add(obj2);
			}
		}
		appjson = appArray.toString();
		logger.debug("管理员绑定的应用系统："+appjson);
		
		return SUCCESS;
	}
	
	@Override
	public int getPrivilegeCode() {
		// Returns the operator-update privilege code, separate from the OPERATOR_MGR code used by
		// the list action.
		return PrivilegeConstant.OPERATOR_MGR_UPDATE;
	}

	

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	public IPrivilegeInfoService getPrivilegeInfoService() {
		return privilegeInfoService;
	}

	public void setPrivilegeInfoService(IPrivilegeInfoService privilegeInfoService) {
		this.privilegeInfoService = privilegeInfoService;
	}

	public OperatorInfoVO getOperator() {
		return operator;
	}

	public void setOperator(OperatorInfoVO operator) {
		this.operator = operator;
	}

	public String getOpprijson() {
		return opprijson;
	}

	public void setOpprijson(String opprijson) {
		this.opprijson = opprijson;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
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
