/*
 * Holds one eID authentication outcome: request text, raw reply, result code and description.
 */
package com.garlator.entity.idp.resources.eid;

/**
 * eID实名认证结果：请求、响应、结果码（0为成功）
 */
public class EidResponse {

	private String requestData;
	private String responseData;
	/**
	 * Primitive, so it reads 0, the success value named above, until a result is set.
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
