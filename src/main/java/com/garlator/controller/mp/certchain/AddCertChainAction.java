/*
 * Backs the add-certificate-chain page. execute returns "success" without reading any input or
 * calling the injected chain service. The required privilege is the certificate-chain management
 * code that the other chain actions also use.
 */
package com.garlator.controller.mp.certchain;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.ICertChainService;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 类AddCertChainAction.java的实现描述：添加信任证书链Action
 */
public class AddCertChainAction extends BaseAction {
    
    private Logger logger = Logger.getLogger(AddCertChainAction.class);
    
    /**
     * Injected through the setter below and never read by execute.
     */
    private ICertChainService certChainService;

    @Override
    public String execute(Map sessionMap) throws Exception {
        return "success";
    }

    
	@Override
	public int getPrivilegeCode(){
		return PrivilegeConstant.CERTCHAIN_MGR;
	}
	
    /**
     * @return Returns the certChainService.
     */
    public ICertChainService getCertChainService() {
        return certChainService;
    }
    
    /**
     * @param certChainService The certChainService to set.
     */
    public void setCertChainService(ICertChainService certChainService) {
        this.certChainService = certChainService;
    }
}
