/*
 * Carries filters for a paged list of audit records. Application, audit status and operator each
 * come both as a single value and as a list. Setters keep the references they receive, so a list
 * passed in is shared with the caller rather than copied. viewPermissions is the only field with a
 * non-null starting value.
 */
package com.garlator.vo.qryvo;

import java.util.List;

/**
 * 人脸审核查询条件
 */
public class AuthAuditInfoQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	/**
	 * The list reference is stored as given, so changes the caller makes afterwards show through
	 * this object.
	 */
	private List<Integer> appIds;// 应用ID集合
	private Integer authType;// 认证方式
	private Integer auditStatus;// 审核状态
	/**
	 * The list holds Strings while the single auditStatus is an Integer, so any code that compares
	 * the two must convert between them.
	 */
	private List<String> auditStatuss;// 审核状态集合
	private Integer operatorId;// 审核人
	/**
	 * Like auditStatuss, this list holds Strings while the single operatorId is an Integer.
	 */
	private List<String> operatorIds;// 审核人集合
	private String ownBizsn;// 平台业务流水号
	private String userName;// 用户姓名
	private String paperNo;// 证件号码
	private String beginTime;// 开始时间
	private String endTime;// 结束时间
	/**
	 * A primitive boolean that starts as true, so an instance whose setter is never called reports
	 * true, and the value can never be null.
	 */
	private boolean viewPermissions = true;// 是否可查看全部审核记录 (the mp lists set it from the operator's privileges)

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public List<Integer> getAppIds() {
		return appIds;
	}

	public void setAppIds(List<Integer> appIds) {
		this.appIds = appIds;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public List<String> getAuditStatuss() {
		return auditStatuss;
	}

	public void setAuditStatuss(List<String> auditStatuss) {
		this.auditStatuss = auditStatuss;
	}

	public Integer getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	public List<String> getOperatorIds() {
		return operatorIds;
	}

	public void setOperatorIds(List<String> operatorIds) {
		this.operatorIds = operatorIds;
	}

	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isViewPermissions() {
		return viewPermissions;
	}

	public void setViewPermissions(boolean viewPermissions) {
		this.viewPermissions = viewPermissions;
	}
}
