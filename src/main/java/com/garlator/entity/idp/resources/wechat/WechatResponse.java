/*
 * Mutable holder for the outcome of a WeChat identity check: the raw request and response text, a
 * numeric result code with its description, the identity-source type, and the account's nickname
 * and unionid. It only stores what callers put in, and no method here computes or checks a value.
 */
package com.garlator.entity.idp.resources.wechat;

/**
 * 微信认证结果
 */
public class WechatResponse {

	private String requestData;
	private String responseData;
	/**
	 * resultCode and idpType are primitive ints, so both read as 0 until set, and a caller cannot
	 * tell an unset value from an explicit 0.
	 */
	private int resultCode;
	private String resultDesc;
	private int idpType;
	private String nickName;
	private String unionid;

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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
