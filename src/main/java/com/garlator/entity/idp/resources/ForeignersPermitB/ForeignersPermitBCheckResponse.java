/*
 * Plain result bean for the residence permit check: raw request and response text plus a result
 * code and its description.
 */
package com.garlator.entity.idp.resources.ForeignersPermitB;

/**
 * 外国人居留许可核验结果：请求、响应、结果码（AuthErrorCode：-2301 一致，-2302 不一致或查无此人，-2303 接口失败，-2399 http异常）
 */
public class ForeignersPermitBCheckResponse {

	private String requestData;
	private String responseData;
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

	/**
	 * check sets resultCode and resultDesc on every path, the exception path included, so both are
	 * always filled when check returns.
	 */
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
