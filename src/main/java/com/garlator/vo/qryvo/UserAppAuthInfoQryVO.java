/*
 * Holds the filters for paged user-application authorization lookups. Application ID,
 * authentication type and status are nullable Integers, and user ID, name and ID number are text.
 */
package com.garlator.vo.qryvo;

/**
 * 用户应用授权查询条件
 */
public class UserAppAuthInfoQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	private Integer authType;// 认证方式
	private Integer status;// 状态
	/**
	 * The user ID is a String here, while AuthLogQryVO and MulDetailAuthQryVO hold userId as an
	 * Integer.
	 */
	private String userId;// 用户ID
	private String userName;// 用户姓名
	private String idNo;// 证件号码

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
}
