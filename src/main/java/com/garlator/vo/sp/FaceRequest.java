/*
 * Face authentication request with the same envelope as the certificate and SMS requests: app
 * code, serial number, client name and type, and a nested Person. It adds a nested Face holding
 * the photos and a separate paid app code. Jackson reads each value from its capitalized key, and
 * nested objects that are absent stay null.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 人脸认证请求
 */
public class FaceRequest extends BaseVO {

	private String appID;// 应用编码
	private String bizSN;// 应用业务流水号
	private String clientName;// 客户端名称
	private String clientType;// 客户端类型
	/**
	 * Among the requests here, only this one has PaidAppID. It is a separate code from appID and
	 * has its own key.
	 */
	private String paidAppID;// 付费应用编码
	private Person person;// 用户信息
	/**
	 * Holds the photos as Base64 text, so one request body can be large.
	 */
	private Face face;// 人脸数据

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

	@JsonProperty("ClientName")
	public String getClientName() {
		return clientName;
	}

	@JsonProperty("ClientName")
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@JsonProperty("ClientType")
	public String getClientType() {
		return clientType;
	}

	@JsonProperty("ClientType")
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	@JsonProperty("PaidAppID")
	public String getPaidAppID() {
		return paidAppID;
	}

	@JsonProperty("PaidAppID")
	public void setPaidAppID(String paidAppID) {
		this.paidAppID = paidAppID;
	}

	@JsonProperty("Person")
	public Person getPerson() {
		return person;
	}

	@JsonProperty("Person")
	public void setPerson(Person person) {
		this.person = person;
	}

	@JsonProperty("Face")
	public Face getFace() {
		return face;
	}

	@JsonProperty("Face")
	public void setFace(Face face) {
		this.face = face;
	}
}
