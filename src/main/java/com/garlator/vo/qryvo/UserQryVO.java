/*
 * Collects the filters for user lists and user statistics: organization, name, certificate type
 * and number, user type and status, source application, interface and channel, an application ID
 * list, a day range, a month range and a grouping condition. Several IDs and codes that are
 * Integers in other classes are Strings here. Every setter stores its argument unchanged.
 */
package com.garlator.vo.qryvo;

import java.util.List;

/**
 * 用户查询条件
 */
public class UserQryVO extends BaseQryVO {

	/**
	 * Held as text, while AuditApplyInfoQryVO and IDPLogInfoQryVO hold orgId as an Integer.
	 */
	private String orgId;// 机构ID
	private String userName;// 用户姓名
	private String paperType;// 证件类型
	private String paperNo;// 证件号码
	private String userType;// 用户类型
	/**
	 * A primitive int, so it starts at 0 and can never be null, and an unset status cannot be told
	 * apart from a status of 0.
	 */
	private int userStatus;// 用户状态
	/**
	 * Unlike userStatus this can be null, so null and -1 are two different states.
	 */
	private Integer sourceApp;// 来源应用，-1为全部
	private Integer sourceInterface;// 来源接口
	private Integer sourceWay;// 来源渠道
	private List<Integer> appIds;// 应用ID集合
	private String startDate;// 开始日期 yyyy-MM-dd
	private String endDate;// 结束日期 yyyy-MM-dd
	private String startMonth;// 开始月份
	private String endMonth;// 结束月份
	/**
	 * Held as text, so the modes arrive as strings such as "1" rather than as the Integer
	 * exportType used by AuthLogQryVO; null and an empty string are distinct values here.
	 */
	private String condition;// 统计方式：空按来源渠道，1按日，2按月，3按年

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public Integer getSourceApp() {
		return sourceApp;
	}

	public void setSourceApp(Integer sourceApp) {
		this.sourceApp = sourceApp;
	}

	public Integer getSourceInterface() {
		return sourceInterface;
	}

	public void setSourceInterface(Integer sourceInterface) {
		this.sourceInterface = sourceInterface;
	}

	public Integer getSourceWay() {
		return sourceWay;
	}

	public void setSourceWay(Integer sourceWay) {
		this.sourceWay = sourceWay;
	}

	public List<Integer> getAppIds() {
		return appIds;
	}

	public void setAppIds(List<Integer> appIds) {
		this.appIds = appIds;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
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

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
