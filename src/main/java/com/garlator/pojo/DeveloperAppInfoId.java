package com.garlator.pojo;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * DeveloperAppInfo 的联合主键: 开发者ID 和应用ID. The columns are set by DeveloperAppInfo.
 */
@Embeddable
public class DeveloperAppInfoId implements Serializable {

	private Integer developerId; // 开发者ID
	private Integer appId; // 应用ID

	public DeveloperAppInfoId() {
	}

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

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof DeveloperAppInfoId)) {
			return false;
		}
		DeveloperAppInfoId that = (DeveloperAppInfoId) other;
		return eq(this.developerId, that.developerId)
				&& eq(this.appId, that.appId);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.developerId == null ? 0 : this.developerId.hashCode());
		result = 31 * result + (this.appId == null ? 0 : this.appId.hashCode());
		return result;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
