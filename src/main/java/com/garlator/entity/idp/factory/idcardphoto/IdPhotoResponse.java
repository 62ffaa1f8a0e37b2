/*
 * Plain result bean for a photo lookup: raw request and response text, result code and
 * description, face and query sources, and the photo as a Base64 string.
 */
package com.garlator.entity.idp.factory.idcardphoto;

/**
 * 照片查询结果：请求、响应、结果码（0为成功）、照片（Base64）、人脸来源、查询来源
 */
public class IdPhotoResponse {

	private String requestData;
	private String responseData;
	/**
	 * Reads 0, the success value, until set, so an unfilled object looks successful.
	 */
	private int resultCode;
	private String resultDesc;
	private int faceSource;
	private int resultSource;
	/**
	 * The encoded image is one String, often far larger than the other fields, and null when no
	 * photo came back.
	 */
	private String photo;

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

	public int getFaceSource() {
		return faceSource;
	}

	public void setFaceSource(int faceSource) {
		this.faceSource = faceSource;
	}

	public int getResultSource() {
		return resultSource;
	}

	public void setResultSource(int resultSource) {
		this.resultSource = resultSource;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
