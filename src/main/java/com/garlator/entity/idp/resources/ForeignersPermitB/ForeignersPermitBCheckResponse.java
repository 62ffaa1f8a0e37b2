package com.garlator.entity.idp.resources.ForeignersPermitB;

/**
 * 外国人居留许可核验结果：请求、响应、结果码（0 一致/找到，-1604 不一致，-1603 查无此人，-1601 接口异常）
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
