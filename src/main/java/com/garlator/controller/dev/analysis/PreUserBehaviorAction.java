/*
 * Prepares the user behaviour analysis page. After BaseAction's session check, it loads the
 * developer's apps from developerAppInfoService and takes the IDP_TYPE list from the application
 * scope. Both are exposed through getters for the view.
 */
package com.garlator.controller.dev.analysis;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用户行为分析预处理
 */
public class PreUserBehaviorAction extends BaseAction
{
	private Logger logger = Logger.getLogger(PreUserBehaviorAction.class);
	
	private IDeveloperAppInfoService developerAppInfoService;
	
	private List<AppInfoVO> appInfoList;
	
	/// idp
	private List<DictInfoVO> iDPTypes;

	public String execute(Map sessionMap) throws Exception
	{
		logger.debug("enter into PreUserBehaviorAction");
		DeveloperInfoVO vo = (DeveloperInfoVO)sessionMap.get("DEVELOPER_SESSION");
		// The developer comes from the session map that BaseAction has already checked, so vo is
		// non-null here.
		appInfoList = developerAppInfoService.findAppByDevId(vo.getDeveloperId());
		
		Map appMap = ActionContext.getContext().getApplication();
		// IDP_TYPE is read from the shared application map, not loaded per request; it is null if
		// nothing was stored there.
		iDPTypes = (List)appMap.get("IDP_TYPE");
		return SUCCESS;
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService()
	{
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService)
	{
		this.developerAppInfoService = developerAppInfoService;
	}

	public List<AppInfoVO> getAppInfoList()
	{
		return appInfoList;
	}

	public void setAppInfoList(List<AppInfoVO> appInfoList)
	{
		this.appInfoList = appInfoList;
	}

	public List<DictInfoVO> getiDPTypes()
	{
		return iDPTypes;
	}

	public void setiDPTypes(List<DictInfoVO> iDPTypes)
	{
		this.iDPTypes = iDPTypes;
	}
}
