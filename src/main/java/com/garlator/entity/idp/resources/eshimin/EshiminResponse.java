/*
 * Holds one e-identity authentication outcome: request text, raw reply, result code and
 * description, a success flag, and the user's name, user name, ID card number, mobile and email.
 */
package com.garlator.entity.idp.resources.eshimin;

/**
 * e身份认证结果
 */
public class EshiminResponse {

	private String requestData;
	private String responseData;
	/**
	 * Primitive, so it reads 0 until set, while the fields below read null when never filled.
	 */
	private int resultCode;
	private String resultDesc;
	/**
	 * Boolean wrapper, so an unset flag is null and can be told apart from true and false.
	 */
	private Boolean success;
	/**
	 * name and userName are separate fields; nothing here links or derives one from the other.
	 */
	private String name;
	private String userName;
	private String idCard;
	private String mobile;
	private String email;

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

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
