/*
 * Edits the value of one system configuration entry in two passes. With flag "preupd", validate
 * loads the entry by id and fills its type name from the application "CONFIG_TYPE" list. It also
 * always adds a "preupd" field error, so validation fails and the request returns to the input
 * view showing the loaded configInfoVO instead of reaching execute. Without that flag, validate
 * only clears errors and execute saves the posted value.
 */
package com.garlator.controller.mp.configinfo;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IConfigInfoService;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 更新配置参数Action
 */
public class UpdateConfigAction extends BaseAction {

    private Logger logger = Logger.getLogger(UpdateConfigAction.class);

    private IConfigInfoService configInfoService;

    /**
     * Serves as form input when saving and as the loaded entry shown on the edit form in the
     * preupd pass.
     */
    private ConfigInfoVO configInfoVO;

    private String flag;

    /**
     * Used only by the preupd lookup; execute takes the id from configInfoVO instead.
     */
    private int id;

    @Override
    public String execute(Map sessionMap) throws Exception {
        // The stored entry is reloaded by the posted config id and only its value is replaced, so
        // other fields sent with the form are not written.
        ConfigInfoVO oldvo = configInfoService.getConfigInfo(configInfoVO.getConfigId());
        if (oldvo == null) {
            logger.error("未查询到参数信息");
            return "error";
        }
        oldvo.setConfigValue(configInfoVO.getConfigValue());
        configInfoService.updConfigInfo(oldvo);
        return "success";
    }

    public void validate() {
        // Clearing first means only the errors added in this call decide whether execute runs.
        clearFieldErrors();
        if (flag != null && flag.equals("preupd")) {
            try {
                configInfoVO = configInfoService.getConfigInfo(id);
                Map appMap = ActionContext.getContext().getApplication();
                List<DictInfoVO> configTypes = (List<DictInfoVO>) appMap.get("CONFIG_TYPE");
                if (configInfoVO == null) {
                    logger.error("未查询到参数信息");
                    addFieldError("name_error", "详情信息查询失败");
                } else {
                    configInfoVO.setConfigTypeName(WebUtil.locateValueOfkey(configTypes, configInfoVO.getConfigType().intValue()));
                }
            } catch (ServiceException e) {
                logger.error("查询详情失败：", e);
                addFieldError("name_error", "详情信息查询失败");
            }
            logger.debug("到修改页面");
            // Added even after a successful load; this error is what routes the preupd request to
            // the edit page.
            addFieldError("preupd", "到修改页面");
        }
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.CONFIG_INFO_MGR;
    }

    /**
     * @return Returns the configInfoService.
     */
    public IConfigInfoService getConfigInfoService() {
        return configInfoService;
    }

    /**
     * @param configInfoService The configInfoService to set.
     */
    public void setConfigInfoService(IConfigInfoService configInfoService) {
        this.configInfoService = configInfoService;
    }

    /**
     * @return Returns the configInfoVO.
     */
    public ConfigInfoVO getConfigInfoVO() {
        return configInfoVO;
    }

    /**
     * @param configInfoVO The configInfoVO to set.
     */
    public void setConfigInfoVO(ConfigInfoVO configInfoVO) {
        this.configInfoVO = configInfoVO;
    }

    /**
     * @return Returns the flag.
     */
    public String getFlag() {
        return flag;
    }

    /**
     * @param flag The flag to set.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * @return Returns the id.
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(int id) {
        this.id = id;
    }
}
