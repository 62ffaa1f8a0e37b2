/*
 * Carries one token together with the user and identity data tied to it, as a mutable bean with a
 * getter and a setter for each field. userId is an Integer, so it can be null, while authType and
 * idType are ints that default to 0. The Date setters and getters pass the same references
 * through, so changing a returned Date changes the bean.
 */
package com.garlator.common.cache;

import java.util.Date;

/**
 * 令牌缓存项：认证通过后发给应用的code所对应的用户与认证信息
 */
public class TokenBean {

	private String token;
	/**
	 * Boxed, unlike the int fields, so a token with no user set reads null here rather than 0.
	 */
	private Integer userId;
	private int authType;
	private String name;
	private String idNo;
	private int idType;
	private String mobile;
	private String bankNo;
	private String facePhoto;
	private boolean asynSaveUser;
	/**
	 * No method in this class compares createTime with endTime; both are plain stored values.
	 */
	private Date createTime;
	private Date endTime;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	public boolean isAsynSaveUser() {
		return asynSaveUser;
	}

	public void setAsynSaveUser(boolean asynSaveUser) {
		this.asynSaveUser = asynSaveUser;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
