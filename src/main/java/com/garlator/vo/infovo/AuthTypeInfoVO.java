/*
 * Describes one authentication type: a row id, the numeric type code, its display name, a
 * description and a sort value.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 认证类型信息VO
 */
public class AuthTypeInfoVO extends BaseVO {
	/**
	 * The row's own id, distinct from authType, which is the code that objects such as AuthLogVO
	 * and BatchTaskVO carry in their own authType fields.
	 */
	private Integer authTypeId;
	private Integer authType;
	private String authName;
	private String des;
	/**
	 * A boxed Integer, so any comparison on it has to handle null when it was never set.
	 */
	private Integer sort;

	public Integer getAuthTypeId() {
		return authTypeId;
	}
	public void setAuthTypeId(Integer authTypeId) {
		this.authTypeId = authTypeId;
	}
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public String getAuthName() {
		return authName;
	}
	public void setAuthName(String authName) {
		this.authName = authName;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
