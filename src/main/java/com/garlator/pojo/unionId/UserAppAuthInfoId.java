/*
 * Composite primary key embedded in UserAppAuthInfo, made of an app, a user and an auth type. The
 * app and user parts are lazy many-to-one links, but equals and hashCode look only at their ids,
 * so two keys built from different AppInfo or UserInfo objects for the same rows compare equal,
 * which JPA relies on when it looks up entities by identity.
 */
package com.garlator.pojo.unionId;

import com.garlator.pojo.AppInfo;
import com.garlator.pojo.UserInfo;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * UserAppAuthInfo 的联合主键: 应用, 用户和授权方式. App and user are joined through APP_ID and
 * USER_ID; the AUTH_TYPE column is set by UserAppAuthInfo.
 */
@Embeddable
public class UserAppAuthInfoId implements Serializable {

	private AppInfo appInfo; // 应用
	private UserInfo userInfo; // 用户
	private Integer authType; // 授权方式

	public UserAppAuthInfoId() {
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "APP_ID", nullable = false)
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_ID", nullable = false)
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	/**
	 * Two keys are equal when app id, user id and auth type are equal.
	 */
	@Override
	public boolean equals(Object other) {
		// A missing app or user counts as a null id, and two null ids are equal, so two keys with
		// nothing set are equal to each other.
		if (this == other) {
			return true;
		}
		if (!(other instanceof UserAppAuthInfoId)) {
			return false;
		}
		UserAppAuthInfoId that = (UserAppAuthInfoId) other;
		return eq(appId(this.appInfo), appId(that.appInfo))
				&& eq(userId(this.userInfo), userId(that.userInfo))
				&& eq(this.authType, that.authType);
	}

	@Override
	public int hashCode() {
		// Uses the same three values as equals, combined with the 17 and 31 scheme; for app 1,
		// user 2 and auth type 3 the steps give 528, then 16370, then 507473.
		int result = 17;
		Integer appId = appId(this.appInfo);
		Integer userId = userId(this.userInfo);
		result = 31 * result + (appId == null ? 0 : appId.hashCode());
		result = 31 * result + (userId == null ? 0 : userId.hashCode());
		result = 31 * result + (this.authType == null ? 0 : this.authType.hashCode());
		return result;
	}

	private static Integer appId(AppInfo appInfo) {
		return appInfo == null ? null : appInfo.getAppId();
	}

	private static Integer userId(UserInfo userInfo) {
		return userInfo == null ? null : userInfo.getUserId();
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
