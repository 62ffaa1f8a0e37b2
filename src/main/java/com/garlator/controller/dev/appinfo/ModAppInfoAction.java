/*
 * Changes the status of one app to a requested value on behalf of the logged-in developer. The
 * request-bound id and s must both be positive. A VO carrying only those two values goes to
 * changeStatus with the session developer's id, and the returned ResultVO decides between
 * "success" and "error", each with an action message.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.common.constant.Constant;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class ModAppInfoAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(ModAppInfoAction.class);
	
	private IDeveloperAppInfoService developerAppInfoService;
	
	private int id;
	
	private int s;

	@Override
	public String execute(Map sessionMap) throws Exception {
		
		logger.debug("enter into ModAppInfoAction");
		
		if(id <= 0 || s<=0)
		{
			logger.info("\u67e5\u8be2\u53c2\u6570\u9519\u8bef");
			addActionMessage("\u67e5\u8be2\u53c2\u6570\u9519\u8bef");
			return "error";
		}
		
		// Only appId and status are set; the VO's other fields are left at their defaults.
		AppInfoVO aivo = new AppInfoVO();
		aivo.setStatus(s);
		aivo.setAppId(id);
		
		// Exceptions from the service are not caught here and propagate out of execute.
		ResultVO res = developerAppInfoService.changeStatus(aivo, super.developerInfoSession.getDeveloperId());
		
		// A null result counts as failure, as does any code other than Constant.RESULT_SUCCESS.
		if(res != null && res.getResultCode() == Constant.RESULT_SUCCESS)
		{
			logger.debug("\u5e94\u7528\u7cfb\u7edf\u72b6\u6001\u53d8\u66f4\u6210\u529f");
			addActionMessage("\u5e94\u7528\u7cfb\u7edf\u72b6\u6001\u53d8\u66f4\u6210\u529f");
			return "success";
		}else
		{
			logger.debug("\u5e94\u7528\u7cfb\u7edf\u72b6\u6001\u53d8\u66f4\u5931\u8d25");
			addActionMessage("\u5e94\u7528\u7cfb\u7edf\u72b6\u6001\u53d8\u66f4\u5931\u8d25");
			return "error";
		}
		
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getS() {
		return s;
	}
	public void setS(int s) {
		this.s = s;
	}
	public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}
	
	
}
