/*
 * Collects the filters for civil-affairs user records: record and user IDs, name, ID number,
 * mobile, certificate type, a pass flag, sync status, two uncommented fields and two time ranges.
 * Every accessor passes values straight through. All numeric filters are nullable Integers, so an
 * absent filter is null rather than 0.
 */
package com.garlator.vo.qryvo;

/**
 * 民政用户查询条件
 */
public class CivilUserInfoQryVO extends BaseQryVO {

	private Integer civilUserId;// 民政用户ID
	private Integer userId;// 用户ID
	private String name;// 姓名
	private String idcard;// 证件号码
	private String mobile;// 手机号码
	private Integer certType;// 证件类型
	/**
	 * Held as an Integer rather than a boolean, so besides the caller's pass and fail codes it has
	 * a third state, null.
	 */
	private Integer isAuthPass;// 是否认证通过
	private Integer synStatus;// 同步状态
	/**
	 * Nullable like the other Integer filters, and stored exactly as passed.
	 */
	private Integer bitZonel;
	private String affairsno;
	private String startTime;// 创建开始时间
	private String endTime;// 创建结束时间
	/**
	 * The 1-suffixed pair is a second, independent range, and setting it leaves startTime and
	 * endTime untouched.
	 */
	private String startTime1;// 更新开始日期
	private String endTime1;// 更新结束日期

	public Integer getCivilUserId() {
		return civilUserId;
	}

	public void setCivilUserId(Integer civilUserId) {
		this.civilUserId = civilUserId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getCertType() {
		return certType;
	}

	public void setCertType(Integer certType) {
		this.certType = certType;
	}

	public Integer getIsAuthPass() {
		return isAuthPass;
	}

	public void setIsAuthPass(Integer isAuthPass) {
		this.isAuthPass = isAuthPass;
	}

	public Integer getSynStatus() {
		return synStatus;
	}

	public void setSynStatus(Integer synStatus) {
		this.synStatus = synStatus;
	}

	public Integer getBitZonel() {
		return bitZonel;
	}

	public void setBitZonel(Integer bitZonel) {
		this.bitZonel = bitZonel;
	}

	public String getAffairsno() {
		return affairsno;
	}

	public void setAffairsno(String affairsno) {
		this.affairsno = affairsno;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime1() {
		return startTime1;
	}

	public void setStartTime1(String startTime1) {
		this.startTime1 = startTime1;
	}

	public String getEndTime1() {
		return endTime1;
	}

	public void setEndTime1(String endTime1) {
		this.endTime1 = endTime1;
	}
}
