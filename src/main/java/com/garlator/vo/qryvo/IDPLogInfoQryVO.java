/*
 * Collects the filters for identity-source log queries and their statistics: application,
 * organization, source type, authentication type, result code, user name, ID number, platform
 * serial number, a time range and a grouping mode. Setters store their arguments unchanged, and
 * every numeric filter is a nullable Integer.
 */
package com.garlator.vo.qryvo;

/**
 * 身份源日志查询条件
 */
public class IDPLogInfoQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	private Integer orgId;// 机构ID
	private Integer idpType;// 身份源类型
	private Integer authType;// 认证方式
	private Integer ret;// 返回结果
	private String userName;// 用户姓名
	/**
	 * Spelled idNO and ownBizSn here, while other query objects use paperNo and ownBizsn; bean
	 * property names follow these exact spellings.
	 */
	private String idNO;// 证件号码
	private String ownBizSn;// 平台业务流水号
	/**
	 * Kept as text with no stated format, unlike the day-format note on the date filters in other
	 * classes.
	 */
	private String beginTime;// 开始时间
	private String endTime;// 结束时间
	/**
	 * No range check is made, so any Integer, or null, is held as given.
	 */
	private Integer exportType;// 统计方式：1按日，2按月，3按年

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

	public Integer getIdpType() {
		return idpType;
	}

	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Integer getRet() {
		return ret;
	}

	public void setRet(Integer ret) {
		this.ret = ret;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdNO() {
		return idNO;
	}

	public void setIdNO(String idNO) {
		this.idNO = idNO;
	}

	public String getOwnBizSn() {
		return ownBizSn;
	}

	public void setOwnBizSn(String ownBizSn) {
		this.ownBizSn = ownBizSn;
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

	public Integer getExportType() {
		return exportType;
	}

	public void setExportType(Integer exportType) {
		this.exportType = exportType;
	}
}
