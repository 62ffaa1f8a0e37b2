/*
 * Plain bean holding one bank card check: raw request and response text, a result code with
 * description, and an int telling which data source answered.
 */
package com.garlator.entity.idp.factory.bankcard;

/**
 * 银行卡核验结果：请求、响应、结果码（0为一致）、描述、数据来源
 */
public class BankAuthResponse {

	private String requestData;
	private String responseData;
	private int resultCode;
	private String resultDesc;
	private int resultSource;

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

	/**
	 * Primitive ints default to 0, and 0 means consistent, so an object whose setters never ran
	 * reads as a match.
	 */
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

	public int getResultSource() {
		return resultSource;
	}

	public void setResultSource(int resultSource) {
		this.resultSource = resultSource;
	}
}
