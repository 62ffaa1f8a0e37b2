/*
 * Maps one row of MUL_AUTH_LOG: an authentication record with its time, result and description,
 * business serial numbers and log types. The row also holds the linked app and user, plus the
 * user's name, paper type and number, and mobile phone. It converts to and from MulAuthLogInfoVO,
 * and both directions copy the same fifteen fields. Both directions null-check the two
 * associations, so a missing AppInfoVO or UserInfoVO becomes a null link instead of failing. JPA
 * reaches state through the annotated getters.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.MulAuthLogInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "MUL_AUTH_LOG")
public class MulAuthLogInfo implements Serializable {

	private Integer logId;
	/**
	 * Held as one string of at most 32 characters in AUTH_LOG_IDS, not as an association to other
	 * log rows.
	 */
	private String authLogIds;
	private Integer authLogType;
	private Integer mulAuthLogType;
	private AppInfo appInfo;
	private Date authTime;
	private String ownBizsn;
	private Integer result;
	private String resultDesc;
	private String appBizsn;
	/**
	 * The user is kept both as an association and as separate name, paper and phone columns. These
	 * columns are stored independently of whatever the linked UserInfo holds.
	 */
	private UserInfo userInfo;
	private String userName;
	private Integer paperType;
	private String paperNo;
	private String mobilePhone;

	/**
	 * A null VO leaves every field null. AUTH_TIME and RESULT are non-null columns, so such an
	 * entity needs both set before persisting. The nested AppInfo and UserInfo are built only when
	 * the VO carries them: a VO with an AppInfoVO but no UserInfoVO gives an entity with an app
	 * and a null userInfo.
	 */
	public MulAuthLogInfo(MulAuthLogInfoVO mulAuthLogInfoVO) {
		if(mulAuthLogInfoVO != null){
			this.logId = mulAuthLogInfoVO.getLogId();
			this.authLogIds = mulAuthLogInfoVO.getAuthLogIds();
			this.mulAuthLogType = mulAuthLogInfoVO.getMulAuthLogType();
			this.appInfo = (mulAuthLogInfoVO.getAppInfoVO() == null?null:new AppInfo(mulAuthLogInfoVO.getAppInfoVO()));
			this.authTime = mulAuthLogInfoVO.getAuthTime();
			this.ownBizsn = mulAuthLogInfoVO.getOwnBizsn();
			this.result = mulAuthLogInfoVO.getResult();
			this.appBizsn = mulAuthLogInfoVO.getAppBizsn();
			this.userInfo = (mulAuthLogInfoVO.getUserInfoVO() == null?null:new UserInfo(mulAuthLogInfoVO.getUserInfoVO()));
			this.userName = mulAuthLogInfoVO.getUserName();
			this.paperType = mulAuthLogInfoVO.getPaperType();
			this.paperNo = mulAuthLogInfoVO.getPaperNo();
			this.mobilePhone = mulAuthLogInfoVO.getMobilePhone();
			this.authLogType = mulAuthLogInfoVO.getAuthLogType();
			this.resultDesc = mulAuthLogInfoVO.getResultDesc();
		}
		
	}

	/**
	 * Reads the app through getAppInfo() and the user through the field; under property access
	 * both yield the same reference. Each non-null link is converted, so converting a lazily
	 * loaded log also touches its app and user.
	 */
	public MulAuthLogInfoVO convertVO() {
		MulAuthLogInfoVO mulAuthLogInfoVO = new MulAuthLogInfoVO();
		mulAuthLogInfoVO.setAppBizsn(this.appBizsn);
		mulAuthLogInfoVO.setAppInfoVO((this.appInfo == null?null:this.getAppInfo().convertVO()));
		mulAuthLogInfoVO.setAuthLogIds(this.authLogIds);
		mulAuthLogInfoVO.setAuthTime(this.authTime);
		mulAuthLogInfoVO.setLogId(this.logId);
		mulAuthLogInfoVO.setMobilePhone(this.mobilePhone);
		mulAuthLogInfoVO.setMulAuthLogType(this.mulAuthLogType);
		mulAuthLogInfoVO.setOwnBizsn(this.ownBizsn);
		mulAuthLogInfoVO.setPaperNo(this.paperNo);
		mulAuthLogInfoVO.setPaperType(this.paperType);
		mulAuthLogInfoVO.setResult(this.result);
		mulAuthLogInfoVO.setUserInfoVO((this.userInfo == null?null:this.userInfo.convertVO()));
		mulAuthLogInfoVO.setUserName(this.userName);
		mulAuthLogInfoVO.setAuthLogType(this.authLogType);
		mulAuthLogInfoVO.setResultDesc(this.resultDesc);
		return mulAuthLogInfoVO;
	}
	
	/**
	 * No-argument constructor required by JPA for loading rows.
	 */
	public MulAuthLogInfo() {
	}

	/**
	 * allocationSize = 1 takes one sequence value per insert instead of JPA's default block of 50.
	 * A null logId lets the sequence assign one on persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_MUL_AUTH_LOG")
	@SequenceGenerator(name = "SEQ_MUL_AUTH_LOG", sequenceName = "SEQ_MUL_AUTH_LOG", allocationSize = 1)
	@Column(name = "LOG_ID", unique = true, nullable = false)
	public Integer getLogId() {
		return this.logId;
	}

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	@Column(name = "AUTH_LOG_IDS", length = 32)
	public String getAuthLogIds() {
		return this.authLogIds;
	}

	public void setAuthLogIds(String authLogIds) {
		this.authLogIds = authLogIds;
	}

	@Column(name = "MUL_AUTH_LOG_TYPE")
	public Integer getMulAuthLogType() {
		return this.mulAuthLogType;
	}

	public void setMulAuthLogType(Integer mulAuthLogType) {
		this.mulAuthLogType = mulAuthLogType;
	}

	/**
	 * APP_ID is nullable here, which matches the null handling in the constructor and convertVO.
	 * The app loads only when accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "APP_ID")
	public AppInfo getAppInfo() {
		return this.appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AUTH_TIME", nullable = false, length = 26)
	public Date getAuthTime() {
		return this.authTime;
	}

	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}

	@Column(name = "OWN_BIZSN", length = 64)
	public String getOwnBizsn() {
		return this.ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}

	@Column(name = "RESULT", nullable = false)
	public Integer getResult() {
		return this.result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	@Column(name = "APP_BIZSN", length = 64)
	public String getAppBizsn() {
		return this.appBizsn;
	}

	public void setAppBizsn(String appBizsn) {
		this.appBizsn = appBizsn;
	}

	/**
	 * USER_ID is nullable as well, so a log can be stored without a linked user while still
	 * keeping the user name, paper and phone columns.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_ID")
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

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

	/**
	 * No length is given, so JPA's default string column length of 255 applies.
	 */
	@Column(name = "MOBILEPHONE")
	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	@Column(name = "AUTH_LOG_TYPE")
	public Integer getAuthLogType() {
		return authLogType;
	}

	public void setAuthLogType(Integer authLogType) {
		this.authLogType = authLogType;
	}

	@Column(name = "RESULT_DESC", length = 128)
	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

}
