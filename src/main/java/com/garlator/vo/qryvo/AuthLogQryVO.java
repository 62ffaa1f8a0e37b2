/*
 * Collects the filters for authentication-log queries and statistics. These are single and list
 * forms of application and authentication type, plus organization, user, batch task, result,
 * identity fields, both serial numbers, a day range, a month range, a grouping mode, a sort column
 * and direction, and an upper time bound. Most accessors pass values straight through. The
 * exception is nqEndTime, whose setter takes a Date and stores it as formatted text, so its getter
 * and setter have different types.
 */
package com.garlator.vo.qryvo;

import com.garlator.common.util.DateFormater;

import java.util.Date;
import java.util.List;

/**
 * 认证日志查询条件
 */
public class AuthLogQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	/**
	 * The list reference is stored as given, so the caller and this object share the same list.
	 */
	private List<Integer> appIds;// 应用ID集合
	private Integer organizationId;// 机构ID
	private Integer userId;// 用户ID
	private Integer taskId;// 批量任务ID
	private Integer authType;// 认证方式
	/**
	 * Kept separately from the single authType, and nothing here keeps the two consistent with
	 * each other.
	 */
	private List<Integer> authTypes;// 认证方式集合
	private Integer result;// 认证结果
	private String userName;// 用户姓名
	private String paperNo;// 证件号码
	private String appBizsn;// 应用业务流水号
	private String ownBizsn;// 平台业务流水号
	private String beginTime;// 开始日期 yyyy-MM-dd
	private String endTime;// 结束日期 yyyy-MM-dd
	/**
	 * The month bounds are separate from the day bounds above; both pairs are plain strings, and
	 * nothing here links the pairs or checks their order.
	 */
	private String startMonth;// 开始月份
	private String endMonth;// 结束月份
	/**
	 * No range check is made, so any Integer the caller passes, including null, is held as given.
	 */
	private Integer exportType;// 统计方式：1按日，2按月，3按年
	private String identify;// 统计标识
	/**
	 * Stored as free text, with no check against a list of columns or against the asc and desc
	 * pair.
	 */
	private String sortColumn;// 排序字段
	private String sortType;// 排序方式 asc/desc
	/**
	 * Can only be assigned through the Date-taking setter below, which fixes the layout of this
	 * text.
	 */
	private String nqEndTime;// 认证时间上限，yyyy-MM-dd HH:mm:ss.SSS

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

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public List<Integer> getAuthTypes() {
		return authTypes;
	}

	public void setAuthTypes(List<Integer> authTypes) {
		this.authTypes = authTypes;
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

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}

	public Integer getExportType() {
		return exportType;
	}

	public void setExportType(Integer exportType) {
		this.exportType = exportType;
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

	/**
	 * 认证时间上限，拼入SQL的时间文本 yyyy-MM-dd HH:mm:ss.SSS
	 */
	public String getNqEndTime() {
		return nqEndTime;
	}

	public void setNqEndTime(Date nqEndTime) {
		// Formats the Date through DateFormater with the pattern shown, which gives millisecond
		// precision and a 23-character result. The caller must pass a Date, unlike the setter with
		// the same name in MulDetailAuthQryVO, which takes ready text.
		this.nqEndTime = DateFormater.dateToString("yyyy-MM-dd HH:mm:ss.SSS", nqEndTime);
	}
}
