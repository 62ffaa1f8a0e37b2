/*
 * One row of grouped user counts: a group label and its count, alongside an auth type and a source
 * app ID.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 用户统计VO
 */
public class UserStatisticVO extends BaseVO {
	private String groupName;  // 分组名称
	/**
	 * Primitive long, so it defaults to 0 and can never be null, unlike the Integer fields below.
	 */
	private long count;  // 数量
	private Integer authType;  // 认证类型
	private Integer appId;  // 来源应用

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
}
