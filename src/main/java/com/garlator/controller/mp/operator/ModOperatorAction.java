/*
 * Changes one administrator's status through the operator service and replies with the outcome as
 * JSON instead of rendering a page. Bad parameters fall back to the error result.
 */
package com.garlator.controller.mp.operator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorInfoVO;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ModOperatorAction extends BaseAction {

	private Logger logger = Logger.getLogger(ModOperatorAction.class);

	private IOperatorInfoService operatorInfoService;

	/**
	 * Administrator id; s holds the target status, and both must be positive for any change to
	 * happen.
	 */
	private int id;

	// 目标状态
	private int s;

	@Override
	public String execute(@SuppressWarnings("rawtypes") Map map) throws Exception {
		logger.debug("enter into ModOperatorAction");
		if(id > 0 && s > 0) {
			OperatorInfoVO operator = new OperatorInfoVO();
			operator.setStatus(s);
			operator.setOperatorId(id);
			// Only the id and status are filled in on this object before it goes to the service.
			ResultVO res = operatorInfoService.changeStatus(operator);

			ResultVO resultVO = new ResultVO();
			// Starts as failure and switches only when the service returns a non-null result whose
			// code is success, so a null reply is reported as failure.
			resultVO.setResultCode(Constant.RESULT_FAILURE);
			if(res!=null && res.getResultCode()==Constant.RESULT_SUCCESS){
				logger.debug("管理员状态变更成功");
				addActionMessage("管理员状态变更成功");
				resultVO.setResultCode(Constant.RESULT_SUCCESS);
			}else{
				logger.debug("管理员状态变更失败");
				addActionMessage("管理员状态变更失败");
			}
			// 输出
			String json = JSONObject.fromObject(resultVO).toString();
			HttpServletResponse response=ServletActionContext.getResponse();  
			response.setContentType("text/html");  
			response.setCharacterEncoding("utf-8");  
			PrintWriter out=response.getWriter();  
			out.println(json);  
			out.flush();  
			out.close();  
			// Null tells Struts that the response is already written and no view should be
			// rendered.
			return null;
		}else {  
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}

	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.OPERATOR_MGR_MOD;
	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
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
