/*
 * Certificate authentication request with the app code, serial number, client name and type, and
 * two nested objects: Person for user details and Cert for the certificate data. Jackson builds
 * both from the Person and Cert keys. A missing key leaves its field null.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 证书认证请求
 */
public class CertRequest extends BaseVO {

	private String appID;// 应用编码
	private String bizSN;// 应用业务流水号
	private String clientName;// 客户端名称
	private String clientType;// 客户端类型
	/**
	 * Built from its own capitalized keys, for example
	 * {"Person":{"PersonName":...,"PersonID":...}}.
	 */
	private Person person;// 用户信息
	private Cert cert;// 证书数据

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

	@JsonProperty("Person")
	public Person getPerson() {
		return person;
	}

	@JsonProperty("Person")
	public void setPerson(Person person) {
		this.person = person;
	}

	@JsonProperty("Cert")
	public Cert getCert() {
		return cert;
	}

	@JsonProperty("Cert")
	public void setCert(Cert cert) {
		this.cert = cert;
	}
}
