/*
 * Logs a developer in. The account is found by login name, and the submitted credentials are
 * hashed with makeMD5 and compared with the stored password. On a match the whole developer record
 * is stored in the session under "DEVELOPER_SESSION" and SUCCESS is returned; otherwise a
 * "login_error" field error is added and the result is INPUT.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.webutil.SecurityUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Map;

import org.apache.log4j.Logger;

public class MinLoginAction extends ActionSupport {
	private static final long serialVersionUID = -4780004624167313960L;

	private Logger logger = Logger.getLogger(MinLoginAction.class);

	private IDeveloperInfoService developerInfoService;

	private DeveloperInfoVO developerInfoVO;

	@SuppressWarnings("unchecked")
	public String execute() throws Exception {

		// Any errors or messages already on the action are cleared first, so only this attempt's
		// outcome is shown.
		this.clearErrorsAndMessages();

		Map sessionMap = ActionContext.getContext().getSession();

		try {
			DeveloperInfoVO dvo = developerInfoService.findByProperty("loginName", developerInfoVO.getLoginName());

			if (dvo != null) {
				// The digest input is the trimmed login name followed directly by the trimmed
				// password, while the lookup above uses the name untrimmed; a null stored password
				// always fails.
				String passwd = dvo.getPassword();

				// 比较password
				if (passwd != null && SecurityUtil.getInstance().makeMD5(developerInfoVO.getLoginName().trim() + developerInfoVO.getPassword().trim()).equals(dvo.getPassword())) {
					sessionMap.put("DEVELOPER_SESSION", dvo);
					return SUCCESS;
				} else {
					logger.error("\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u6b63\u786e\uff01");
					addFieldError("login_error", "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u6b63\u786e\uff01");
					return INPUT;
				}
			} else {
				// An unknown name gets the same message as a wrong password and falls through to
				// the final INPUT.
				logger.error("\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u6b63\u786e\uff01");
				addFieldError("login_error", "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u6b63\u786e\uff01");
			}
		} catch (Exception e) {
			// Any exception, including a null developerInfoVO or null submitted password, ends at
			// INPUT with a general error message.
			logger.error("\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01");
			addFieldError("login_error", "\u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01");
		}
		return INPUT;
	}

	public void setDeveloperInfoService(IDeveloperInfoService developerInfoService) {
		this.developerInfoService = developerInfoService;
	}

	public DeveloperInfoVO getDeveloperInfoVO() {
		return developerInfoVO;
	}

	public void setDeveloperInfoVO(DeveloperInfoVO developerInfoVO) {
		this.developerInfoVO = developerInfoVO;
	}
}
