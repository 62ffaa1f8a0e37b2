package com.garlator.pojo;

import com.garlator.vo.infovo.OrganizationInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 机构信息 (ORGANIZATION_INFO). AppInfo, OperatorInfo, UserInfo and ForeignUserInfo point at it
 * through their ORG_ID join column; it keeps no collection of them.
 */
@Entity
@Table(name = "ORGANIZATION_INFO")
public class OrganizationInfo implements Serializable {

	private Integer organizationId; // 机构ID
	private String organizationName; // 机构名称
	private String organizationCode; // 机构标识
	private Integer status; // 状态
	private Date insertTime; // 插入时间
	private Date updateTime; // 最后修改时间

	public OrganizationInfo() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public OrganizationInfo(OrganizationInfoVO vo) {
		if (vo != null) {
			this.organizationId = vo.getOrganizationId();
			this.organizationName = vo.getOrganizationName();
			this.organizationCode = vo.getOrganizationCode();
			this.status = vo.getStatus();
			this.insertTime = vo.getInsertTime();
			this.updateTime = vo.getUpdateTime();
		}
	}

	public OrganizationInfoVO convertVO() {
		OrganizationInfoVO vo = new OrganizationInfoVO();
		vo.setOrganizationId(this.organizationId);
		vo.setOrganizationName(this.organizationName);
		vo.setOrganizationCode(this.organizationCode);
		vo.setStatus(this.status);
		vo.setInsertTime(this.insertTime);
		vo.setUpdateTime(this.updateTime);
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_ORGANIZATION_INFO")
	@SequenceGenerator(name = "SEQ_ORGANIZATION_INFO", sequenceName = "SEQ_ORGANIZATION_INFO", allocationSize = 1)
	@Column(name = "ORG_ID", unique = true, nullable = false)
	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	@Column(name = "ORG_NAME", nullable = false, length = 128)
	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	@Column(name = "ORG_CODE", length = 64)
	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", length = 26)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME", length = 26)
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
