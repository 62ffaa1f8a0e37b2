/*
 * Loads an existing authentication source for the edit form. execute rejects a missing or
 * non-positive id, fetches the record by id, and resolves its type code to a display name from the
 * application-scope IDP_TYPE list. The loaded record is exposed through getiDPInfoVO for the form.
 * Each failure adds a message and returns "error".
 */
package com.garlator.controller.mp.idp;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** 
 * 进入认证源接入信息修改页面
 * 
 */
public class PreUdpIDPInfoAction extends BaseAction{

	/**
	 * 记录日志
	 */	
	private Logger logger=Logger.getLogger(PreUdpIDPInfoAction.class);
	
	/**
	 * 认证源相关主键
	 */
	private Integer id;
	
	/**
	 * 认证源信息相关的Service接口，进行数据库数据处理
	 */
	private IIDPInfoService iDPInfoService;
	
	/**
	 * 字典值相关的Service接口
	 */
	private IDictInfoService dictInfoService;
	
	/**
	 * 要修改的认证源信息
	 */
	private IDPInfoVO iDPInfoVO;
	

	/**
	 * 查询要修改的认证源接入信息
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreUdpIDPInfoAction");
		
		// The null test comes before the unboxing, so a request without an id returns "error", as
		// does 0 or any negative value.
		if(id == null || id.intValue()<=0){
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		// A null result means no record has this id.
		iDPInfoVO = iDPInfoService.findById(id);
		if(iDPInfoVO==null){
			logger.info("查询的认证源信息不存在");
			addActionMessage("查询的认证源信息不存在");
			return "error";
		}
		
		Map appMap = ActionContext.getContext().getApplication();
		List<DictInfoVO> idpTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
		// getIdpType is unboxed directly, so the stored record must carry a type code for this
		// step to succeed.
		iDPInfoVO.setIdpTypeName(WebUtil.locateValueOfkey(idpTypes, iDPInfoVO.getIdpType().intValue()));
		
		return "success";
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.IDP_MGR_UPDATE;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public IDPInfoVO getiDPInfoVO() {
		return iDPInfoVO;
	}

	public void setiDPInfoVO(IDPInfoVO iDPInfoVO) {
		this.iDPInfoVO = iDPInfoVO;
	}
}
