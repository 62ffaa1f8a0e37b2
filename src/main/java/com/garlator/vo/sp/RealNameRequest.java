/*
 * Real-name verification request carrying the app code, business serial number, name and ID
 * number, each bound by Jackson to a capitalized key (AppID, BizSN, PersonName, PersonID).
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 实名认证请求
 */
public class RealNameRequest extends BaseVO {

	private String appID;// 应用编码
	private String bizSN;// 应用业务流水号
	/**
	 * Name and ID sit at the top level here. The certificate, face and SMS requests nest them
	 * inside Person instead.
	 */
	private String personName;// 姓名
	private String personID;// 证件号码

	@JsonProperty("AppID")
	public String getAppID() {
		return appID;
	}

	@JsonProperty("AppID")
	public void setAppID(String appID) {
		this.appID = appID;
	}

	@JsonProperty("BizSN")
	public String getBizSN() {
		return bizSN;
	}

	@JsonProperty("BizSN")
	public void setBizSN(String bizSN) {
		this.bizSN = bizSN;
	}

	@JsonProperty("PersonName")
	public String getPersonName() {
		return personName;
	}

	@JsonProperty("PersonName")
	public void setPersonName(String personName) {
		this.personName = personName;
	}

	@JsonProperty("PersonID")
	public String getPersonID() {
		return personID;
	}

	@JsonProperty("PersonID")
	public void setPersonID(String personID) {
		this.personID = personID;
	}
}
