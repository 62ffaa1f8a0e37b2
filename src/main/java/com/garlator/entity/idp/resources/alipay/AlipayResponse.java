/*
 * Holds the outcome of AlipayApi.alipayAuth: the logged request, the raw gateway reply, the result
 * code and description, and on success the user id and real-name fields copied from the user-info
 * reply.
 */
package com.garlator.entity.idp.resources.alipay;

/**
 * 支付宝认证结果：请求、响应、结果码（0为成功）、支付宝用户ID与其实名信息
 */
public class AlipayResponse {

	private String requestData;
	private String responseData;
	/**
	 * 0 after success and -1101 on each failure AlipayApi sets; an instance never filled also
	 * reads 0.
	 */
	private int resultCode;
	private String resultDesc;
	private String userId;// 支付宝用户ID
	private String userName;// 实名姓名
	private String certNo;// 证件号
	/**
	 * Kept as the raw reply string; nothing here converts it to a boolean.
	 */
	private String isCertified;// 是否实名认证：T 是，F 否

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getIsCertified() {
		return isCertified;
	}

	public void setIsCertified(String isCertified) {
		this.isCertified = isCertified;
	}
}
