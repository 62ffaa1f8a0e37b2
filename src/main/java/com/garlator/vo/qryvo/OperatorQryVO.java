/*
 * Holds the filters for paged operator lookups: the current operator's ID, name, telephone,
 * organization, and two administrator-type codes, one to exclude and one to select.
 */
package com.garlator.vo.qryvo;

/**
 * 操作员查询条件
 */
public class OperatorQryVO extends BaseQryVO {

	/**
	 * Nullable, so leaving it unset gives null rather than 0.
	 */
	private Integer operatorId;// 当前操作员ID，查询结果不含此人
	private String operatorName;// 操作员名称
	private String telephone;// 电话
	private Integer organizationId;// 所属机构
	/**
	 * managerType and flag are separate nullable codes, and nothing here stops both from holding
	 * the same value.
	 */
	private Integer managerType;// 排除的管理员类型
	private Integer flag;// 查询的管理员类型

	public Integer getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public Integer getManagerType() {
		return managerType;
	}

	public void setManagerType(Integer managerType) {
		this.managerType = managerType;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}
}
