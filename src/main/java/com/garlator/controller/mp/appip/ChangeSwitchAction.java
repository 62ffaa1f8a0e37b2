/*
 * Toggles or reads the IP-check switch of one application record and answers with JSON under
 * CHECK_SWITCH. execute loads the record by id and flips open to closed or closed to open, turning
 * a null or unknown value into closed. It saves the record through appInfoService.update and
 * reports the new state, or the old one when the update does not report success. getSwitch reads
 * the same field without changing it and treats null as closed. Both methods need id to be set
 * first.
 */
package com.garlator.controller.mp.appip;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ChangeSwitchAction extends BaseAction{
	
	private Logger logger = Logger.getLogger(ChangeSwitchAction.class);
	
	private IAppInfoService appInfoService;
	private int id;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into ChangeSwitchAction");
		
		// Zero or negative ids are rejected with an action message before any lookup is made.
		if(id <= 0){
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return ERROR;
		}
		
		AppInfoVO appInfoVO = appInfoService.findById(id);
		if(appInfoVO == null){
			logger.info("该应用系统信息不存在");
			addActionMessage("该应用系统信息不存在");
			return ERROR;
		}else{
			//开关状态：1为打开，2为关闭，为空时当作关闭
			int old_status = appInfoVO.getIpCheck() == null ? DictionaryConstant.SWITCH_STATUS_CLOSE : appInfoVO.getIpCheck();
			// The value starts as closed, so a null switch falls through the first branch and is
			// saved as closed.
			int result_status = DictionaryConstant.SWITCH_STATUS_CLOSE;
			logger.debug("查询到应用系统信息");
			// Example: a stored OPEN becomes CLOSE, a stored CLOSE becomes OPEN, and any other
			// number, such as 3, is saved as CLOSE.
			if(appInfoVO.getIpCheck() == null){
				//当前状态为空，默认当作关闭来处理
				logger.info("校验开关数据项为空，默认为关闭");
			}else if(appInfoVO.getIpCheck().intValue() == DictionaryConstant.SWITCH_STATUS_OPEN){
				//当前是打开的，则应该关闭掉
				logger.info("校验开关已打开，需要关闭");
				result_status = DictionaryConstant.SWITCH_STATUS_CLOSE;
			}else if(appInfoVO.getIpCheck().intValue() == DictionaryConstant.SWITCH_STATUS_CLOSE){
				//当前是关闭的，则应该打开
				logger.info("校验开关已关闭，需要开启");
				result_status = DictionaryConstant.SWITCH_STATUS_OPEN;
			}else{
				//当前不是开也不是关，统一处理为关闭
				logger.info("校验开关数据不在规定范围内，将修补为关闭");
				result_status = DictionaryConstant.SWITCH_STATUS_CLOSE;
			}
			// The new value is set on the loaded object itself, so after a failed update that
			// object still holds result_status even though the reply shows old_status.
			appInfoVO.setIpCheck(result_status);
			ResultVO resultvo = appInfoService.update(appInfoVO);
			// A null ResultVO counts as a failure, as does any code other than RESULT_SUCCESS.
			// Example: the stored value is closed and the update fails, so the reply carries the
			// closed value.
			if(resultvo == null || resultvo.getResultCode() != Constant.RESULT_SUCCESS){
				result_status = old_status;
			}else{
				logger.info("校验开关修改成功为：" + result_status);
			}
			logger.info("校验开关修改结果：" + result_status);
			
			JSONObject obj = new JSONObject();
			obj.put("CHECK_SWITCH", result_status);
			String res = obj.toString();
			
			logger.info("res = " + res);
			
			HttpServletResponse response = ServletActionContext.getResponse();
			response.setContentType("text/html");
			response.setCharacterEncoding("utf-8");
			PrintWriter out = response.getWriter();
			out.println(res);
			out.flush();
			out.close();
			
			// Null is returned because the JSON body is already written, while the error paths
			// above return ERROR with an action message.
			return null;
		}
	}
	
	/**
	 * Same lookup and null handling as execute, but with no update, so a stored number that is
	 * neither open nor closed is reported as it is.
	 */
	public String getSwitch() throws Exception{
		logger.debug("enter into getSwitch of ChangeSwitchAction, id=" + id);
		
		AppInfoVO business = appInfoService.findById(id);
		if(business == null){
			logger.info("该应用系统信息不存在");
			addActionMessage("该应用系统信息不存在");
			return ERROR;
		}
		
		//为空时当作关闭
		int current_status = business.getIpCheck() == null ? DictionaryConstant.SWITCH_STATUS_CLOSE : business.getIpCheck();
		
		JSONObject obj = new JSONObject();
		obj.put("CHECK_SWITCH", current_status);
		String res = obj.toString();
		
		logger.info("res = " + res);
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = response.getWriter();
		out.println(res);
		out.flush();
		out.close();
		
		return null;
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_IP;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
