/*
 * Answers an Ajax request with every operator as a fastjson array of {id, name} objects, written
 * straight to the response as UTF-8 text/html through WebUtil.printOut. findOperator returns null
 * because the response has already been written. Access is tied to the LOG_AUTH_MGR privilege
 * code, and execute only returns null.
 */
package com.garlator.controller.mp.operator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.webutil.WebUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 查询管理员信息，以JSON输出
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class QryOperatorAjaxAction extends BaseAction {
	private Logger logger = Logger.getLogger(QryOperatorAjaxAction.class);
	private IOperatorInfoService operatorInfoService;
	
	/**
	 * 查询所有操作人的id和名称，以JSON数组输出
	 */
	public String findOperator() throws Exception {
		logger.info("find operatorInfos");
		
		JSONArray array1 = new JSONArray();
		JSONObject obj = null;
		
		List<OperatorInfoVO> operatorInfoVOs = null;
		// A blank condition object, so no filter is set on the lookup.
		OperatorInfoVO operatorInfoVO = new OperatorInfoVO();
		 operatorInfoVOs = operatorInfoService.findAllByCondition(operatorInfoVO);
		 if(operatorInfoVOs!=null&&operatorInfoVOs.size() > 0){
			 for(OperatorInfoVO operatorInfo : operatorInfoVOs){
				 obj = new JSONObject();
				 obj.put("id", operatorInfo.getOperatorId());
				 obj.put("name", operatorInfo.getOperatorName());
				 array1.add(obj);
			 }
		 }
		 // Stays "[]" when no operators are found.
		 String res = array1.toString();
		 logger.debug("应用系统查询结果："+res);
		 WebUtil.printOut(res,"text/html","UTF-8");
		// Null result because the body has already been written to the response.
		return null;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}

	@Override
	public String execute(Map sessionMap) throws Exception {
		// Does nothing; requests are served through findOperator.
		return null;
	}
	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}
}
