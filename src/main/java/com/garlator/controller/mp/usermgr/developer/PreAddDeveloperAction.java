/*
 * Prepares the add-developer form. The execute method only logs and returns "success", so the page
 * relies on the fields and their accessors. deveVO starts as a fresh DeveloperInfoVO so the form
 * has an object to read even before any setter runs. The service and flag are held only for their
 * accessors.
 */
package com.garlator.controller.mp.usermgr.developer;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class PreAddDeveloperAction extends BaseAction {

    private Logger logger = Logger.getLogger(PreAddDeveloperAction.class);
    
    private IDeveloperInfoService developerInfoService;
    
    private DeveloperInfoVO deveVO = new DeveloperInfoVO();
    
    private String flag;
    
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into PreAddDeveloperAction");
        // No lookup is made here, so the result does not depend on the injected service.
        return "success";
        
    }
  
    
    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.DEVELOPER_MGR;
    }
    
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
    
    public IDeveloperInfoService getDeveloperInfoService() {
        return developerInfoService;
    }

    public void setDeveloperInfoService(IDeveloperInfoService developerInfoService) {
        this.developerInfoService = developerInfoService;
    }

    public DeveloperInfoVO getDeveVO() {
        return deveVO;
    }

    public void setDeveVO(DeveloperInfoVO deveVO) {
        this.deveVO = deveVO;
    }
    
}
