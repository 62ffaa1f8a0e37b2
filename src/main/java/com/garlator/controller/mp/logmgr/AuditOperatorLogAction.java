/*
 * Marks a single operator log entry as audited. execute validates logId and loads the entry
 * through the operator log service. It then stamps the audit time, the pass status and the current
 * operator id, and saves the entry back. returnURL is taken from the session map on each call and
 * exposed through its getter.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorLogService;
import com.garlator.vo.infovo.OperatorLogVO;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 审计操作日志action
 *
 */
public class AuditOperatorLogAction extends BaseAction {

	private Logger logger = Logger.getLogger(AuditOperatorLogAction.class);
	


	/** 操作日志服务 */
	private IOperatorLogService operatorLogService;

	private Integer logId;
	
	private String returnURL;
	/**
	 * 将指定操作日志标记为已审核
	 * @throws Exception 
	 */
	@Override
        public String execute(Map sessionMap) throws Exception {
		
		 // This is read before validation, so it is set even when the request is rejected.
		 returnURL=(String) sessionMap.get("returnURL");
		 System.out.println(returnURL);
		logger.debug("enter into DetailAuthLogAction");
		
		// A missing, zero or negative logId is rejected before any service call.
		if(logId==null||logId<=0){
			logger.info("查询参数错误");
			this.addActionMessage("查询参数错误");
			return ERROR;
		}
		
		try{
			OperatorLogVO vo =operatorLogService.getOpLog(logId);
			if(vo==null){
				logger.info("查询的认证日志信息不存在");
				this.addActionMessage("查询的认证日志信息不存在");
				return ERROR;
			}
			//更新为已审核
			vo.setAuditTime(new Date());
			vo.setAuditStatus(DictionaryConstant.AUDIT_STATUS_PASS);
			// operatorInfoSession comes from BaseAction and supplies the id of the operator doing
			// the audit.
			vo.setAuditOpId(operatorInfoSession.getOperatorId());
			operatorLogService.updOpLog(vo);
			return SUCCESS;
		}catch(Exception e){
			// Exceptions are logged and then rethrown, so the framework's error handling decides
			// what the caller sees.
			logger.error("",e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.controller.mp.BaseAction#getPrivilegeCode()
	 */
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}


	public void setOperatorLogService(IOperatorLogService operatorLogService) {
		this.operatorLogService = operatorLogService;
	}


	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	public String getReturnURL() {
		return returnURL;
	}

	public void setReturnURL(String returnURL) {
		this.returnURL = returnURL;
	}
}
