/*
 * Maps one row of the face-auth audit table to a JPA entity and converts it to and from
 * AuthAuditInfoVO. The mapping annotations sit on the getters, so the provider reads and writes
 * state through the getter and setter pairs, and each pair must stay matched to the field it
 * exposes. Data comes in through the VO constructor, is saved by the persistence layer, and goes
 * back out through convertVO. Both directions move the same sixteen fields one to one, so a new
 * field has to be added in both places and in the VO, or it is dropped on that path.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AuthAuditInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 人脸认证审核 (AUTH_AUDIT_INFO).
 */
@Entity
@Table(name = "AUTH_AUDIT_INFO")
public class AuthAuditInfo implements Serializable {

	/**
	 * Primary key. A new audit leaves it null, and the provider fills it from the sequence mapped
	 * on getAuditId when the row is saved.
	 */
	private Integer auditId; // 主键id
	private Integer idpLogId; // idp日志Id
	private String userName; // 姓名
	private Integer paperType; // 证件类型
	private String paperNo; // 证件号
	private String ownBizsn; // 业务申请流水号
	private Integer authType; // 认证方式
	private Integer idpType; // idp类型
	private Date authTime; // 申请时间
	/**
	 * Audit status and the forgery flag are plain integer codes. Nothing here checks their range,
	 * so any value, null included, is stored as given.
	 */
	private Integer auditStatus; // 审核状态
	private Integer fakeStatus; // 伪造登记
	private Date auditTime; // 审核时间
	private Integer appId; // 应用Id
	private Integer operatorId; // 操作员id
	/**
	 * The IDP log input is held whole in a CLOB column, so no column length bounds its size.
	 */
	private String logParam; // idp日志入参
	private String unauditReason; // 不通过原因

	public AuthAuditInfo() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public AuthAuditInfo(AuthAuditInfoVO vo) {
		// Without this guard a null VO would throw on its first getter. With it, the result is the
		// same empty entity that the no-argument constructor gives.
		if (vo != null) {
			this.auditId = vo.getAuditId();
			this.idpLogId = vo.getIdpLogId();
			this.userName = vo.getUserName();
			this.paperType = vo.getPaperType();
			this.paperNo = vo.getPaperNo();
			this.ownBizsn = vo.getOwnBizsn();
			this.authType = vo.getAuthType();
			this.idpType = vo.getIdpType();
			this.authTime = vo.getAuthTime();
			this.auditStatus = vo.getAuditStatus();
			this.fakeStatus = vo.getFakeStatus();
			this.auditTime = vo.getAuditTime();
			this.appId = vo.getAppId();
			this.operatorId = vo.getOperatorId();
			this.logParam = vo.getLogParam();
			this.unauditReason = vo.getUnauditReason();
		}
	}

	/**
	 * The string and name fields of the VO are left for the callers to fill.
	 */
	public AuthAuditInfoVO convertVO() {
		// Each call builds a new VO, so setting a field on the returned VO does not change this
		// entity unless the VO is turned back into an entity and saved.
		AuthAuditInfoVO vo = new AuthAuditInfoVO();
		vo.setAuditId(this.auditId);
		vo.setIdpLogId(this.idpLogId);
		vo.setUserName(this.userName);
		vo.setPaperType(this.paperType);
		vo.setPaperNo(this.paperNo);
		vo.setOwnBizsn(this.ownBizsn);
		vo.setAuthType(this.authType);
		vo.setIdpType(this.idpType);
		vo.setAuthTime(this.authTime);
		vo.setAuditStatus(this.auditStatus);
		vo.setFakeStatus(this.fakeStatus);
		vo.setAuditTime(this.auditTime);
		vo.setAppId(this.appId);
		vo.setOperatorId(this.operatorId);
		vo.setLogParam(this.logParam);
		vo.setUnauditReason(this.unauditReason);
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_AUTH_AUDIT_INFO")
	@SequenceGenerator(name = "SEQ_AUTH_AUDIT_INFO", sequenceName = "SEQ_AUTH_AUDIT_INFO", allocationSize = 1)
	@Column(name = "AUDIT_ID", unique = true, nullable = false)
	public Integer getAuditId() {
		return auditId;
	}

	public void setAuditId(Integer auditId) {
		this.auditId = auditId;
	}

	@Column(name = "IDP_LOG_ID")
	public Integer getIdpLogId() {
		return idpLogId;
	}

	public void setIdpLogId(Integer idpLogId) {
		this.idpLogId = idpLogId;
	}

	/**
	 * Column lengths shape only the generated schema. The mapping does not cut longer strings, so
	 * a name over 256 characters is sent to the database unchanged.
	 */
	@Column(name = "USER_NAME", length = 256)
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Column(name = "PAPER_TYPE")
	public Integer getPaperType() {
		return paperType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	@Column(name = "PAPER_NO", length = 64)
	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	@Column(name = "OWN_BIZSN", length = 64)
	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}

	@Column(name = "AUTH_TYPE")
	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	@Column(name = "IDP_TYPE")
	public Integer getIdpType() {
		return idpType;
	}

	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}

	/**
	 * TIMESTAMP keeps the time of day as well as the date. AUDIT_TIME below is mapped the same
	 * way.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AUTH_TIME", length = 26)
	public Date getAuthTime() {
		return authTime;
	}

	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}

	@Column(name = "AUDIT_STATUS")
	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	@Column(name = "FAKE_STATUS")
	public Integer getFakeStatus() {
		return fakeStatus;
	}

	public void setFakeStatus(Integer fakeStatus) {
		this.fakeStatus = fakeStatus;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AUDIT_TIME", length = 26)
	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

	@Column(name = "APP_ID")
	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	@Column(name = "OPERATOR_ID")
	public Integer getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	@Lob
	@Column(name = "LOG_PARAM", columnDefinition = "CLOB")
	public String getLogParam() {
		return logParam;
	}

	public void setLogParam(String logParam) {
		this.logParam = logParam;
	}

	@Column(name = "UNAUDIT_REASON", length = 1024)
	public String getUnauditReason() {
		return unauditReason;
	}

	public void setUnauditReason(String unauditReason) {
		this.unauditReason = unauditReason;
	}
}
