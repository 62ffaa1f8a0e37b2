/*
 * Logs an operator in by certificate. login() takes the one-time loginCode from the session,
 * requires a certificate serial and signed data from the request, looks the operator up by the
 * upper-cased serial and checks that the operator and their organization both have STATUS_OK. It
 * then verifies the signature over loginCode with the operator's stored certificate. Only then
 * does it put the operator under OPERATOR_SESSION (read by BaseAction) and the sorted privileges
 * under MENU_OF_LIST. logout() removes both keys.
 */
package com.garlator.controller.mp;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.security.common.util.SecurityHelper;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.ComparatorPrivilege;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 登录控制器
 * 
 */
public class LoginAction extends ActionSupport {

	private Logger logger = Logger.getLogger(LoginAction.class);

	/**
	 * Injected through its setter; login() needs it set before the lookup.
	 */
	private IOperatorInfoService operatorInfoService;

	/**
	 * 证书序列号
	 */
	private String certSn;

	/**
	 * 签名数据
	 */
	private String signData;

	/**
	 * 登录下一步
	 * 
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String login() throws Exception {

		Map sessionMap = ActionContext.getContext().getSession();

		// Cleared first so messages from an earlier request do not show beside this attempt's
		// result.
		this.clearErrorsAndMessages();// 清楚主页上遗留的错误信息

		// Shared by most failure branches so the page does not reveal which check failed; a few
		// branches replace it.
		String message = "登录失败，请刷新页面后重试！";

		// 检查登录验证码
		if (sessionMap.get("loginCode") == null
				|| sessionMap.get("loginCode").equals("")) {

			logger.error("登录验证码为空");
			addActionMessage(message);
			return "error";

		}
		String loginCode = (String) sessionMap.get("loginCode");
		// Removed before any other check, so each code serves one attempt only, and a failed
		// attempt needs a fresh code in the session.
		sessionMap.remove("loginCode");
		logger.debug("loginCode = " + loginCode);
		logger.debug("certSn = " + certSn);
		logger.debug("signData = " + signData);

		// 检查证书sn
		if (certSn == null || certSn.equals("")) {

			logger.error("证书序列号为空");
			addActionMessage(message);
			return "error";
		}
		// 检查签名数据
		if (signData == null || signData.equals("")) {

			logger.error("签名数据为空");
			addActionMessage(message);
			return "error";
		}

		// The serial is upper-cased because AddAdministratorAction stores serials upper-cased, so
		// input in either case finds the same operator.
		try {
			// 通过证书sn查找用户信息
			OperatorInfoVO operator = operatorInfoService.loginByCert(certSn
					.toUpperCase());

			// An operator that is unknown and one whose status is not STATUS_OK both fall to the
			// else branch and get the same message.
			if (operator != null && DictionaryConstant.STATUS_OK == operator.getStatus()) {// 用户信息存在
				                                                // &&
				                                                // 用户状态为可用
				// 验证所在机构状态
				if (operator.getOrganizationInfoVO().getStatus() != DictionaryConstant.STATUS_OK) {

					// The operator is active but their organization is not, so login is refused
					// with a message that points to an administrator.
					logger.error("登录用户所在机构状态不正常");

					message = "登录失败，请联系管理员";

					addActionMessage(message);

					return "error";

				}

				// 签名验证
				boolean b = SecurityHelper.verifyWithCert("SHA1withRSA",
						operator.getCert().getBytes(), loginCode.getBytes(),
						signData.getBytes());

				// The signature must be over the exact loginCode just taken from the session, so
				// signed data from an older code fails here; getBytes() uses the platform default
				// charset for all three values.
				if (!b) {

					logger.error("登录签名校验失败");

					addActionMessage(message);

					return "error";

				}

				// Stored only after every check has passed, so BaseAction never sees a partly
				// verified operator.
				sessionMap.put("OPERATOR_SESSION", operator);

				// 用户权限信息
				List privis = operator.getPrivileges();
				if (privis != null) {
					// Sorted with ComparatorPrivilege before it is stored as the menu, so menu
					// order follows that comparator, not the service's order.
					ComparatorPrivilege compara = new ComparatorPrivilege();
					if (privis != null) {
						Collections.sort(privis, compara);
					}
					logger.debug("权限菜单个数 = " + privis.size());
					sessionMap.put("MENU_OF_LIST", privis);
				}

				logger.info("管理员 [" + operator.getOperatorName() + "] 登录系统");

				logger.debug("登录成功");

				return "success";

			} else {
				logger.error("登录用户不存在，证书序列号=" + certSn);

				this.addActionMessage("非法用户登录");
				// 登录信息有误
				return "error";
			}

		} catch (ServiceException e) {

			// A failed lookup gets its own message, separate from the verification failures below.
			logger.error("用户信息查询失败", e);

			message = "登录失败，系统异常";

			addActionMessage(message);

			return "error";

		} catch (SecurityException e) {

			// This and the following handlers cover failures inside signature verification; they
			// all log the cause and show the same message.
			logger.error("数据签名校验失败", e);

			message = "登录失败，请联系管理员";

			addActionMessage(message);

			return "error";

		} catch (CertificateException e) {

			logger.error("数据签名校验失败", e);

			message = "登录失败，请联系管理员";

			addActionMessage(message);

			return "error";

		} catch (NoSuchProviderException e) {

			logger.error("数据签名校验失败", e);

			message = "登录失败，请联系管理员";

			addActionMessage(message);

			return "error";

		} catch (IOException e) {

			logger.error("数据签名校验失败", e);

			message = "登录失败，请联系管理员";

			addActionMessage(message);

			return "error";

		}

	}

	public String logout() throws Exception {
		Map sessionMap = ActionContext.getContext().getSession();
		// After this, BaseAction.execute() finds no operator and returns "sessionout".
		sessionMap.remove("OPERATOR_SESSION");
		sessionMap.remove("MENU_OF_LIST");
		return "success";
	}

	public String getCertSn() {

		return certSn;

	}

	public void setCertSn(String certSn) {

		this.certSn = certSn;

	}

	public String getSignData() {

		return signData;

	}

	public void setSignData(String signData) {

		this.signData = signData;

	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(
			IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

}
