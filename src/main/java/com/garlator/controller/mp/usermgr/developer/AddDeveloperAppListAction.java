/*
 * Links a set of apps to one developer. The execute method turns the developer id string into an
 * Integer and passes it, with the submitted array of app id strings, to the developer-app
 * service's addList, then returns "success". Any failure from the conversion or the service leaves
 * execute as an exception. The query, value-object, list and flag fields are only read and written
 * through their accessors.
 */
package com.garlator.controller.mp.usermgr.developer;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AddDeveloperAppListAction extends BaseAction {

    private Logger logger = Logger.getLogger(AddDeveloperAppListAction.class);
    
    private IDeveloperAppInfoService developerAppInfoService;
    
    private IAppInfoService appInfoService;
    
    private AppInfoQryVO qryvo;
    
    private AppInfoVO vo;
    
    /**
     * Holds whatever setAppList stored; execute never fills it.
     */
    private List<AppInfoVO> appList;
    
    /**
     * App ids as strings, passed to addList exactly as received; a null or empty array is
     * forwarded as it is.
     */
    private String[] idArray;
    
    private String flag;
    
    /**
     * Developer id as text. Integer.valueOf throws NumberFormatException for null, blank or
     * non-numeric input such as "12a".
     */
    private String id;
    
    public String execute(Map sessionMap) throws Exception {
        
        logger.debug("enter into QryDeveloperAppListAction");
        // The id is converted before addList is called, so a malformed id means this call writes
        // nothing.
        developerAppInfoService.addList(idArray, Integer.valueOf(id));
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

    public IDeveloperAppInfoService getDeveloperAppInfoService() {
        return developerAppInfoService;
    }

    public void setDeveloperAppInfoService(
            IDeveloperAppInfoService developerAppInfoService) {
        this.developerAppInfoService = developerAppInfoService;
    }

    
    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    
    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    
    public AppInfoQryVO getQryvo() {
        return qryvo;
    }

    
    public void setQryvo(AppInfoQryVO qryvo) {
        this.qryvo = qryvo;
    }

    
    public AppInfoVO getVo() {
        return vo;
    }

    
    public void setVo(AppInfoVO vo) {
        this.vo = vo;
    }

    
    public List<AppInfoVO> getAppList() {
        return appList;
    }

    
    public void setAppList(List<AppInfoVO> appList) {
        this.appList = appList;
    }


    
    public String[] getIdArray() {
        return idArray;
    }


    
    public void setIdArray(String[] idArray) {
        this.idArray = idArray;
    }


    
    public String getId() {
        return id;
    }


    
    public void setId(String id) {
        this.id = id;
    }
    
}
