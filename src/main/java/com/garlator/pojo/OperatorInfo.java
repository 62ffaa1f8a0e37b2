/*
 * Maps one row of operator_info: an operator with a name, manager type, status, certificate
 * details, contact fields and timestamps. It links the operator to its organization, privileges,
 * logs and apps, and converts it to and from OperatorInfoVO. Both conversion directions move the
 * scalar fields. They hand over the privilege and log sets without converting their elements, and
 * convert the organization through its own VO. The appInfos set is not copied in either direction.
 * Every association is fetched lazily.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.OperatorInfoVO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "operator_info")
public class OperatorInfo implements Serializable {

	private Integer operatorId;
	private OrganizationInfo organizationInfo;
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
	/**
	 * Raw Set fields, so the mappings name their element entities through targetEntity; a raw type
	 * gives the provider no element class to infer.
	 */
	private Set privilegeInfos = new HashSet(0);
	private Set operatorLogs = new HashSet(0);
	/**
	 * Empty sets give a new operator non-null collections until a setter or the provider replaces
	 * them.
	 */
	private Set<AppInfo> appInfos = new HashSet<AppInfo>(0);

	public OperatorInfo() {
	}

	/**
	 * A null VO leaves every scalar field null and the sets empty as initialised above. With a
	 * non-null VO, the privilege and log sets become whatever the VO returns, including null.
	 * OPERATOR_NAME, MANAGER_TYPE, STATUS, INSERT_TIME and ORG_ID are non-null columns. A missing
	 * OrganizationInfoVO is accepted here, but an organization must be set before persisting.
	 */
	public OperatorInfo(OperatorInfoVO operatorInfoVO) {
		if(operatorInfoVO != null){
			this.operatorId = operatorInfoVO.getOperatorId();
			this.operatorName = operatorInfoVO.getOperatorName();
			this.managerType = operatorInfoVO.getManagerType();
			this.status = operatorInfoVO.getStatus();
			this.cert = operatorInfoVO.getCert();
			this.certSn = operatorInfoVO.getCertSn();
			this.certDn = operatorInfoVO.getCertDn();
			this.validTime = operatorInfoVO.getValidTime();
			this.insertTime = operatorInfoVO.getInsertTime();
			this.telephone = operatorInfoVO.getTelephone();
			this.email = operatorInfoVO.getEmail();
			this.privilegeInfos = operatorInfoVO.getPrivilegeInfos();
			this.operatorLogs = operatorInfoVO.getOperatorLogs();
			this.organizationInfo = (operatorInfoVO.getOrganizationInfoVO() == null?null:new OrganizationInfo(operatorInfoVO.getOrganizationInfoVO()));
		}

	}

	/**
	 * Converts the organization only when it is present. The privilege and log sets pass through
	 * with their elements unconverted, and appInfos is left out.
	 */
	public OperatorInfoVO convertVO() {
		OperatorInfoVO operatorInfoVO = new OperatorInfoVO();
		operatorInfoVO.setOperatorId(this.operatorId);
		operatorInfoVO.setOperatorName(this.operatorName);
		operatorInfoVO.setManagerType(this.managerType);
		operatorInfoVO.setStatus(this.status);
		operatorInfoVO.setCert(this.cert);
		operatorInfoVO.setCertSn(this.certSn);
		operatorInfoVO.setCertDn(this.certDn);
		operatorInfoVO.setValidTime(this.validTime);
		operatorInfoVO.setInsertTime(this.insertTime);
		operatorInfoVO.setTelephone(this.telephone);
		operatorInfoVO.setEmail(this.email);
		operatorInfoVO.setPrivilegeInfos(this.privilegeInfos);
		operatorInfoVO.setOperatorLogs(this.operatorLogs);
		operatorInfoVO.setOrganizationInfoVO((this.organizationInfo == null?null:this.organizationInfo.convertVO()));
		return operatorInfoVO;
	}

	/**
	 * One sequence value per insert instead of JPA's default block of 50. A VO that carries an
	 * operatorId keeps it, while a null id lets the sequence assign one on persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_OPERATOR_INFO")
	@SequenceGenerator(name = "SEQ_OPERATOR_INFO", sequenceName = "SEQ_OPERATOR_INFO", allocationSize = 1)
	@Column(name = "OPERATOR_ID", unique = true, nullable = false)
	public Integer getOperatorId() {
		return this.operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	@Column(name = "OPERATOR_NAME", nullable = false, length = 32)
	public String getOperatorName() {
		return this.operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	@Column(name = "MANAGER_TYPE", nullable = false)
	public Integer getManagerType() {
		return this.managerType;
	}

	public void setManagerType(Integer managerType) {
		this.managerType = managerType;
	}

	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "CERT", columnDefinition = "CLOB")
	public String getCert() {
		return this.cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	@Column(name = "CERT_SN", length = 32)
	public String getCertSn() {
		return this.certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	@Column(name = "CERT_DN", length = 128)
	public String getCertDn() {
		return this.certDn;
	}

	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}

	/**
	 * VALID_TIME is optional, while INSERT_TIME is non-null; this class sets neither.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "VALID_TIME", length = 19)
	public Date getValidTime() {
		return this.validTime;
	}

	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 19)
	public Date getInsertTime() {
		return this.insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	@Column(name = "TELEPHONE", length = 32)
	public String getTelephone() {
		return this.telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Column(name = "EMAIL", length = 64)
	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Inverse side: OperatorLog's operatorInfo property owns the foreign key. CascadeType.ALL
	 * carries persist, merge and remove to the logs, so deleting an operator deletes its logs.
	 */
	@OneToMany(targetEntity = com.garlator.pojo.OperatorLog.class, cascade = {
			CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "operatorInfo")
	public Set getOperatorLogs() {
		return this.operatorLogs;
	}

	public void setOperatorLogs(Set operatorLogs) {
		this.operatorLogs = operatorLogs;
	}

	/**
	 * Owning side of the operator_privilege_info join table, with no cascade. Saving or deleting
	 * an operator changes only the join rows, never the privilege rows themselves.
	 */
	@ManyToMany(targetEntity = com.garlator.pojo.PrivilegeInfo.class, fetch = FetchType.LAZY)
	@JoinTable(name = "operator_privilege_info", joinColumns = @JoinColumn(name = "OPERATOR_ID"), inverseJoinColumns = @JoinColumn(name = "PRIVILEGE_ID"))
	public Set getPrivilegeInfos() {
		return this.privilegeInfos;
	}

	public void setPrivilegeInfos(Set privilegeInfos) {
		this.privilegeInfos = privilegeInfos;
	}

	/**
	 * Every operator must belong to an organization, because ORG_ID is non-null; the organization
	 * loads only when accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ORG_ID", nullable = false)
	public OrganizationInfo getOrganizationInfo() {
		return this.organizationInfo;
	}

	public void setOrganizationInfo(OrganizationInfo organizationInfo) {
		this.organizationInfo = organizationInfo;
	}

	/**
	 * This side owns OPERATOR_APP_INFO. Saving, merging or refreshing an operator cascades to
	 * the AppInfo rows themselves; removing an operator deletes only the join rows, so apps
	 * other operators also reference are kept. The fetch type is the many-to-many default, which is lazy.
	 */
	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
	@JoinTable(name = "OPERATOR_APP_INFO", joinColumns = @JoinColumn(name = "OPERATOR_ID"), inverseJoinColumns = @JoinColumn(name = "APP_ID"))
	public Set<AppInfo> getAppInfos() {
		return appInfos;
	}

	public void setAppInfos(Set<AppInfo> appInfos) {
		this.appInfos = appInfos;
	}

}
