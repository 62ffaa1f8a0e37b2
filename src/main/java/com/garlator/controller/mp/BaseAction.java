/*
 * Base for every management-page action: the framework calls execute(), which reads the logged-in
 * operator from the session, checks that operator's privilege list against the code the subclass
 * returns from getPrivilegeCode(), and only then delegates to the subclass's execute(Map). The
 * operator found in the session is kept in operatorInfoSession, so subclasses and
 * inOperatorOrganization can use it during their own execute(Map). A missing session returns
 * "sessionout", a missing privilege returns "error", and any exception is logged, reported as a
 * message and rethrown.
 */
package com.garlator.controller.mp;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Title: BaseAction.java</p> 
 * 控制层抽象类
 *                
 */
@SuppressWarnings("serial")
public abstract class BaseAction extends ActionSupport {
	private Logger logger = Logger.getLogger(BaseAction.class);
	/**
	 * Null until execute() has read the session; it is set before any subclass execute(Map) runs,
	 * so subclass code may rely on it there.
	 */
	public OperatorInfoVO operatorInfoSession;

	/**
	 * 
	 * 执行成功返回"success"字符串. <br>
	 * 如果没有操作权限，返回错误着陆页“error”字符串；执行出现异常时抛出异常. <br>
	 * SESSION超时，返回SESSION登陆页“sessionout”字符串.
	 * 
	 * @throws Exception
	 */
	public String execute() throws Exception {
         logger.debug("判断session");
			// The same session map is passed on to the subclass, so it sees the keys LoginAction
			// stored.
			Map sessionMap = ActionContext.getContext().getSession();
			try {

				operatorInfoSession = (OperatorInfoVO) sessionMap.get("OPERATOR_SESSION");// 判断session

				if (operatorInfoSession == null) {

					addActionMessage("请重新登录");

					return "sessionout";

				}
				List privileges = operatorInfoSession.getPrivileges();// 权限列表

				if (!checkPrivilege(privileges, "")) {

					logger.error("对不起，您没有该操作权限!");

					addActionMessage("对不起，您没有该操作权限!");

					return "error";
				}

				// Reached only after both the session check and the privilege check pass; the
				// subclass's result string is returned unchanged.
				return execute(sessionMap);

			} catch (Exception e) {

				String error = "系统故障请稍后再试";

				logger.error("BaseAction Exception:", e);

				this.addActionMessage(error);

				// Rethrown after logging so the framework's exception handling still applies; the
				// action message is already attached.
				throw e;

			}
	}

	/**
	 * 具体执行方法，由子类实现
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract String execute(Map sessionMap) throws Exception;

	/**
	 * 判断权限
	 * 
	 * @param privilegeList
	 * @param actionUrl
	 * @return
	 */
	private boolean checkPrivilege(List privilegeList, String actionUrl) {

		// 查询操作权限ID
		int privilegecode = this.getPrivilegeCode();

		// 用户权限list为空,不给操作权限
		if (privilegeList == null || privilegeList.size() <= 0) {

			// An operator with a null or empty privilege list is denied every action.
			return false;

		} else {

			// 判断是否拥有操作权限
			for (Iterator iterator = privilegeList.iterator(); iterator
					.hasNext();) {
				PrivilegeInfoVO privilege = (PrivilegeInfoVO) iterator.next();
				// Matches by numeric id, for example a required code of 5 against privileges with
				// ids 3 and 5 returns true on the second entry.
				if (privilege.getPrivilegeId().intValue() == privilegecode) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Each subclass returns the privilege id that execute() requires before calling its
	 * execute(Map).
	 */
	public abstract int getPrivilegeCode();

	/** true for a super administrator, or when org is the operator's own organization */
	protected boolean inOperatorOrganization(OrganizationInfoVO org) {
		// An administrator-type operator passes before the organization is looked at; for anyone
		// else a null org gives false.
		return operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN
				|| (org != null && operatorInfoSession.getOrganizationInfoVO().getOrganizationId().equals(org.getOrganizationId()));
	}

}
