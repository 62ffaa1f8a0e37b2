/*
 * Plain result bean for video parsing: raw request and response text, the service's own code
 * beside the mapped result code, and on success the request serial, operation time, face frame and
 * similarity.
 */
package com.garlator.entity.face.junyu;

import java.util.Date;

/**
 * 骏誉视频解析/视频比对结果：取自视频的人脸帧（photo）及其与证件照的相似度
 */
public class VideoParseResponse {

	private String requestData;
	private String responseData;
	/**
	 * The mapped code other code reads; it can disagree with code, e.g. code 0 with a failure
	 * result when the success reply could not be read.
	 */
	private int resultCode;
	private String resultDesc;
	/**
	 * The service's raw code, 0 until set, so a failed parse leaves 0 here.
	 */
	private int code;
	private String sysReqSn;
	/**
	 * Filled from the reply's operation_time by the JSON library's date conversion, only on the
	 * success path.
	 */
	private Date operationTime;
	private String photo;
	/**
	 * Text of the first entry of the reply's similarity array, not a number.
	 */
	private String similarity;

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

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getSysReqSn() {
		return sysReqSn;
	}

	public void setSysReqSn(String sysReqSn) {
		this.sysReqSn = sysReqSn;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(Date operationTime) {
		this.operationTime = operationTime;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}
}
