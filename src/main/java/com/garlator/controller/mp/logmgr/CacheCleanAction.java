/*
 * Returns SUCCESS without touching any cache or query state, and reports LOG_AUTH_MGR as its
 * privilege code.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.vo.qryvo.AuthLogQryVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 缓存清理Action
 *
 */
public class CacheCleanAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(CacheCleanAction.class);
			
	private  AuthLogQryVO qryvo = new AuthLogQryVO();


	


	@Override
    public String execute(Map sessionMap) throws Exception {
		
		
		
		return SUCCESS;
	}

	/* (non-Javadoc)
	 * @see com.garlator.controller.mp.BaseAction#getPrivilegeCode()
	 */
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}

}
