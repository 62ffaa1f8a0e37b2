/*
 * Creates or updates the OAuth client details for an application. execute first passes the
 * submitted clientId to ownsApp and stops with an error when it returns false. It then looks the
 * client up by that id. If none exists, it inserts the submitted object as it stands; if one
 * exists, it changes only that record's secret and redirect URI.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.vo.infovo.OauthClientDetailsVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class UpdOAuthAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(UpdOAuthAction.class);
	//OAuth授权管理服务
	private IOauthClientDetailsService oauthClientDetailsService;
	
	private OauthClientDetailsVO oauthClientDetailsVO;
	
	@Override
	public String execute(Map sessionMap) throws Exception {

        logger.debug("enter into UpdOAuthAction");
        if (!ownsApp(this.oauthClientDetailsVO.getClientId())) {
            this.addActionMessage("查询的应用系统信息不存在");
            return "error";
        }

        OauthClientDetailsVO oauthVO = oauthClientDetailsService.findByClientIdJdbc(this.oauthClientDetailsVO.getClientId());
        // On insert every submitted field is stored, while on update all other stored fields keep
        // their current values.
        if(oauthVO == null){
        	this.oauthClientDetailsService.add(oauthClientDetailsVO);
        }else{
        	oauthVO.setClientSecret(this.oauthClientDetailsVO.getClientSecret());
        	oauthVO.setRedirectUri(this.oauthClientDetailsVO.getRedirectUri());
        	this.oauthClientDetailsService.update(oauthVO);
        }
        return "success";
    }

	public IOauthClientDetailsService getOauthClientDetailsService() {
		return oauthClientDetailsService;
	}

	public void setOauthClientDetailsService(
			IOauthClientDetailsService oauthClientDetailsService) {
		this.oauthClientDetailsService = oauthClientDetailsService;
	}

	public OauthClientDetailsVO getOauthClientDetailsVO() {
		return oauthClientDetailsVO;
	}

	public void setOauthClientDetailsVO(OauthClientDetailsVO oauthClientDetailsVO) {
		this.oauthClientDetailsVO = oauthClientDetailsVO;
	}


	
}
