/*
 * Maps one authentication attempt to a JPA entity and converts it to and from AuthLogVO. Besides
 * twenty-five plain columns, it holds two many-to-one links, to the user and to the app, which are
 * stored as the USER_ID and APP_ID foreign keys. The VO constructor turns nested VOs into new
 * AppInfo and UserInfo objects. convertVO calls the convertVO of those objects to build the nested
 * VOs again, so the two directions mirror each other. The mapping annotations sit on the getters,
 * so the provider goes through these accessors rather than the fields.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AuthLogVO;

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
 * 认证日志 (AUTH_LOG). The JDBC insert of the DAOs takes LOG_ID from SEQ_AUTH_LOG, as this
 * mapping does.
 */
@Entity
@Table(name = "AUTH_LOG")
public class AuthLog implements Serializable {

	/**
	 * Null on a new log until the sequence mapped on getLogId gives it a value when the log is
	 * saved.
	 */
	private Integer logId; // 日志ID
	private String appBizsn; // 认证交易流水号-应用方提供
	/**
	 * User and app are held as entity references, not ids. Their keys are what the provider writes
	 * into USER_ID and APP_ID.
	 */
	private UserInfo userInfo; // 用户
	private AppInfo appInfo; // 应用
	private String userName; // 姓名
	private Integer paperType; // 证件类型
	private String paperNo; // 证件号
	private String mobilephone; // 手机号码
	private Integer authType; // 认证方式
	private Date authTime; // 认证时间
	/**
	 * Result, result source, sex and the other integer codes are stored as given. Nothing in this
	 * class checks their range or ties them to each other.
	 */
	private Integer result; // 认证结果
	private String ownBizsn; // 业务申请流水号
	private String requestIp; // 请求认证IP
	private String authData; // 认证数据
	private String resultDesc; // 详细认证信息结果描述
	private String resultCode; // 认证返回码
	private String clientType; // 终端类型
	private String clientName; // 终端名称
	/**
	 * Similarity is kept as text, so it is stored and read back exactly as the caller formatted
	 * it.
	 */
	private String similarity; // 匹配度
	private Integer orgId; // 组织机构ID
	private Integer resultSource; // 认证结果拥有者
	private String copyPhoto; // 对比照片
	private Integer sex; // 性别
	private String province; // 归属地
	private String ageGroup; // 年龄分段
	private String savePath; // html文件保存路径
	/**
	 * Links a log to a batch task by a bare id column. Unlike user and app, this is not an
	 * association, so no task row is loaded or checked.
	 */
	private Integer taskId; // 批量任务id

	public AuthLog() {
	}

	/**
	 * A null VO leaves every field null. App and user become new entities built from their VOs
	 * (only their ids matter for the insert), and stay null when the VO has none.
	 */
	public AuthLog(AuthLogVO vo) {
		if (vo != null) {
			// logId is taken from the VO as is. An entity built from a VO that came from convertVO
			// therefore keeps the id of the row it was read from.
			this.logId = vo.getLogId();
			this.appBizsn = vo.getAppBizsn();
			this.userName = vo.getUserName();
			this.paperType = vo.getPaperType();
			this.paperNo = vo.getPaperNo();
			this.mobilephone = vo.getMobilephone();
			this.authType = vo.getAuthType();
			this.authTime = vo.getAuthTime();
			this.result = vo.getResult();
			this.ownBizsn = vo.getOwnBizsn();
			this.requestIp = vo.getRequestIp();
			this.authData = vo.getAuthData();
			this.resultDesc = vo.getResultDesc();
			this.resultCode = vo.getResultCode();
			this.clientType = vo.getClientType();
			this.clientName = vo.getClientName();
			this.similarity = vo.getSimilarity();
			this.orgId = vo.getOrgId();
			this.resultSource = vo.getResultSource();
			this.copyPhoto = vo.getCopyPhoto();
			this.sex = vo.getSex();
			this.province = vo.getProvince();
			this.ageGroup = vo.getAgeGroup();
			this.savePath = vo.getSavePath();
			this.taskId = vo.getTaskId();
			this.appInfo = vo.getAppInfoVO() == null ? null : new AppInfo(vo.getAppInfoVO());
			this.userInfo = vo.getUserInfoVO() == null ? null : new UserInfo(vo.getUserInfoVO());
		}
	}

	/**
	 * App and user are lazy, so this must run while the session is open.
	 */
	public AuthLogVO convertVO() {
		// Example: a log with a null appInfo and a set userInfo gives a VO whose app VO is null
		// and whose user VO is built by UserInfo.convertVO.
		AuthLogVO vo = new AuthLogVO();
		vo.setLogId(this.logId);
		vo.setAppBizsn(this.appBizsn);
		vo.setUserName(this.userName);
		vo.setPaperType(this.paperType);
		vo.setPaperNo(this.paperNo);
		vo.setMobilephone(this.mobilephone);
		vo.setAuthType(this.authType);
		vo.setAuthTime(this.authTime);
		vo.setResult(this.result);
		vo.setOwnBizsn(this.ownBizsn);
		vo.setRequestIp(this.requestIp);
		vo.setAuthData(this.authData);
		vo.setResultDesc(this.resultDesc);
		vo.setResultCode(this.resultCode);
		vo.setClientType(this.clientType);
		vo.setClientName(this.clientName);
		vo.setSimilarity(this.similarity);
		vo.setOrgId(this.orgId);
		vo.setResultSource(this.resultSource);
		vo.setCopyPhoto(this.copyPhoto);
		vo.setSex(this.sex);
		vo.setProvince(this.province);
		vo.setAgeGroup(this.ageGroup);
		vo.setSavePath(this.savePath);
		vo.setTaskId(this.taskId);
		// appInfo is null only when the log has no app. Otherwise it may be a lazy proxy, and this
		// call makes the provider load the app row.
		vo.setAppInfoVO(this.appInfo == null ? null : this.appInfo.convertVO());
		vo.setUserInfoVO(this.userInfo == null ? null : this.userInfo.convertVO());
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_AUTH_LOG")
	@SequenceGenerator(name = "SEQ_AUTH_LOG", sequenceName = "SEQ_AUTH_LOG", allocationSize = 1)
	@Column(name = "LOG_ID", unique = true, nullable = false)
	public Integer getLogId() {
		return logId;
	}

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	@Column(name = "APP_BIZSN", length = 64)
	public String getAppBizsn() {
		return appBizsn;
	}

	public void setAppBizsn(String appBizsn) {
		this.appBizsn = appBizsn;
	}

	/**
	 * LAZY means reading a log does not fetch the user row, and the first call on the returned
	 * object does. No cascade is set, so saving a log writes only USER_ID and never saves or
	 * updates the user itself.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_ID")
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Mapped like the user link: the app is loaded on first use, and saving a log writes only
	 * APP_ID.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "APP_ID")
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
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
	 * Column lengths shape only the generated schema. The mapping does not trim longer values, so
	 * a phone number over 32 characters is sent to the database unchanged.
	 */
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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AUTH_TIME", length = 26)
	public Date getAuthTime() {
		return authTime;
	}

	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}

	@Column(name = "RESULT")
	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	@Column(name = "OWN_BIZSN", length = 64)
	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}

	@Column(name = "REQUEST_IP", length = 64)
	public String getRequestIp() {
		return requestIp;
	}

	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}

	/**
	 * Auth data and COPY_PHOTO below are CLOB columns, so no column length bounds their size, and
	 * both load in full with the log.
	 */
	@Lob
	@Column(name = "AUTH_DATA", columnDefinition = "CLOB")
	public String getAuthData() {
		return authData;
	}

	public void setAuthData(String authData) {
		this.authData = authData;
	}

	@Column(name = "RESULT_DESC", length = 1024)
	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	@Column(name = "RESULT_CODE", length = 32)
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	@Column(name = "CLIENT_TYPE", length = 32)
	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	@Column(name = "CLIENT_NAME", length = 128)
	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@Column(name = "SIMILARITY", length = 32)
	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}

	@Column(name = "ORG_ID")
	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	@Column(name = "RESULT_SOURCE")
	public Integer getResultSource() {
		return resultSource;
	}

	public void setResultSource(Integer resultSource) {
		this.resultSource = resultSource;
	}

	@Lob
	@Column(name = "COPY_PHOTO", columnDefinition = "CLOB")
	public String getCopyPhoto() {
		return copyPhoto;
	}

	public void setCopyPhoto(String copyPhoto) {
		this.copyPhoto = copyPhoto;
	}

	@Column(name = "SEX")
	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	@Column(name = "PROVINCE", length = 64)
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@Column(name = "AGE_GROUP", length = 32)
	public String getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(String ageGroup) {
		this.ageGroup = ageGroup;
	}

	/**
	 * Holds a path string only. This entity neither reads nor writes the file it names.
	 */
	@Column(name = "SAVE_PATH", length = 512)
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	@Column(name = "TASK_ID")
	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
}
