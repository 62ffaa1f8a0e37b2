/*
 * Plain result bean for a face comparison call: which identity source answered, the raw request
 * and response text, and a result code with its description.
 */
package com.garlator.entity.face.youtu;

/**
 * 优图人脸比对结果
 */
public class YoutuCompareResponse {

	private int idpType;// 身份源类型
	private String requestData;// 请求数据
	private String responseData;// 返回数据
	private int resultCode;// 结果码，0调用成功
	private String resultDesc;// 结果描述

	/**
	 * idpType and resultCode are primitives reading 0 until set, and 0 is also the success code,
	 * so an unfilled object looks successful.
	 */
	public int getIdpType() {
		return idpType;
	}

	public void setIdpType(int idpType) {
		this.idpType = idpType;
	}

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
