/*
 * Saves edits to an existing authentication source. validate applies the same identifier and
 * address rules as the add action and loads the IDP_TYPE list. execute looks up the stored record
 * by the submitted idpId, copies four fields onto it, and calls the service's update. Every other
 * stored field, such as state, type or insert time, keeps its database value rather than the
 * form's.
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

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** 
 * 修改认证源信息
 * 
 */
public class UdpIDPInfoAction extends BaseAction{

	/**
	 * 日志记录
	 */
	private Logger logger=Logger.getLogger(UdpIDPInfoAction.class);	
	
	/**
	 * 用来接收jsp传递过来的参数
	 */
	private IDPInfoVO iDPInfoVO;
	
	/**
	 * 认证源信息相关的Service接口
	 */
	private IIDPInfoService iDPInfoService;
	
	/**
	 * 字典值相关的Service接口
	 */
	private IDictInfoService dictInfoService;
	
	/**
	 * 认证源分类信息
	 */
	private List<DictInfoVO> iDPTypes;
	
	
	/**
	 * 实现认证源信息的修改
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into UdpIDPInfoAction");
		
		//判断认证源是否存在
		IDPInfoVO oldvo=iDPInfoService.findById(iDPInfoVO.getIdpId());
		if(oldvo==null){
			logger.info("查询的认证源信息不存在");
			addActionMessage("查询的认证源信息不存在");
			return "error";
		}
		// 进行认证源数据修改
		oldvo.setIdpAppId(iDPInfoVO.getIdpAppId());
		// The secret and params are not checked in validate, so whatever value is bound, blank
		// included, replaces the stored one.
		oldvo.setIdpSecret(iDPInfoVO.getIdpSecret());
		oldvo.setIdpSerivrUrl(iDPInfoVO.getIdpSerivrUrl());
		oldvo.setIdpParams(iDPInfoVO.getIdpParams());
		iDPInfoService.update(oldvo);
		// The success message is added whenever update returns without throwing, since update's
		// outcome is not examined.
		addActionMessage("认证源信息修改成功");
		
		return "success";
	}
	
	/**
	 * 输入验证
	 */
	public void validate() {
		clearFieldErrors();
		
		Map appMap = ActionContext.getContext().getApplication();
		// The type list is read before the field checks, so iDPTypes is set whether or not errors
		// are added.
		iDPTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
		
		// As in the add action, at most one app_id_error is added, and the url_error check below
		// runs independently.
		if (!ParameterValidate.validateNull(iDPInfoVO.getIdpAppId())) {	// 接入标识不能为空
			logger.debug("应用标识不能为空");
			addFieldError("app_id_error", "应用标识不能为空！");
		} else if(!ParameterValidate.isNumberOrLetter(iDPInfoVO.getIdpAppId())){ // 接入标识是数字或者字母
			logger.debug("应用标识为数字和字母组合");
			addFieldError("app_id_error", "应用标识为数字和字母组合！");
		}
		if (!ParameterValidate.validateNull(iDPInfoVO.getIdpSerivrUrl())) {
			logger.debug("认证源接入地址不能为空");
			addFieldError("url_error", "认证源接入地址不能为空！");
		}
	}
	
	
	@Override
	public int getPrivilegeCode() {
		// This is the same privilege code as PreUdpIDPInfoAction, so opening the edit form and
		// saving it need the same right.
		return PrivilegeConstant.IDP_MGR_UPDATE;
	}

	public IDPInfoVO getiDPInfoVO() {
		return iDPInfoVO;
	}

	public void setiDPInfoVO(IDPInfoVO iDPInfoVO) {
		this.iDPInfoVO = iDPInfoVO;
	}

	public IIDPInfoService getiDPInfoService() {
		return iDPInfoService;
	}

	public void setiDPInfoService(IIDPInfoService iDPInfoService) {
		this.iDPInfoService = iDPInfoService;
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
}
