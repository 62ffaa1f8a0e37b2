/*
 * Base result shared by the check, photo and compare calls: request text, raw reply, result code
 * and description, with no checks.
 */
package com.garlator.entity.idp.resources.nciic;

/**
 * 公安部身份核查结果
 */
public class NciicCheckResponse {

	private String requestData;
	private String responseData;
	/**
	 * The service's code as parsed by send, or -1100 when the call or parsing failed.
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
