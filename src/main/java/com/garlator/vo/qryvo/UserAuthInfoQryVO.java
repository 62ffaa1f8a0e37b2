/*
 * Holds a text user ID and a nullable authentication type for paged lookups of a user's
 * authentication information.
 */
package com.garlator.vo.qryvo;

/**
 * 用户认证信息查询条件
 */
public class UserAuthInfoQryVO extends BaseQryVO {

	private String id;// 用户ID
	private Integer authType;// 认证方式

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
}
