/*
 * Prepares the developer edit form. execute refuses a missing or zero id, then loads the developer
 * record. It returns success only when that record belongs to the developer in
 * developerInfoSession, exposing it through developerInfoVO for the form.
 */
package com.garlator.controller.dev.developerinfo;

import com.garlator.controller.dev.BaseAction;
import com.garlator.controller.dev.PreRegisterAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class PreUpdDeveloperInfoAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(PreRegisterAction.class);
	
	private IDeveloperInfoService developerInfoService;
	
	//实体对象
	private DeveloperInfoVO developerInfoVO;
	//开发者ID
	private Integer id;
	
	@Override
	public String execute(Map sessionMap) throws Exception {

        logger.debug("enter into PreUpdDeveloperInfoAction ");
        // id is an Integer, so an absent parameter arrives as null; both null and 0 are refused
        // before any lookup is made.
        if(id ==null || id ==0){
        	logger.info("id is null");
        	this.addActionMessage("参数错误!");
        	return "error";
        }
        this.developerInfoVO = developerInfoService.findById(id);
        // A record that is not found and one owned by a different developer share this error path
        // and message.
        if(developerInfoVO ==null || !developerInfoVO.getDeveloperId().equals(developerInfoSession.getDeveloperId())){
        	logger.debug("没有查找到用户信息");
        	this.addActionMessage("没有查找到用户信息");
        	return "error";
        }
        return "success";
	}
	

	public IDeveloperInfoService getDeveloperInfoService() {
		return developerInfoService;
	}

	public void setDeveloperInfoService(
			IDeveloperInfoService developerInfoService) {
		this.developerInfoService = developerInfoService;
	}

	public DeveloperInfoVO getDeveloperInfoVO() {
		return developerInfoVO;
	}

	public void setDeveloperInfoVO(DeveloperInfoVO developerInfoVO) {
		this.developerInfoVO = developerInfoVO;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
