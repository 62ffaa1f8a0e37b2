package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 操作员信息VO
 */
public class OperatorInfoVO extends BaseVO {
	private Integer operatorId;
	private OrganizationInfoVO organizationInfoVO;
	private String operatorName;
	private Integer managerType;
	private Integer status;
	private String cert;
	private String certSn;
	private String certDn;
	private Date validTime;
	private Date insertTime;
	private String telephone;
	private String email;
	private Set privilegeInfos;
	private Set operatorLogs;
	private List<PrivilegeInfoVO> privileges;  // 权限列表
	private String statusName;  // 状态名称

	public Integer getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}
	public OrganizationInfoVO getOrganizationInfoVO() {
		return organizationInfoVO;
	}
	public void setOrganizationInfoVO(OrganizationInfoVO organizationInfoVO) {
		this.organizationInfoVO = organizationInfoVO;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public Integer getManagerType() {
		return managerType;
	}
	public void setManagerType(Integer managerType) {
		this.managerType = managerType;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getCert() {
		return cert;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getCertDn() {
		return certDn;
	}
	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}
	public Date getValidTime() {
		return validTime;
	}
	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Set getPrivilegeInfos() {
		return privilegeInfos;
	}
	public void setPrivilegeInfos(Set privilegeInfos) {
		this.privilegeInfos = privilegeInfos;
	}
	public Set getOperatorLogs() {
		return operatorLogs;
	}
	public void setOperatorLogs(Set operatorLogs) {
		this.operatorLogs = operatorLogs;
	}
	public List<PrivilegeInfoVO> getPrivileges() {
		return privileges;
	}
	public void setPrivileges(List<PrivilegeInfoVO> privileges) {
		this.privileges = privileges;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
