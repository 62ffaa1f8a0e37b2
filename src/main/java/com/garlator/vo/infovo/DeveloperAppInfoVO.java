/*
 * Links one developer to one application by their ids, with a status for the link.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 开发者与应用的关联.
 */
public class DeveloperAppInfoVO extends BaseVO {

	/**
	 * Both ids are bare Integers, so nothing here checks the pair against an existing developer or
	 * application.
	 */
	private Integer developerId; // 开发者ID
	private Integer appId; // 应用ID
	private Integer status; // 状态

	public Integer getDeveloperId() {
		return developerId;
	}

	public void setDeveloperId(Integer developerId) {
		this.developerId = developerId;
	}

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
