/*
 * Prepares the add form for an authentication source. It asks the dictionary service for the
 * entries under the IDP_TYPE head id and exposes them through getiDPTypes, and it always returns
 * "success".
 */
package com.garlator.controller.mp.idp;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.vo.infovo.DictInfoVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** 
 * 进入认证源添加页面
 * 
 */
public class PreAddIDPInfoAction extends BaseAction {

	/**
	 * 日志记录
	 */
	private Logger logger=Logger.getLogger(PreAddIDPInfoAction.class);
	
	/**
	 * 字典值相关的Service接口
	 */
	private IDictInfoService dictInfoService;
	
	/**
	 * 认证源分类列表
	 */
	private List<DictInfoVO> iDPTypes;
	
	
	/**
	 * 进入认证源添加页面
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("进入 PreAddIDPInfoAction ");		
		// Unlike the save and list actions, which read IDP_TYPE from the application scope, this
		// list comes from a dictionary query on each request.
		iDPTypes = dictInfoService.queryByHeadId("IDP_TYPE");
		return "success";
	}

	public IDictInfoService getDictInfoService() {
		return dictInfoService;
	}

	public void setDictInfoService(IDictInfoService dictInfoService) {
		this.dictInfoService = dictInfoService;
	}
	public List<DictInfoVO> getiDPTypes() {
		return iDPTypes;
	}

	public void setiDPTypes(List<DictInfoVO> iDPTypes) {
		this.iDPTypes = iDPTypes;
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.IDP_MGR_ADD;
	}
}
