/*
 * Handles an edit of one auth type. It first confirms the record exists by id, then saves the
 * submitted fields, then replaces the auth type's IDP links with the submitted idpTypes. The
 * current link set is read beforehand so it can be passed to the delete and written back if the
 * new links fail. After the link step, the full auth type list is reloaded and stored as the
 * AUTH_TYPE dictionary in application scope, replacing any list already under that key. The
 * outcome is returned as the result name "error" or "success", with an action message.
 */
package com.garlator.controller.mp.authtypeinfo;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.qryvo.AuthTypeInfoQryVO;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UdpAuthTypeInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(UdpAuthTypeInfoAction.class);
	private AuthTypeInfoQryVO qryVO = new AuthTypeInfoQryVO();
	private IAuthTypeInfoService authTypeInfoService;
	private IAuthTypeIdpService authTypeIdpService;
	/**
	 * Overwritten by the existence lookup in execute and exposed through its getter.
	 */
	private List<AuthTypeInfoVO> authTypes = new ArrayList<>();
	private AuthTypeInfoVO authTypeVo;
	/**
	 * Submitted IDP type codes for the new links, passed unchanged to updateAuthTypeAndIdp.
	 */
	private Integer[] idpTypes;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into UdpIDPInfoAction");

		AuthTypeInfoVO vo = new AuthTypeInfoVO();

		// Without a submitted auth type nothing is read or written.
		if (authTypeVo == null) {
			logger.info("查询的认证方式信息不存在");
			addActionMessage("查询的认证方式不存在");
			return "error";
		}

		vo.setAuthTypeId(authTypeVo.getAuthTypeId());

		// Only the id is set, so this lookup checks that the auth type exists. A null or empty
		// result stops before anything is changed.
		authTypes = this.authTypeInfoService.findAllByCondition(vo);

		if (authTypes == null || authTypes.isEmpty()) {
			logger.info("查询的认证源信息不存在");
			addActionMessage("查询的认证源信息不存在");
			return "error";
		}
		
		// The record is saved before the link step. A later link failure restores only the links,
		// not these fields.
		authTypeInfoService.update(authTypeVo);
		
		// Links are looked up and replaced by the authType code, not by authTypeId.
		List<IDPInfoVO> idpInfoVOS = authTypeIdpService.queryIpdInfoByAuthType(authTypeVo.getAuthType());
		// For example, two linked IDPs with types 3 and 5 give {3, 5}. No links give an empty
		// array.
		Integer[] oldIdpTypes = new Integer[idpInfoVOS.size()];
		for(int i =0 ; i< idpInfoVOS.size(); i++ ){
			oldIdpTypes[i] = idpInfoVOS.get(i).getIdpType();
		}
		//删除应用认证方式IDP表中指定的IDP
		ResultVO deleteVo = authTypeIdpService.deleteByAuthType(authTypeVo.getAuthType(),oldIdpTypes);
		
		// New links from idpTypes are written only when the delete reports result code 1.
		// Otherwise the old links stay and idpTypes is ignored. A failed link update restores the
		// old links, and the action reports an error.
		boolean linkFailed = false;
		if(deleteVo != null && deleteVo.getResultCode() == Constant.RESULT_SUCCESS){
			ResultVO  updateVo = authTypeIdpService.updateAuthTypeAndIdp(authTypeVo.getAuthType(),idpTypes);
			if(updateVo!=null && updateVo.getResultCode() == Constant.RESULT_SUCCESS){
				logger.info("update authType and idpType success");
			}else{
				logger.error("update authType and idpType error");
				// The result of this restoring call is not checked.
				authTypeIdpService.updateAuthTypeAndIdp(authTypeVo.getAuthType(),oldIdpTypes);
				linkFailed = true;
			}
		}
		// 修改成功后更新缓存的AUTH_TYPE数据字典
		try{
			// 准备查询条件
			AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
			// 执行查询
			List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
			// A null or empty query result still publishes an empty list under AUTH_TYPE.
			List<DictInfoVO> atidictInfoList = new ArrayList<>();
			if (atilist != null && atilist.size() > 0) {
				for (AuthTypeInfoVO atiVO : atilist) {
					// 准备字典实体的值
					DictInfoVO diVO = new DictInfoVO();
					diVO.setHeadId("AUTH_TYPE");
					diVO.setName(atiVO.getAuthName());
					// The dictionary value is the id as text, so id 7 is stored as "7".
					diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
					diVO.setDesc(atiVO.getDes());
					// 将初始化的字典加入列表
					atidictInfoList.add(diVO);
				}
			}
			// Any exception in this block is only logged, so a cache failure never changes the
			// action's result.
			Map appMap = ActionContext.getContext().getApplication();
			appMap.put("AUTH_TYPE", atidictInfoList);
		} catch (Exception e) {
			logger.error("更新缓存中的AUTH_TYPE失败！");
		}

		// Checked only after the cache refresh, so the dictionary is rebuilt even when the links
		// failed.
		if (linkFailed) {
			addActionMessage("认证源信息修改失败");
			return "error";
		}

		addActionMessage("认证源信息修改成功");

		return "success";
	}

	/**
	 * Drops any field errors gathered before validation, so they never divert the request away
	 * from execute.
	 */
	public void validate() {
		clearFieldErrors();
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.AUTH_TYPE;
	}

	public AuthTypeInfoQryVO getQryVO() {
		return qryVO;
	}

	public void setQryVO(AuthTypeInfoQryVO qryVO) {
		this.qryVO = qryVO;
	}

	public IAuthTypeInfoService getAuthTypeInfoService() {
		return authTypeInfoService;
	}

	public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
		this.authTypeInfoService = authTypeInfoService;
	}

	public List<AuthTypeInfoVO> getAuthTypes() {
		return authTypes;
	}

	public void setAuthTypes(List<AuthTypeInfoVO> authTypes) {
		this.authTypes = authTypes;
	}

	public AuthTypeInfoVO getAuthTypeVo() {
		return authTypeVo;
	}

	public void setAuthTypeVo(AuthTypeInfoVO authTypeVo) {
		this.authTypeVo = authTypeVo;
	}

	public Integer[] getIdpTypes() {
		return idpTypes;
	}

	public void setIdpTypes(Integer[] idpTypes) {
		this.idpTypes = idpTypes;
	}
	public IAuthTypeIdpService getAuthTypeIdpService() {
		return authTypeIdpService;
	}

	public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
		this.authTypeIdpService = authTypeIdpService;
	}
}
