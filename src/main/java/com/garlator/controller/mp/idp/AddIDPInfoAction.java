/*
 * Struts action that stores a new authentication source. validate checks the submitted application
 * identifier and access address, and loads the IDP_TYPE list from the application scope. execute
 * then stamps the insert time and a state of 1 onto the bound IDPInfoVO and passes it to the
 * service's JDBC insert. Both methods dereference iDPInfoVO without a null check, so it must be
 * bound before either runs.
 */
package com.garlator.controller.mp.idp;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.opensymphony.xwork2.ActionContext;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** 
 * 认证源信息添加
 * 
 */
public class AddIDPInfoAction extends BaseAction {

	/**
	 * 记录日志
	 */
	private Logger logger=Logger.getLogger(AddIDPInfoAction.class);	
		
	/**
	 * 认证源信息相关的Service接口，进行数据库数据处理
	 */
	private IIDPInfoService iDPInfoService;
	
	/**
	 * 用来接收jsp传递过来的参数
	 */
	private IDPInfoVO iDPInfoVO;
	
	/**
	 * 字典值相关的Service接口
	 */
	private IDictInfoService dictInfoService;
	
	/**
	 * 认证源分类列表
	 */
	private List<DictInfoVO> iDPTypes;
	
	
	/**
	 * 实现认证源信息添加
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AddIDPInfoAction");
		
		// 设置该认证源插库时间
		iDPInfoVO.setInsertTime(new Date());
		// State 1 is written for every new record, so any state value bound from the request is
		// overwritten here.
		iDPInfoVO.setState(1);
		iDPInfoService.addIDPInfoByJdbc(iDPInfoVO);
		
	    return "success";
	}
	
	
	/**
	 * 校验输入的信息是否合法
	 */
	public void validate() {
		clearFieldErrors();
		
		// The type list is read before any field check, so iDPTypes is set whether or not errors
		// are added.
		Map appMap = ActionContext.getContext().getApplication();
		iDPTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
		
		// A missing identifier only gets the empty-field message, because the letter-or-digit
		// check runs only on a present value; at most one app_id_error is added per call.
		if (!ParameterValidate.validateNull(iDPInfoVO.getIdpAppId())) {	// 接入标识不能为空
			logger.debug("应用标识不能为空");
			addFieldError("app_id_error", "应用标识不能为空！");
		} else if(!ParameterValidate.isNumberOrLetter(iDPInfoVO.getIdpAppId())){ // 接入标识是数字或者字母
			logger.debug("应用标识为数字和字母组合");
			addFieldError("app_id_error", "应用标识为数字和字母组合！");
		}
		// The address check is independent of the identifier checks, so one call can raise both
		// url_error and app_id_error.
		if (!ParameterValidate.validateNull(iDPInfoVO.getIdpSerivrUrl())) {
			logger.debug("认证源接入地址不能为空");
			addFieldError("url_error", "认证源接入地址不能为空！");
		}
	}
	

	public IIDPInfoService getiDPInfoService() {
		return iDPInfoService;
	}
	
	public void setiDPInfoService(IIDPInfoService iDPInfoService) {
		this.iDPInfoService = iDPInfoService;
	}
	
	public IDPInfoVO getiDPInfoVO() {
		return iDPInfoVO;
	}

	public void setiDPInfoVO(IDPInfoVO iDPInfoVO) {
		this.iDPInfoVO = iDPInfoVO;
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
		// This is the same privilege code as PreAddIDPInfoAction, so opening the form and saving
		// it need the same right.
		return PrivilegeConstant.IDP_MGR_ADD;
	}
}
