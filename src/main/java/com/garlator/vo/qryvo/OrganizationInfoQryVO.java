/*
 * Holds the filters for paged organization lookups: an organization ID to exclude, a name and a
 * nullable status.
 */
package com.garlator.vo.qryvo;

/**
 * 机构查询条件
 */
public class OrganizationInfoQryVO extends BaseQryVO {

	/**
	 * Nullable, so when it is unset no organization ID is held at all, rather than 0.
	 */
	private Integer organizationId;// 排除的机构ID
	private String organizationName;// 机构名称
	private Integer status;// 状态

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
