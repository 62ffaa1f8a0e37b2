/*
 * Loads one administrator record by id so an edit page can show it. execute rejects a non-positive
 * id, fetches the record through operatorInfoService.getOperAndPriById and stores it in the
 * operator field, where getOperator exposes it. Each failure path adds an action message and
 * returns "error". The id and the service must be set through their setters before execute runs.
 */
package com.garlator.controller.mp.administrator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 进入修改超级管理员信息页面 
 */
public class PreUpdAdministratorAction extends BaseAction {
	private static Logger logger = Logger.getLogger(PreUpdAdministratorAction.class);
	
	private IOperatorInfoService operatorInfoService;
	private OperatorInfoVO operator;
	private int id;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into execute of PreUpdAdministratorAction");
		// An int field starts at 0, so an id that was never set fails this check the same way as a
		// zero or negative id.
		if (id <= 0) {
			logger.info("查询参数错误");
			this.addActionMessage("查询参数错误");
			return "error";
		}
		try{
			operator = operatorInfoService.getOperAndPriById(id);
			// A null result means the record was not found. It gets the same message as a failed
			// lookup, without an exception.
			if(operator != null){
				return "success";
			} else {
				super.addActionMessage("获取超级管理员信息失败!");
				return "error";
			}
		}catch(Exception e){
			e.printStackTrace();
			logger.error("获取超级管理员信息失败!", e);
			super.addActionMessage("获取超级管理员信息失败!");
			return "error";
		}
	}

	@Override
	public int getPrivilegeCode() {
		// This shares the update privilege with UpdAdministratorAction, because this page is the
		// first step of that update.
		return PrivilegeConstant.ADMIN_MGR_UPDATE;
	}

	public OperatorInfoVO getOperator() {
		return operator;
	}

	public void setOperator(OperatorInfoVO operator) {
		this.operator = operator;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

}
