/*
 * Loads the OAuth client settings of one application for its edit form. appCode must be non-empty
 * and accepted by ownsApp, or the action returns ERROR with a message. The settings are looked up
 * with appCode as the OAuth client id, and when none exist an empty VO carrying only that client
 * id is exposed instead.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.vo.infovo.OauthClientDetailsVO;

import java.util.Map;

import org.apache.log4j.Logger;

public class PreUpdOAuthAction extends BaseAction{

	private Logger logger = Logger.getLogger(PreUpdOAuthAction.class);
	private String appCode;
	private String status;
	private IOauthClientDetailsService oauthClientDetailsService;
	private OauthClientDetailsVO oauthClientDetailsVO;
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreOAuthAppInfoAction");
		if(appCode == null || "".equals(appCode) || !ownsApp(appCode)){
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return ERROR;
		}
		oauthClientDetailsVO = oauthClientDetailsService.findByClientIdJdbc(appCode);
		if(oauthClientDetailsVO == null){
			// A null result is not treated as an error; the form gets blank fields with the client
			// id already set.
			oauthClientDetailsVO = new OauthClientDetailsVO();
			oauthClientDetailsVO.setClientId(appCode);
		}
		return SUCCESS;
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
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
