/*
 * Updates an application record from form-bound input. execute loads the stored record by the
 * submitted appId and rejects it when it is absent or when ownsApp returns false for its id.
 * Otherwise it copies the protected fields from the stored record onto the submitted object, then
 * saves that object. The framework must set appInfoVO and appInfoService before execute runs.
 * auths and authTypeJson are only carried through their getters and setters here.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class UpdAppInfoAction extends BaseAction {

	private Logger logger = Logger.getLogger(UpdAppInfoAction.class);
	
	private AppInfoVO appInfoVO;
	
	private IAppInfoService appInfoService;
	
	private String auths;	
	
	private String authTypes;
	
	private String authTypeJson;
	
	
	@Override
	public String execute(Map sessionMap) throws Exception {

        logger.debug("enter into UpdAppInfoAction");
        AppInfoVO oldvo = appInfoService.findById(this.appInfoVO.getAppId());

        if (oldvo == null || !ownsApp(oldvo.getAppId())) {
            logger.info("查询的应用系统信息不存在");
            this.addActionMessage("查询的应用系统信息不存在");
            return "error";
        }
        // The stored values overwrite whatever the request sent, so organization, code, password,
        // insert time, status, IP check, access style and user attributes cannot be changed
        // through this action.
        this.appInfoVO.setOrganizationInfoVO(oldvo.getOrganizationInfoVO());
        
        this.appInfoVO.setAppCode(oldvo.getAppCode());
        this.appInfoVO.setAppPasswd(oldvo.getAppPasswd());
        this.appInfoVO.setInsertTime(oldvo.getInsertTime());
        this.appInfoVO.setStatus(oldvo.getStatus());
        this.appInfoVO.setIpCheck(oldvo.getIpCheck());
        this.appInfoVO.setAccessStyle(oldvo.getAccessStyle());
        this.appInfoVO.setUserInfoAttr(oldvo.getUserInfoAttr());
        // A null authTypes clears the auth type to an empty string rather than keeping the stored
        // value; any other value is trimmed by ParameterValidate first.
        if (this.authTypes != null) {
        	this.appInfoVO.setAuthType(ParameterValidate.trim(this.authTypes));
        } else {
        	this.appInfoVO.setAuthType("");
        }
        this.appInfoService.update(this.appInfoVO);

        this.addActionMessage("应用系统信息修改成功");
        return "success";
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

	public String getAuths() {
		return auths;
	}

	public void setAuths(String auths) {
		this.auths = auths;
	}

	public String getAuthTypes() {
		return authTypes;
	}

	public void setAuthTypes(String authTypes) {
		this.authTypes = authTypes;
	}

	public String getAuthTypeJson() {
		return authTypeJson;
	}

	public void setAuthTypeJson(String authTypeJson) {
		this.authTypeJson = authTypeJson;
	}
	
}
