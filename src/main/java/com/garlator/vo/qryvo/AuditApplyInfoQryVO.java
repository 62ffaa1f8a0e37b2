/*
 * Bundles the filters for listing audit applications: application and organization IDs, the
 * application's serial number, applicant identity fields, authentication type, audit status and a
 * date range. Every setter stores its argument unchanged, so no value is checked or normalized
 * here, and paging state and the row offset come from BaseQryVO.
 */
package com.garlator.vo.qryvo;

/**
 * 审核申请查询条件
 */
public class AuditApplyInfoQryVO extends BaseQryVO {

	/**
	 * Integer rather than int, so every numeric filter in this class starts as null, and an unset
	 * filter stays distinct from an explicit 0.
	 */
	private Integer appId;// 应用ID
	private Integer orgId;// 机构ID
	private String appBizsn;// 应用业务流水号
	private String userName;// 用户姓名
	private Integer paperType;// 证件类型
	private String paperNo;// 证件号码
	private String mobilephone;// 手机号码
	private Integer authType;// 认证方式
	private Integer auditStatus;// 审核状态
	/**
	 * Kept as plain text that nothing here parses, so the day format and the order of the two
	 * bounds rest entirely on the caller.
	 */
	private String beginTime;// 开始日期 yyyy-MM-dd
	private String endTime;// 结束日期 yyyy-MM-dd

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public String getAppBizsn() {
		return appBizsn;
	}

	public void setAppBizsn(String appBizsn) {
		this.appBizsn = appBizsn;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getPaperType() {
		return paperType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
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
}
