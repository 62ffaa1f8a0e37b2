/*
 * Carries application ID, developer ID, application name and status filters for paged
 * developer-application lookups; all are nullable and stored unchanged.
 */
package com.garlator.vo.qryvo;

/**
 * 开发者应用查询条件
 */
public class DeveloperAppInfoQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	private Integer developerId;// 开发者ID
	private String appName;// 应用名称
	/**
	 * A nullable Integer, so an unset status (null) stays distinct from an explicit 0.
	 */
	private Integer status;// 状态

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getDeveloperId() {
		return developerId;
	}

	public void setDeveloperId(Integer developerId) {
		this.developerId = developerId;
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
}
