/*
 * Saves edits to an existing developer. The execute method reloads the stored record by id and
 * copies only email, telephone and a new password digest from the submitted deveVO onto it. It
 * then sends that reloaded record to update. Fields that are not copied, such as creation time,
 * keep their stored values.
 */
package com.garlator.controller.mp.usermgr.developer;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.SecurityUtil;

import java.util.Map;

import org.apache.log4j.Logger;

public class UpdDeveloperAction extends BaseAction {

    private Logger logger = Logger.getLogger(UpdDeveloperAction.class);
    
    private IDeveloperInfoService developerInfoService;
    
    private DeveloperInfoVO deveVO = new DeveloperInfoVO();
    
    private String id;
    
    private String flag;
    
    public String execute(Map sessionMap) throws Exception {
        
        logger.debug("enter into AddDeveloperAction");
        // Integer.valueOf throws for a null or non-numeric id, and a null result from findById
        // makes the next line throw. In either case nothing is updated.
        DeveloperInfoVO developerVO = developerInfoService.findById(Integer.valueOf(id));
        developerVO.setEmail(deveVO.getEmail());
        // The digest uses the submitted login name rather than the stored one, trimmed and joined
        // with the trimmed submitted password, the same recipe as AddDeveloperAction. The password
        // is rewritten on every edit, so a null submitted password or login name throws here.
        developerVO.setPassword(SecurityUtil.getInstance().makeMD5(deveVO.getLoginName().trim()+deveVO.getPassword().trim()));
        developerVO.setTelephone(deveVO.getTelephone());
        developerInfoService.update(developerVO);
        return "success";
        
    }
  
    
    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.DEVELOPER_MGR;
    }
    
    public String getId() {
        return id;
    }


    
    public void setId(String id) {
        this.id = id;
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
