/*
 * Holds one authentication-type filter as text. It extends BaseVO, not BaseQryVO, so it carries no
 * paging fields.
 */
package com.garlator.vo.qryvo;

import com.garlator.vo.BaseVO;

/**
 * 定制文件查询条件
 */
public class CustomizationFileQryVO extends BaseVO {

	private String authType;// 认证方式

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}
}
