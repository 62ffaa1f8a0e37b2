/*
 * Shared result type for SuanHuaApi and SuanHuaCheckMobileApi, holding FormCheckApi's request
 * text, raw reply, result code and description.
 */
package com.garlator.entity.idp.resources.cpcs;

/**
 * 中数（算话）接口结果：结果码 0 一致，2 不一致，-1 库中无此人，-1100 调用失败
 */
public class SuanHuaResponse {

	private String requestData;
	private String responseData;
	/**
	 * Reads 0, the match value, until a caller copies a result in.
	 */
	private int resultCode;
	private String resultDesc;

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
}
