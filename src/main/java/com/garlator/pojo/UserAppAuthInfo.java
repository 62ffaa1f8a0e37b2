/*
 * Maps USER_APP_AUTH_INFO, whose key is the combination of an app, a user and an authorization
 * type embedded in UserAppAuthInfoId. It converts rows to and from UserAppAuthInfoVO. The VO holds
 * the three key parts as flat fields, so the constructor builds the embedded id from them and
 * convertVO splits it back apart.
 */
package com.garlator.pojo;

import com.garlator.pojo.unionId.UserAppAuthInfoId;
import com.garlator.vo.infovo.UserAppAuthInfoVO;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "USER_APP_AUTH_INFO")
public class UserAppAuthInfo {
	/**
	 * Composite primary key, so a second row with the same app, user and auth type collides with
	 * the first.
	 */
	private UserAppAuthInfoId appAuthInfoId;
	private Integer status;
	private Date insertTime;
	private Date updateTime;

	public UserAppAuthInfo() {
	}

	/**
	 * A null VO leaves every field null, including the id. Otherwise the app and user VOs go to
	 * the AppInfo and UserInfo constructors without a null check, so those constructors decide
	 * what a null becomes.
	 */
	public UserAppAuthInfo(UserAppAuthInfoVO appAuthInfoVO) {
		if (appAuthInfoVO != null) {
			this.insertTime = appAuthInfoVO.getInsertTime();
			this.updateTime = appAuthInfoVO.getUpdateTime();
			this.status = appAuthInfoVO.getStatus();
			UserAppAuthInfoId appAuthInfoId = new UserAppAuthInfoId();
			appAuthInfoId.setAppInfo(new AppInfo(appAuthInfoVO.getAppInfoVO()));
			appAuthInfoId.setAuthType(appAuthInfoVO.getAuthType());
			appAuthInfoId.setUserInfo(new UserInfo(appAuthInfoVO.getUserInfoVO()));
			this.appAuthInfoId = appAuthInfoId;
		}
	}

	/**
	 * Requires appAuthInfoId and its app and user to be non-null. An object from the no-argument
	 * constructor, or one built from a null VO, throws NullPointerException here.
	 */
	public UserAppAuthInfoVO convertVO() {
		UserAppAuthInfoVO vo = new UserAppAuthInfoVO();
		vo.setInsertTime(this.insertTime);
		vo.setUpdateTime(this.updateTime);
		vo.setStatus(this.status);
		vo.setAppInfoVO(this.appAuthInfoId.getAppInfo().convertVO());
		vo.setUserInfoVO(this.appAuthInfoId.getUserInfo().convertVO());
		vo.setAuthType(this.appAuthInfoId.getAuthType());
		return vo;
	}

	@EmbeddedId
	@AttributeOverrides({
			@AttributeOverride(name = "appInfo", column = @Column(name = "APP_ID", nullable = false)),
			@AttributeOverride(name = "userInfo", column = @Column(name = "USER_ID", nullable = false)),
			@AttributeOverride(name = "authType", column = @Column(name = "AUTH_TYPE", nullable = false)) })
	public UserAppAuthInfoId getAppAuthInfoId() {
		return appAuthInfoId;
	}

	public void setAppAuthInfoId(UserAppAuthInfoId appAuthInfoId) {
		this.appAuthInfoId = appAuthInfoId;
	}

	@Column(name = "STATUS", nullable = true)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * INSERT_TIME is required, while UPDATE_TIME and STATUS may be left null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 26)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME", nullable = true, length = 26)
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
