/*
 * Prepares the user-origin query page: execute reads the developer stored in the session map under
 * DEVELOPER_SESSION, fetches that developer's applications through the injected
 * IDeveloperAppInfoService, and keeps them in appInfoList, readable through getAppInfoList. It
 * always returns success.
 */
package com.garlator.controller.dev.analysis;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用户来源查询条 件初始化
 * 
 * 
 */
public class PreUserOriginAction extends BaseAction{
	
	private Logger logger =Logger.getLogger(PreUserOriginAction.class);
	/**
	 * 开发者应用服务
	 */
	private IDeveloperAppInfoService developerAppInfoService;
	
	/**
	 * 应用集合
	 */
	private List<AppInfoVO> appInfoList;
	
	
	@SuppressWarnings("unchecked")
	@Override
	public String execute(Map session) throws Exception {
		logger.debug("enter into PreUserOriginAction");
		
		// If the session holds no DeveloperInfoVO under this key, vo is null and the service call
		// below throws NullPointerException.
		DeveloperInfoVO vo = (DeveloperInfoVO) session.get("DEVELOPER_SESSION");
		
		appInfoList = developerAppInfoService.findAppByDevId(vo.getDeveloperId());
		
		return "success";
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}

	public List<AppInfoVO> getAppInfoList() {
		return appInfoList;
	}

	public void setAppInfoList(List<AppInfoVO> appInfoList) {
		this.appInfoList = appInfoList;
	}
}
