/*
 * Wraps one nullable authentication-type code as the filter for paged authentication-type lookups.
 */
package com.garlator.vo.qryvo;

/**
 * 认证方式查询条件
 */
public class AuthTypeInfoQryVO extends BaseQryVO {

	private Integer authType;// 认证方式

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
}
