/*
 * Answers a request for the authentication source types by placing the application-scope IDP_TYPE
 * list into a ResultVO, which is read back through getResultVO. execute returns null, and the work
 * is done in queryAllIDPType.
 */
package com.garlator.controller.mp.idp;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** 
 * 查询认证源分类信息
 * 
 */
public class IDPTypeInfoAction extends BaseAction{
	
	/**
	 * 日志记录
	 */
	private Logger logger=Logger.getLogger(IDPTypeInfoAction.class);	
	
	/**
	 * 认证源分类信息
	 */
	private String authTypeInfo;
	
	private IIDPInfoService  iidpInfoService;
	
	/**
	 * 返回结果
	 */
	private ResultVO resultVO;
	
	
	/**
	 * 查询所有固定的认证源分类信息，放入返回结果中
	 */
	public String queryAllIDPType(){
		logger.debug("enter into queryAllIDPType");
		resultVO=new ResultVO();
		// The result starts as a failure and switches to success only after the context lookup
		// completes, so an exception leaves RESULT_FAILURE with a description.
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		
		try{
			Map appMap = ActionContext.getContext().getApplication();
			List<DictInfoVO> idpTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
			
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
			// A missing IDP_TYPE entry still gives success, with a null payload, because only an
			// exception keeps the failure code.
			resultVO.setPk(idpTypes);
		}catch(Exception e){
			resultVO.setResultDesc("获取认证源异常："+e.getMessage());
			logger.error("queryAllIDPType:",e);
		}
		// The same result name is returned on both paths, so callers tell success from failure by
		// resultCode, not by the result name.
		return "queryAllIDPType";
	}


	@Override
	public String execute(Map sessionMap) throws Exception {
		return null;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.AUTH_TYPE_ADD;
	}
	
	public String getAuthTypeInfo() {
		return authTypeInfo;
	}

	public void setAuthTypeInfo(String authTypeInfo) {
		this.authTypeInfo = authTypeInfo;
	}

	public IIDPInfoService getIidpInfoService() {
		return iidpInfoService;
	}

	public void setIidpInfoService(IIDPInfoService iidpInfoService) {
		this.iidpInfoService = iidpInfoService;
	}


	public ResultVO getResultVO() {
		return resultVO;
	}


	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}

}
