/*
 * Certificate authentication data nested under the Cert key of a certificate request: the user's
 * certificate, the signature algorithm, the signature value and the signed original text. Jackson
 * maps each field to its capitalized key.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 证书认证数据
 */
public class Cert extends BaseVO {

	private String cert;// 用户证书，Base64
	private String signAlg;// 签名算法
	private String signData;// 签名值，Base64
	/**
	 * The text the signature was computed over. A signature check needs it together with cert,
	 * signAlg and signData.
	 */
	private String inData;// 签名原文

	@JsonProperty("Cert")
	public String getCert() {
		return cert;
	}

	@JsonProperty("Cert")
	public void setCert(String cert) {
		this.cert = cert;
	}

	@JsonProperty("SignAlg")
	public String getSignAlg() {
		return signAlg;
	}

	@JsonProperty("SignAlg")
	public void setSignAlg(String signAlg) {
		this.signAlg = signAlg;
	}

	@JsonProperty("SignData")
	public String getSignData() {
		return signData;
	}

	@JsonProperty("SignData")
	public void setSignData(String signData) {
		this.signData = signData;
	}

	@JsonProperty("InData")
	public String getInData() {
		return inData;
	}

	@JsonProperty("InData")
	public void setInData(String inData) {
		this.inData = inData;
	}
}
