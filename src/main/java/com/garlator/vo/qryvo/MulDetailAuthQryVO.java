/*
 * Collects the filters for multi-source authentication detail queries. They cover application IDs
 * as a value or a list, organization, user, authentication type, result, identity fields, serial
 * numbers, a day range, an upper time bound, a statistics flag and sort settings. The fields
 * follow AuthLogQryVO but drop its task, month, grouping and type-list fields. Here every setter,
 * nqEndTime's included, stores its argument unchanged.
 */
package com.garlator.vo.qryvo;

import java.util.List;

/**
 * 多源认证明细查询条件
 */
public class MulDetailAuthQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	/**
	 * Stored by reference, so the caller and this object share the list.
	 */
	private List<Integer> appIds;// 应用ID集合
	private Integer organizationId;// 机构ID
	private Integer userId;// 用户ID
	private Integer authType;// 认证方式
	private Integer result;// 认证结果
	private String userName;// 用户姓名
	private String paperNo;// 证件号码
	private String appBizsn;// 应用业务流水号
	private String ownBizsn;// 平台业务流水号
	/**
	 * The day bounds are plain strings, and their order is not checked here.
	 */
	private String beginTime;// 开始日期 yyyy-MM-dd
	private String endTime;// 结束日期 yyyy-MM-dd
	/**
	 * Unlike AuthLogQryVO, which formats a Date into this field, here the caller supplies ready
	 * text, so the format depends on the caller.
	 */
	private String nqEndTime;// 认证时间上限
	private String identify;// 统计标识
	/**
	 * The column and direction are free text; nothing here limits them to known columns or to asc
	 * and desc.
	 */
	private String sortColumn;// 排序字段
	private String sortType;// 排序方式 asc/desc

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

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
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

	public String getAppBizsn() {
		return appBizsn;
	}

	public void setAppBizsn(String appBizsn) {
		this.appBizsn = appBizsn;
	}

	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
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

	public String getNqEndTime() {
		return nqEndTime;
	}

	public void setNqEndTime(String nqEndTime) {
		this.nqEndTime = nqEndTime;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
