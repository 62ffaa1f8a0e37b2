/*
 * Changes the state of one authentication source. execute checks that both the id and the target
 * state s are positive. It builds an IDPInfoVO holding just those two values and passes it to the
 * service's changeStatus. The returned ResultVO decides between a success or error message and
 * result.
 */
package com.garlator.controller.mp.idp;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 认证源状态变更
 */
public class ModIDPInfoAction extends BaseAction{
	

	/**
	 * 记录日志
	 */
	private Logger logger=Logger.getLogger(ModIDPInfoAction.class);
	
	/**
	 * 认证源相关的Service接口
	 */
	private IIDPInfoService iDPInfoService;
	
	/**
	 * 要修改的认证源id
	 */
	private int id;
	
	/**
	 * 要修改为的状态
	 */
	private int s;
	

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into ModIDPInfoAction");
		// Both values are primitive ints, so parameters missing from the request leave them at 0
		// and take this error branch.
		if(id<=0 || s<=0){
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		
		// A fresh VO carries only the id and the new state into changeStatus, not the stored
		// record.
		IDPInfoVO vo=new IDPInfoVO();
		vo.setState(s);
		vo.setIdpId(id);
		
		ResultVO res = iDPInfoService.changeStatus(vo);
		
		// A null result is treated the same as a failure code.
		if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
			logger.debug("认证源状态变更成功");
			addActionMessage("认证源状态变更成功");
			return "success";
		}else{
			logger.debug("认证源状态变更失败");
			addActionMessage("认证源状态变更失败");
			return "error";
		}
	}
	
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.IDP_MGR_MOD;
	}



	public IIDPInfoService getiDPInfoService() {
		return iDPInfoService;
	}

	public void setiDPInfoService(IIDPInfoService iDPInfoService) {
		this.iDPInfoService = iDPInfoService;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getS() {
		return s;
	}


	public void setS(int s) {
		this.s = s;
	}
	
	
}
