/*
 * Plain result bean for ID photo OCR: raw request and response text, a result code with
 * description, the recognised name and ID number, and the query source.
 */
package com.garlator.entity.idp.factory.idphotoocr;

/**
 * 证件照OCR结果：请求、响应、结果码（0为成功）、识别出的姓名与证件号、查询来源
 */
public class IDPhotoOCRResponse {

	private String requestData;
	private String responseData;
	/**
	 * Reads 0, the success value, until set.
	 */
	private int resultCode;
	private String resultDesc;
	/**
	 * name and idNo hold what was read from the image; nothing in this class checks them against
	 * the person queried.
	 */
	private String name;
	private String idNo;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public int getResultSource() {
		return resultSource;
	}

	public void setResultSource(int resultSource) {
		this.resultSource = resultSource;
	}
}
