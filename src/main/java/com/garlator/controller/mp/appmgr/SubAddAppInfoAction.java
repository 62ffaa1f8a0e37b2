/*
 * Creates a sub-system application under the parent app whose id arrives as appId. execute clears
 * the image fields when sel is 1, copies the parent's certificate DN and certificate, and assigns
 * a random UUID app code, active status, insert time, closed IP check and open access style. It
 * also stores the trimmed user-info attribute, auth-type and alliance auth-type strings. It then
 * resolves the organization, using the operator's own when none was submitted, and saves the
 * record through the app service. That call gets the operator id for non-admin managers and 0 for
 * admins, and execute returns SUCCESS whatever the service result.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AccountInfoVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * 
 * 描 述：应用信息管理的增加Action<br>
 */
public class SubAddAppInfoAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(AddAppInfoAction.class);
	private IAppInfoService appInfoService;
	
	private AppInfoVO appInfoVO;
	
	private IOrganizationInfoService organizationInfoService;
	
	/**
	 * 1 means the form carried no image.
	 */
	private int sel;
	//added for user info attribute
	private String userInfoAttr;
	
	/**
	 * Auth-type string from the form; it is trimmed and stored on the app as its authType.
	 */
	private String authTypes;
	
	/**
	 * Alliance auth-type string from the form; it is trimmed and stored on the app as
	 * allianceAuth.
	 */
	private String allianceAuthTypes;
	
	private String authTypeJson;
	
	/**
	 * Parent app id as a string; it becomes the new record's parentId and the source of its
	 * certificate data.
	 */
	private String appId;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AddAppInfoAction");
		logger.debug("sel == " + sel);
		//如果没有上传图片，则把图片和图片类型设为null
		if(sel==1){
			appInfoVO.setAppImg(null);
			appInfoVO.setAppImgType(null);
		}
		//在系统增加子系统时，需要复制应用系统的cert dn to sub system
		if(appId!=null && !"".equals(appId)){
			// Integer.parseInt throws NumberFormatException for a non-numeric id, so execute stops
			// before anything is saved.
			AppInfoVO appInfoVoParent = appInfoService.findById(Integer.parseInt(appId));
			// When no parent is found, the certificate fields stay as submitted with the form.
			if(appInfoVoParent!=null) {
				appInfoVO.setCertDn(appInfoVoParent.getCertDn());
				appInfoVO.setAppCert(appInfoVoParent.getAppCert());
			}
		}
		
		//为该应用随机生成应用编码
		String appCode = UUID.randomUUID().toString();
		// A random UUID gives a 36-character code, so the app code is never taken from the form.
		appInfoVO.setAppCode(appCode);
		//默认的状态为有效
		appInfoVO.setStatus(DictionaryConstant.STATUS_OK);
		appInfoVO.setInsertTime(new Date());
		//默认关闭
		appInfoVO.setIpCheck(DictionaryConstant.SWITCH_STATUS_CLOSE);
		appInfoVO.setAccessStyle(DictionaryConstant.ACCESS_STYLE_OPEN);
		//added for user info attr
		appInfoVO.setUserInfoAttr(ParameterValidate.trim(userInfoAttr));
		//增加认证方式--同名认证
		appInfoVO.setAuthType(ParameterValidate.trim(authTypes));
		//增加联盟认证方式
		appInfoVO.setAllianceAuth(ParameterValidate.trim(allianceAuthTypes));
		//设置为子系统
		appInfoVO.setParentId(Integer.parseInt(appId));
		// Falls back to the operator's organization when the form sent none, or sent one without
		// an id.
		if(appInfoVO.getOrganizationInfoVO()==null||appInfoVO.getOrganizationInfoVO().getOrganizationId()==null){
			appInfoVO.setOrganizationInfoVO(operatorInfoSession.getOrganizationInfoVO());
		}
		// Reload the organization by id so the saved app refers to the stored organization record
		// rather than the bound form object.
		OrganizationInfoVO orgvo = organizationInfoService.findById(appInfoVO.getOrganizationInfoVO().getOrganizationId());
		appInfoVO.setOrganizationInfoVO(orgvo);
		int operatorId = 0;
		// Admin managers pass 0; other managers pass their own operator id to appInfoService.add
		// with the record.
		if(this.operatorInfoSession.getManagerType()!=DictionaryConstant.MANAGER_TYPE_ADMIN){
			operatorId = this.operatorInfoSession.getOperatorId();
		}
		ResultVO res = appInfoService.add(appInfoVO,operatorId);
		if(res!=null && res.getResultCode()==Constant.RESULT_SUCCESS){
			//构造该应用余额为0的账户信息
			AccountInfoVO accountInfoVO = new AccountInfoVO();
			AppInfoVO appInfoVO = new AppInfoVO();
			//返回的pk为appId
			appInfoVO.setAppId((Integer)res.getPk());
			accountInfoVO.setAppInfoVO(appInfoVO);
			accountInfoVO.setAvailAmount(0);
			accountInfoVO.setFreezAmount(0);
			accountInfoVO.setAfterAmount(0);
			accountInfoVO.setAfterCredit(0);
			accountInfoVO.setStatus(1);
		}
		
		// SUCCESS is returned whether or not res reports success.
		return SUCCESS;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_ADD;
	}

	/**
	 * @return the appInfoService
	 */
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	/**
	 * @param appInfoService the appInfoService to set
	 */
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	/**
	 * @return the appInfoVO
	 */
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	/**
	 * @param appInfoVO the appInfoVO to set
	 */
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}

	/**
	 * @return the organizationInfoService
	 */
	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	/**
	 * @param organizationInfoService the organizationInfoService to set
	 */
	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}
	
	/**
	 * @return the sel
	 */
	public int getSel() {
		return sel;
	}

	/**
	 * @param sel the sel to set
	 */
	public void setSel(int sel) {
		this.sel = sel;
	}

	public void setUserInfoAttr(String userInfoAttr) {
		this.userInfoAttr = userInfoAttr;
	}

	public String getUserInfoAttr() {
		return userInfoAttr;
	}


	/**
	 * @return the authTypes
	 */
	public String getAuthTypes() {
		return authTypes;
	}

	/**
	 * @param authTypes the authTypes to set
	 */
	public void setAuthTypes(String authTypes) {
		this.authTypes = authTypes;
	}

	/**
	 * @return the authTypeJson
	 */
	public String getAuthTypeJson() {
		return authTypeJson;
	}

	/**
	 * @param authTypeJson the authTypeJson to set
	 */
	public void setAuthTypeJson(String authTypeJson) {
		this.authTypeJson = authTypeJson;
	}

	/**
	 * @return the allianceAuthTypes
	 */
	public String getAllianceAuthTypes() {
		return allianceAuthTypes;
	}

	/**
	 * @param allianceAuthTypes the allianceAuthTypes to set
	 */
	public void setAllianceAuthTypes(String allianceAuthTypes) {
		this.allianceAuthTypes = allianceAuthTypes;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
}
