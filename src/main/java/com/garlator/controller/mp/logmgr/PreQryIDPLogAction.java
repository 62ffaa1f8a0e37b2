/*
 * Loads the IDP_TYPE and AUTH_TYPE dictionary lists from application scope into fields that the
 * IDP log query page reads through their getters.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.vo.infovo.DictInfoVO;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PreQryIDPLogAction extends BaseAction {

	/** 记录本类的日志 */
	private Logger logger = Logger.getLogger(PreQryIDPLogAction.class);

	/**
	 * Each list is null if its key is missing from the application map.
	 */
	private List<DictInfoVO> iDPTypeList;
	private List<DictInfoVO> authTypeList;

	@SuppressWarnings("unchecked")
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreQryIDPLogAction");

		// An exception is logged but SUCCESS is still returned, so the page renders with whatever
		// lists were loaded.
		try {
			// 查询
			Map<String, Object> appMap = ActionContext.getContext().getApplication();
			iDPTypeList = (List<DictInfoVO>) appMap.get("IDP_TYPE");
			authTypeList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");

			return SUCCESS;
		} catch (Exception e) {
			logger.error("PreQryIDPLogAction:", e);
			return SUCCESS;
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_IDP_MGR;
	}

	public List<DictInfoVO> getiDPTypeList() {
		return iDPTypeList;
	}

	public void setiDPTypeList(List<DictInfoVO> iDPTypeList) {
		this.iDPTypeList = iDPTypeList;
	}

	public List<DictInfoVO> getAuthTypeList() {
		return authTypeList;
	}

	public void setAuthTypeList(List<DictInfoVO> authTypeList) {
		this.authTypeList = authTypeList;
	}

}
