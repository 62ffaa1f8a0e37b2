/*
 * JPA entity mapped to AUDIT_APPLY_INFO with property access: because @Id sits on a getter, the
 * provider reads and writes through the getters and setters. The VO constructor and convertVO copy
 * every field between this entity and AuditApplyInfoVO, building a new AuthLog from the nested log
 * VO on the way in and converting the linked AuthLog on the way out. Keys come one at a time from
 * sequence SEQ_AUDIT_APPLY_INFO, and the two photo fields map to CLOB columns.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AuditApplyInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 人工审核申请 (AUDIT_APPLY_INFO). Each application points at the failed auth log it was
 * made for through LOG_ID.
 */
@Entity
@Table(name = "AUDIT_APPLY_INFO")
public class AuditApplyInfo implements Serializable {

	/**
	 * Under property access these fields are reached only through their getters. Renaming a getter
	 * renames the mapped property, and a field without a mapped getter is not persisted.
	 */
	private Integer applyId; // 申请ID
	private AuthLog authLog; // 认证日志
	private String appBizsn; // 认证交易流水号-应用方提供
	private String userName; // 姓名
	private Integer paperType; // 证件类型
	private String paperNo; // 证件号码
	private String mobilephone; // 手机号码
	private Integer authType; // 审核方式
	private Integer appId; // 应用ID
	private Date applyTime; // 申请时间
	private String callbackUrl; // 回调地址
	private Integer auditStatus; // 审核状态
	private String auditIdea; // 审核意见
	private Date auditTime; // 审核时间
	private Integer operatorId; // 操作人ID
	private Integer callbackStatus; // 回调状态
	private Date callbackTime; // 回调时间
	private String callbackResult; // 回调结果
	private Integer orgId; // 所属机构
	private String frontSidePhoto; // 身份证正面照片
	private String backSidePhoto; // 身份证反面照片

	/**
	 * The persistence provider needs a no-argument constructor to load rows.
	 */
	public AuditApplyInfo() {
	}

	/**
	 * A null VO leaves every field null. The log becomes a new AuthLog built from its VO, so only
	 * its id reaches LOG_ID.
	 */
	public AuditApplyInfo(AuditApplyInfoVO vo) {
		if (vo != null) {
			// applyId is copied as given, so the entity carries whatever id the VO holds, null
			// included.
			this.applyId = vo.getApplyId();
			this.appBizsn = vo.getAppBizsn();
			this.userName = vo.getUserName();
			this.paperType = vo.getPaperType();
			this.paperNo = vo.getPaperNo();
			this.mobilephone = vo.getMobilephone();
			this.authType = vo.getAuthType();
			this.appId = vo.getAppId();
			this.applyTime = vo.getApplyTime();
			this.callbackUrl = vo.getCallbackUrl();
			this.auditStatus = vo.getAuditStatus();
			this.auditIdea = vo.getAuditIdea();
			this.auditTime = vo.getAuditTime();
			this.operatorId = vo.getOperatorId();
			this.callbackStatus = vo.getCallbackStatus();
			this.callbackTime = vo.getCallbackTime();
			this.callbackResult = vo.getCallbackResult();
			this.orgId = vo.getOrgId();
			this.frontSidePhoto = vo.getFrontSidePhoto();
			this.backSidePhoto = vo.getBackSidePhoto();
			this.authLog = vo.getAuthLogVO() == null ? null : new AuthLog(vo.getAuthLogVO());
		}
	}

	/**
	 * authLog is lazy, so this must run while the session is open.
	 */
	public AuditApplyInfoVO convertVO() {
		// Every copy passes references, so the Date and String values are shared between the
		// entity and the returned VO.
		AuditApplyInfoVO vo = new AuditApplyInfoVO();
		vo.setApplyId(this.applyId);
		vo.setAppBizsn(this.appBizsn);
		vo.setUserName(this.userName);
		vo.setPaperType(this.paperType);
		vo.setPaperNo(this.paperNo);
		vo.setMobilephone(this.mobilephone);
		vo.setAuthType(this.authType);
		vo.setAppId(this.appId);
		vo.setApplyTime(this.applyTime);
		vo.setCallbackUrl(this.callbackUrl);
		vo.setAuditStatus(this.auditStatus);
		vo.setAuditIdea(this.auditIdea);
		vo.setAuditTime(this.auditTime);
		vo.setOperatorId(this.operatorId);
		vo.setCallbackStatus(this.callbackStatus);
		vo.setCallbackTime(this.callbackTime);
		vo.setCallbackResult(this.callbackResult);
		vo.setOrgId(this.orgId);
		vo.setFrontSidePhoto(this.frontSidePhoto);
		vo.setBackSidePhoto(this.backSidePhoto);
		// Converting the log touches the lazy association and loads it. A null log stays null in
		// the VO.
		vo.setAuthLogVO(this.authLog == null ? null : this.authLog.convertVO());
		return vo;
	}

	/**
	 * allocationSize 1 means each insert takes exactly one value from the sequence, so ids follow
	 * the sequence with no block reserved in memory.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_AUDIT_APPLY_INFO")
	@SequenceGenerator(name = "SEQ_AUDIT_APPLY_INFO", sequenceName = "SEQ_AUDIT_APPLY_INFO", allocationSize = 1)
	@Column(name = "APPLY_ID", unique = true, nullable = false)
	public Integer getApplyId() {
		return applyId;
	}

	public void setApplyId(Integer applyId) {
		this.applyId = applyId;
	}

	/**
	 * The association is fetched lazily, so getAuthLog can return an uninitialised proxy. The join
	 * column sets no nullable flag and so uses the JPA default of nullable, which lets LOG_ID be
	 * empty.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "LOG_ID")
	public AuthLog getAuthLog() {
		return authLog;
	}

	public void setAuthLog(AuthLog authLog) {
		this.authLog = authLog;
	}

	/**
	 * Column lengths here and on the other text columns feed schema generation only. The setters
	 * do not enforce them, so overlong values are left for the database to handle.
	 */
	@Column(name = "APP_BIZSN", length = 64)
	public String getAppBizsn() {
		return appBizsn;
	}

	public void setAppBizsn(String appBizsn) {
		this.appBizsn = appBizsn;
	}

	@Column(name = "USER_NAME", length = 256)
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * paperType, authType and the other Integer columns are boxed, so a null column reads as null
	 * rather than 0.
	 */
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

	@Column(name = "MOBILEPHONE", length = 32)
	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	@Column(name = "AUTH_TYPE")
	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	@Column(name = "APP_ID")
	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	/**
	 * TIMESTAMP keeps both date and time of day. The length attribute has no effect on a temporal
	 * column beyond schema generation.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "APPLY_TIME", length = 26)
	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	@Column(name = "CALLBACK_URL", length = 512)
	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	@Column(name = "AUDIT_STATUS")
	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	@Column(name = "AUDIT_IDEA", length = 1024)
	public String getAuditIdea() {
		return auditIdea;
	}

	public void setAuditIdea(String auditIdea) {
		this.auditIdea = auditIdea;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AUDIT_TIME", length = 26)
	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

	@Column(name = "OPERATOR_ID")
	public Integer getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	@Column(name = "CALLBACK_STATUS")
	public Integer getCallbackStatus() {
		return callbackStatus;
	}

	public void setCallbackStatus(Integer callbackStatus) {
		this.callbackStatus = callbackStatus;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CALLBACK_TIME", length = 26)
	public Date getCallbackTime() {
		return callbackTime;
	}

	public void setCallbackTime(Date callbackTime) {
		this.callbackTime = callbackTime;
	}

	@Column(name = "CALLBACK_RESULT", length = 1024)
	public String getCallbackResult() {
		return callbackResult;
	}

	public void setCallbackResult(String callbackResult) {
		this.callbackResult = callbackResult;
	}

	@Column(name = "ORG_ID")
	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	@Lob
	@Column(name = "FRONT_SIDE_PHOTO", columnDefinition = "CLOB")
	public String getFrontSidePhoto() {
		return frontSidePhoto;
	}

	public void setFrontSidePhoto(String frontSidePhoto) {
		this.frontSidePhoto = frontSidePhoto;
	}

	/**
	 * The back-side photo follows the same CLOB mapping as the front side, so both photos travel
	 * with the entity whenever it is loaded or converted.
	 */
	@Lob
	@Column(name = "BACK_SIDE_PHOTO", columnDefinition = "CLOB")
	public String getBackSidePhoto() {
		return backSidePhoto;
	}

	public void setBackSidePhoto(String backSidePhoto) {
		this.backSidePhoto = backSidePhoto;
	}
}
