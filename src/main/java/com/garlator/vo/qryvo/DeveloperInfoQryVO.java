/*
 * Holds a login name and a nullable status filter for paged developer lookups, each stored exactly
 * as passed.
 */
package com.garlator.vo.qryvo;

/**
 * 开发者查询条件
 */
public class DeveloperInfoQryVO extends BaseQryVO {

	private String loginName;// 登录名
	private Integer status;// 状态

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
