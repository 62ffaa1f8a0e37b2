/*
 * Loads one developer's details for display. execute fetches the record by the bound id and
 * returns success only when the record exists and its developerId equals the one in
 * developerInfoSession. It leaves the record in developerInfoVO for the view.
 */
package com.garlator.controller.dev.developerinfo;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class DetailDeveloperInfoAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(DetailDeveloperInfoAction.class);
	
	private IDeveloperInfoService developerInfoService;
	
	//实体对象
	private DeveloperInfoVO developerInfoVO;
	//开发者ID
	private int id;

	@Override
	public String execute(Map sessionMap) throws Exception {

        logger.debug("enter into DetailDeveloperInfoAction.execute()...");
        // id is a primitive int, so a request without the parameter reaches findById as 0.
        developerInfoVO = developerInfoService.findById(this.id);
        
        // A missing record and one belonging to another developer take the same error path with
        // the same message.
        if (developerInfoVO == null || !developerInfoVO.getDeveloperId().equals(developerInfoSession.getDeveloperId())){
            this.addActionMessage("查询用户信息错误");
            return "error";
        }

        return "success";
	}
	
	public IDeveloperInfoService getDeveloperInfoService() {
		return developerInfoService;
	}

	public void setDeveloperInfoService(IDeveloperInfoService developerInfoService) {
		this.developerInfoService = developerInfoService;
	}
	
	public DeveloperInfoVO getDeveloperInfoVO() {
		return developerInfoVO;
	}

	public void setDeveloperInfoVO(DeveloperInfoVO developerInfoVO) {
		this.developerInfoVO = developerInfoVO;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
