/*
 * Entry action for the customization file screen, which only returns success, exposes the bound
 * clientId through its getter and declares the same APP_MGR_FILE privilege as the upload action.
 */
package com.garlator.controller.mp.customizationfile;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;

import java.util.Map;

import org.apache.log4j.Logger;

public class PreCustomizationFileAction extends BaseAction {

    private Logger logger = Logger.getLogger(PreCustomizationFileAction.class);
    private String clientId;

    @Override
    public String execute(Map sessionMap) throws Exception {

        return "success";
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.APP_MGR_FILE;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

}
