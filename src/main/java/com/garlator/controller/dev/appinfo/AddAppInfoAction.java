/*
 * Creates a new app for the logged-in developer. Under the usual Struts2 workflow, validate runs
 * before execute. With flag "add", validate rejects an app name that already exists; otherwise it
 * adds a "pre" field error. execute then sets server-side defaults on the bound appInfoVO: status,
 * insert time, IP check off, access style, a random app code and secret, a fixed user-info list
 * and the chosen auth types. It then passes the VO to the service together with the session
 * developer's id.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.dev.BaseAction;
import com.garlator.security.common.util.RandomTool;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.webutil.SecurityUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class AddAppInfoAction extends BaseAction {

	private static final long serialVersionUID = 5346437590214965938L;

	private Logger logger = Logger.getLogger(AddAppInfoAction.class);

	private IDeveloperAppInfoService developerAppInfoService;

	private AppInfoVO appInfoVO;

	private File certFile;

	/**
	 * 请求标记
	 */
	private String flag;

	/**
	 * 用户选定的权限ID用逗号分隔
	 */
	private String authTypes;

	/**
	 * 权限信息JSON
	 */
	private String authTypeJson;

	/**
	 * 新增应用
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AddAppInfoAction");
		try {
			// Status, insert time, IP check and access style are always overwritten here, whatever
			// the form bound into appInfoVO for those fields.
			appInfoVO.setStatus(DictionaryConstant.STATUS_TEST_ON);
			appInfoVO.setInsertTime(new Date());

			// IP 校验标记
			appInfoVO.setIpCheck(DictionaryConstant.SWITCH_STATUS_CLOSE);
			// 应用访问方式
			appInfoVO.setAccessStyle(DictionaryConstant.ACCESS_STYLE_OPEN);
			// 生成authcode,authpwd
			String authcode = RandomTool.generateRandomAlphanumeric(32).toLowerCase();

			// The app code is the 32-character value from RandomTool, lowercased, so it holds no
			// upper-case letters.
			appInfoVO.setAppCode(authcode);
			// The secret starts as a random non-negative integer below 2^130 from SecureRandom,
			// written in base 32 (at most 26 digits, since 26 × 5 = 130 bits); only its makeMD5
			// result is stored.
			appInfoVO.setAppPasswd(SecurityUtil.getInstance().makeMD5(new BigInteger(130, new SecureRandom()).toString(32)));

			// Every new app gets this same fixed attribute list, regardless of input.
			appInfoVO.setUserInfoAttr("1,2,3,4");
			appInfoVO.setAuthType(ParameterValidate.trim(authTypes));

			// The owner id comes from the session object held by BaseAction, not from the form.
			developerAppInfoService.add(appInfoVO, super.developerInfoSession.getDeveloperId());

			return "success";
		} catch (Exception e) {
			// Any failure, including a null appInfoVO, is logged and turned into an action message
			// with the "error" result instead of propagating.
			logger.error("\u6dfb\u52a0\u5e94\u7528\u5f02\u5e38", e);
			addActionMessage("\u6dfb\u52a0\u5e94\u7528\u5f02\u5e38");
			return "error";
		}
	}

	public void validate() {
		// Any flag other than "add", including none, gets the "pre" field error; under Struts2's
		// validation workflow such a request ends at the input result without execute running.
		if (flag != null && flag.equals("add")) {
			clearFieldErrors();
			try {
				// Any app returned for this appName counts as a duplicate; a lookup exception is
				// also reported as a field error, which likewise blocks execute.
				AppInfoVO aivo = developerAppInfoService.findByProperty("appName", appInfoVO.getAppName());
				if (aivo != null) {
					logger.error("\u5e94\u7528\u540d\u79f0\u5df2\u7ecf\u5b58\u5728\uff01");
					addFieldError("systemName_error", "\u5e94\u7528\u540d\u79f0\u5df2\u7ecf\u5b58\u5728\uff01");
				}
			} catch (Exception e) {
				logger.error("Exception", e);
				addFieldError("systemName_error", "\u67e5\u8be2\u5e94\u7528\u4fe1\u606f\u9519\u8bef\uff01");
			}
		} else {
			logger.debug("\u5230\u6dfb\u52a0\u754c\u9762");
			addFieldError("pre", "\u5230\u6dfb\u52a0\u754c\u9762");
		}
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}

	public File getCertFile() {
		return certFile;
	}

	public void setCertFile(File certFile) {
		this.certFile = certFile;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getAuthTypes() {
		return authTypes;
	}

	public void setAuthTypes(String authTypes) {
		this.authTypes = authTypes;
	}

	public String getAuthTypeJson() {
		return authTypeJson;
	}

	public void setAuthTypeJson(String authTypeJson) {
		this.authTypeJson = authTypeJson;
	}
}
