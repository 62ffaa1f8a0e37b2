/*
 * Query conditions for looking up application systems by code, name, status, organization,
 * operator, parent or a set of IDs, on top of the shared BaseQryVO fields.
 */
package com.garlator.vo.qryvo;

import java.util.List;

/**
 * 应用系统查询条件
 */
public class AppInfoQryVO extends BaseQryVO {

	private String appCode;// 应用编码
	private String appName;// 应用名称
	private Integer status;// 状态
	private Integer organizationId;// 所属机构
	private Integer operatorId;// 操作员
	/**
	 * Boxed so an unset parent stays null, which differs from 0, the value marking top-level apps.
	 */
	private Integer parentId;// 上级应用，0为一级应用
	private List<Integer> appIds;// 应用ID集合

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public Integer getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public List<Integer> getAppIds() {
		return appIds;
	}

	/**
	 * Keeps the caller's list itself, so adding to it after the call changes this query's
	 * conditions.
	 */
	public void setAppIds(List<Integer> appIds) {
		this.appIds = appIds;
	}
}
