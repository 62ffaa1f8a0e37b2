/*
 * Registers a new developer account. The validate method looks up the submitted login name and
 * records a field error under "name_error" if that name already exists or the lookup throws. The
 * execute method then stamps the creation time, replaces the plain password with an MD5 digest and
 * hands the object to the developer service. Both methods work on the same deveVO field.
 */
package com.garlator.controller.mp.usermgr.developer;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.SecurityUtil;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class AddDeveloperAction extends BaseAction {

    private Logger logger = Logger.getLogger(AddDeveloperAction.class);
    
    private IDeveloperInfoService developerInfoService;
    
    /**
     * Starts as an empty object, so getDeveVO never returns null unless setDeveVO is given null.
     */
    private DeveloperInfoVO deveVO = new DeveloperInfoVO();
    
    private String flag;
    
    public String execute(Map sessionMap) throws Exception {
        
        logger.debug("enter into AddDeveloperAction");
        deveVO.setCreateTime(new Date());
        // The digest input is the trimmed login name followed by the trimmed password, so "bob"
        // and " pw " give "bobpw". A null login name or password throws here before anything is
        // saved.
        deveVO.setPassword(SecurityUtil.getInstance().makeMD5(deveVO.getLoginName().trim()+deveVO.getPassword().trim()));
        developerInfoService.add(deveVO);
        return "success";
        
    }
 
    /**
     * 增加用户的校验（验重）
     */
    public void validate() {
        
        // Clearing first means only this lookup decides which errors the action holds.
        this.clearFieldErrors();
        try {
            DeveloperInfoVO vo = this.developerInfoService.findByProperty("loginName", deveVO.getLoginName());
            if (vo != null){
                logger.error("用户名已经存在");
                addFieldError("name_error", "用户账户已经存在！");
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            addFieldError("name_error", "系统异常, 请联系系统管理员！");
        }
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
