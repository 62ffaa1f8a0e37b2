/*
 * Reply to an audit application, filled in one step by its five-argument constructor and written
 * by Jackson under the capitalized keys Result, Return, BizSN, SignatureAlgorithm and
 * SignatureValue. That constructor is the only one declared.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 审核申请应答
 */
public class AuditApplyResponse extends BaseVO {

	/**
	 * A primitive int, so the Result key is always present in the JSON as a number and never null.
	 */
	private int result;// 结果码，0为成功
	private String returnMsg;// 结果描述
	private String bizSN;// 应用业务流水号
	private String signatureAlgorithm;// 签名算法
	private String signatureValue;// 签名值

	/**
	 * Arguments follow the field order: result, message, serial number, algorithm, value. Swapping
	 * two of the adjacent String arguments still compiles.
	 */
	public AuditApplyResponse(int result, String returnMsg, String bizSN, String signatureAlgorithm, String signatureValue) {
		this.result = result;
		this.returnMsg = returnMsg;
		this.bizSN = bizSN;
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
	 * The field returnMsg is exposed as getReturn/setReturn and the key Return, because return is
	 * a Java keyword and cannot name a field.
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
}
