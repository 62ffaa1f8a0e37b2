/*
 * Plain holder for one QQ login result: request and reply text, result code and description, an
 * idpType, a unionid and a nickname. Each has a getter and setter and no checks, and the numeric
 * fields are 0 until set.
 */
package com.garlator.entity.idp.resources.qq;

/**
 * QQ登录结果：请求、响应、结果码（0为成功）、openid 与昵称
 */
public class QQResponse {

	private String requestData;
	private String responseData;
	private int resultCode;
	private String resultDesc;
	/**
	 * Nothing in this class sets or checks idpType, so it is 0 until a caller sets it.
	 */
	private int idpType;
	private String unionid;
	private String nickName;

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

	public int getIdpType() {
		return idpType;
	}

	public void setIdpType(int idpType) {
		this.idpType = idpType;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
