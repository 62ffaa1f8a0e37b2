/*
 * Loads one authentication source by id for a detail view and fills in its display names. execute
 * rejects non-positive ids and fetches the record through the service. It then resolves the
 * record's state and type codes against the STATUS and IDP_TYPE lists held in the application
 * scope. A bad id or a missing record adds an action message and returns "error".
 */
package com.garlator.controller.mp.idp;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** 
 * 查看认证源详细信息
 * 
 */
public class DetailIDPInfoAction extends BaseAction {

	/**
	 * 记录日志
	 */
	private Logger logger=Logger.getLogger(DetailIDPInfoAction.class);
	
	/**
	 * 要查看的认证源信息主键信息
	 */
	private Integer id;
	
	/**
	 * 认证源信息相关的Service接口，进行数据库数据处理
	 */
	private IIDPInfoService iDPInfoService;
	
	/**
	 * 要查看的认证源信息
	 */
	private IDPInfoVO idpInfoVO;
	/**
	 * 实现认证源信息详情查看
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DetailIDPInfoAction");

		// id is unboxed before the range check, so it must be non-null; a value of 0 or -3 returns
		// "error".
		if(id.intValue()<=0){
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		
		// A null result means no record has this id, and that takes the second error branch.
		idpInfoVO = iDPInfoService.findById(id);		
		if(idpInfoVO==null){
			logger.info("查询的认证源不存在");
			addActionMessage("查询的认证源信息不存在");
			return "error";
		}
		
		// 将要查看的认证源的状态名称、分类名称设置到vo中以便在jsp上显示
		Map appMap = ActionContext.getContext().getApplication();
		List<DictInfoVO> statusList = (List<DictInfoVO>) appMap.get("STATUS");
		List<DictInfoVO> typeList = (List<DictInfoVO>) appMap.get("IDP_TYPE");
		// Each name is looked up only when its code is present; a null state or type leaves the
		// matching name unset.
		if(idpInfoVO.getState()!=null){
			idpInfoVO.setStateName(WebUtil.locateValueOfkey(statusList, idpInfoVO.getState().intValue()));
		}
		if(idpInfoVO.getIdpType()!=null){
			idpInfoVO.setIdpTypeName(WebUtil.locateValueOfkey(typeList, idpInfoVO.getIdpType().intValue()));
		}
		
	    return "success";
	}
	
	public void setiDPInfoService(IIDPInfoService iDPInfoService) {
		this.iDPInfoService = iDPInfoService;
	}

	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.IDP_MGR_DETAIL;
	}

	public IDPInfoVO getIdpInfoVO() {
		return idpInfoVO;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
