/*
 * Saves the editable contact details of a developer. execute loads the stored record by the
 * submitted developerId and rejects it when it is absent or does not belong to the developer in
 * developerInfoSession. It then writes only telephone, contact and email onto the stored record
 * and updates it. Any exception is logged with its stack trace and turned into an error result.
 */
package com.garlator.controller.dev.developerinfo;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class UpdDeveloperInfoAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(UpdDeveloperInfoAction.class);
	
	private IDeveloperInfoService developerInfoService;
	
	//实体对象
	private DeveloperInfoVO developerInfoVO;

	@Override
	public String execute(Map sessionMap) throws Exception {

        logger.debug("enter into UpdDeveloperInfoAction");

        try {
            //保存修改的开发者信息
            DeveloperInfoVO vo = this.developerInfoService.findById(developerInfoVO.getDeveloperId());
            
            if (vo == null || !vo.getDeveloperId().equals(developerInfoSession.getDeveloperId())) {
                String message = "修改的应用不存在";
                logger.debug("bizSys is not exist");
                this.addActionMessage(message);
                return "error";
            }
            // The stored record is edited rather than the submitted one, so every field other than
            // these three stays unchanged.
            vo.setTelephone(developerInfoVO.getTelephone());
            vo.setContact(developerInfoVO.getContact());
            vo.setEmail(developerInfoVO.getEmail());
            developerInfoService.update(vo);
    		
            return "success";
        } catch (Exception e) {
            logger.error("修改应用异常", e);
            this.addActionMessage("修改应用异常");
            return "error";
        }
	}
	
	/**
	 * Clears the field errors recorded so far, so they do not stop the request before execute.
	 */
	public void validate() {
        this.clearFieldErrors();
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
	
}
