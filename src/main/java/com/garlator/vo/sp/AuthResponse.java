/*
 * Reply to an authentication request. Seven fields go to the app under capitalized JSON keys.
 * userId, respSource and similarity travel alongside for internal use, and their getters carry
 * @JsonIgnore, so Jackson leaves them out of the JSON. The empty constructor lets the object be
 * filled by setters, and the seven-argument one sets only the fields that are returned.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 认证应答
 */
public class AuthResponse extends BaseVO {

	private int result;// 结果码，0为成功
	private String returnMsg;// 结果描述
	private String bizSN;// 应用业务流水号
	private String personName;// 姓名
	private String personID;// 证件号码
	private String signatureAlgorithm;// 签名算法
	private String signatureValue;// 签名值
	private int userId;// 用户ID，不返回给应用
	private int respSource;// 结果来源，不返回给应用
	private String similarity;// 相似度，不返回给应用

	public AuthResponse() {
	}

	/**
	 * Fields missing from the argument list stay at their defaults: userId and respSource are 0
	 * and similarity is null, so a caller that needs them must use the setters.
	 */
	public AuthResponse(int result, String returnMsg, String bizSN, String personName, String personID, String signatureAlgorithm, String signatureValue) {
		this.result = result;
		this.returnMsg = returnMsg;
		this.bizSN = bizSN;
		this.personName = personName;
		this.personID = personID;
		this.signatureAlgorithm = signatureAlgorithm;
		this.signatureValue = signatureValue;
	}

	@JsonProperty("Result")
	public int getResult() {
		return result;
	}

	@JsonProperty("Result")
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * The key Return maps to returnMsg because return is a Java keyword.
	 */
	@JsonProperty("Return")
	public String getReturn() {
		return returnMsg;
	}

	@JsonProperty("Return")
	public void setReturn(String returnMsg) {
		this.returnMsg = returnMsg;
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

	@JsonProperty("SignatureAlgorithm")
	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	@JsonProperty("SignatureAlgorithm")
	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	@JsonProperty("SignatureValue")
	public String getSignatureValue() {
		return signatureValue;
	}

	@JsonProperty("SignatureValue")
	public void setSignatureValue(String signatureValue) {
		this.signatureValue = signatureValue;
	}

	@JsonIgnore
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@JsonIgnore
	public int getRespSource() {
		return respSource;
	}

	public void setRespSource(int respSource) {
		this.respSource = respSource;
	}

	@JsonIgnore
	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}
}
