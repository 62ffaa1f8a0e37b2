/*
 * Changes the status of one application. It rejects a non-positive id or status s, then passes an
 * AppInfoVO carrying only those two values to appInfoService.changeStatus. It reports success only
 * when that call returns a non-null result whose code equals Constant.RESULT_SUCCESS.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @ClassName: ModAppInfoAction
 * @Package: com.garlator.controller.mp.appmgr
 * @Description: 修改业务系统信息
 */
public class ModAppInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(ModAppInfoAction.class);
	private IAppInfoService appInfoService;
	/**
	 * Both int parameters default to 0, so a request that omits either one fails the check in
	 * execute.
	 */
	private int id;
	private int s;

	@Override
	@SuppressWarnings("rawtypes")
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into ModAppInfoAction");
		if (id <= 0 || s <= 0) {
			// 参数错误
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		AppInfoVO vo = new AppInfoVO();
		vo.setStatus(s);
		vo.setAppId(id);
		// A null result is treated the same as a failure code.
		ResultVO res = appInfoService.changeStatus(vo);
		if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
			logger.debug("应用系统状态变更成功");
			addActionMessage("应用系统状态变更成功");
			return "success";
		} else {
			logger.debug("应用系统状态变更失败");
			addActionMessage("应用系统状态变更失败");
			return "error";
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_MOD;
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

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

}
