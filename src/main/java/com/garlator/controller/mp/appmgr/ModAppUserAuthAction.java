/*
 * Changes the status of one user's authorization for one application under one auth type. It
 * rejects the request unless all four inputs are positive. It then nests an AppInfoVO holding only
 * the app id and a UserInfoVO holding only the user id inside a UserAppAuthInfoVO, and passes that
 * to userAppAuthInfoService.changeStatus. It succeeds only on a non-null result coded
 * Constant.RESULT_SUCCESS.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IUserAppAuthInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.UserAppAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @Description: 修改用户应用系统授权关系
 */

public class ModAppUserAuthAction  extends BaseAction{
	private Logger logger = Logger.getLogger(ModAppUserAuthAction.class);
	private IUserAppAuthInfoService userAppAuthInfoService;
	private int appId;
	private int userId;
	private int authType;
	private int s;

	@Override
	@SuppressWarnings("rawtypes")
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into ModUserAppAuthInfoAction");
		// The int fields default to 0, so any parameter missing from the request makes this check
		// fail.
		if (appId <= 0 || userId <= 0 || authType<=0 || s <= 0 ) {
			// 参数错误
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		// The status, the app id, the user id and the auth type name the authorization to change.
		UserAppAuthInfoVO vo = new UserAppAuthInfoVO();
		vo.setStatus(s);
		// The nested objects carry nothing but their ids, which is all the service call gets to
		// identify the app and the user.
		AppInfoVO appInfoVO = new AppInfoVO();
		UserInfoVO userInfoVO = new UserInfoVO();
		appInfoVO.setAppId(appId);
		userInfoVO.setUserId(userId);
		vo.setAppInfoVO(appInfoVO);
		vo.setUserInfoVO(userInfoVO);
		vo.setAuthType(authType);
		ResultVO res = userAppAuthInfoService.changeStatus(vo);
		// Both a null result and a non-success code lead to the "error" outcome with a failure
		// message.
		if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
			logger.debug("授权关系状态变更成功");
			addActionMessage("授权关系状态变更成功");
			return "success";
		} else {
			logger.debug("授权关系状态变更失败");
			addActionMessage("授权关系状态变更失败");
			return "error";
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_AUTH_LIST;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

	public IUserAppAuthInfoService getUserAppAuthInfoService() {
		return userAppAuthInfoService;
	}

	public void setUserAppAuthInfoService(
			IUserAppAuthInfoService userAppAuthInfoService) {
		this.userAppAuthInfoService = userAppAuthInfoService;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}
	

}
