/*
 * Loads the logged-in developer's applications into the list behind the dropdown before the result
 * statistics page is shown. execute reads the developer id from the inherited
 * developerInfoSession, looks up that developer's apps through developerAppInfoService, and always
 * returns SUCCESS. Both services must be injected through the setters before execute runs.
 */
package com.garlator.controller.dev.statistics.result;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：认证结果统计的准备Action，加载开发者的应用列表
 */
public class PreResultStatisticsAction extends BaseAction {
	
	
	/**属性声明**/
	private IAppInfoService appInfoService; // 应用信息接口
	private List<AppInfoVO> listappName; //绑定下拉列表
	private IDeveloperAppInfoService developerAppInfoService;
	
	public String execute(Map sessionMap) throws Exception {
		// This empty list is replaced straight away by the service result on the next lines, so
		// the page gets whatever findAllByJoin returns, including null.
		listappName =new ArrayList<AppInfoVO>();
		AppInfoVO vo=new AppInfoVO();
		// developerInfoSession comes from BaseAction and must already hold the developer,
		// otherwise getDeveloperId fails before any lookup.
		Integer developerID=developerInfoSession.getDeveloperId();
		vo.setDeveloperId(developerID);
		listappName=developerAppInfoService.findAllByJoin(vo);
		return SUCCESS;
	}
	/**get、set方法**/
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}


	public List<AppInfoVO> getListappName() {
		return listappName;
	}

	public void setListappName(List<AppInfoVO> listappName) {
		this.listappName = listappName;
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}

}
