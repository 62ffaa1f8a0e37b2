/*
 * Plain bean for a face recognition reply: an int result, a return code, person details, a
 * similarity string, recent face photos, and the raw request and response text.
 */
package com.garlator.entity.face.junyu;

/**
 * 人脸识别代理响应
 */
public class FaceProxyResponse {
	// 结果
	private int result;
	// 返回码
	private String returnCode;
	// 业务流水号
	private String bizSN;
	// 姓名
	private String personName;
	// 身份证号
	private String personID;
	// 相似度
	private String similarity;
	// 人脸近照
	private String[] facePhotos;
	// 请求报文
	private String requestData;
	// 响应报文
	private String responseData;

	/**
	 * result is a primitive int, so it reads 0 until set, which cannot be told apart from a set 0.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * The field is returnCode but the accessors are getReturn and setReturn, so bean tools see a
	 * property named return.
	 */
	public String getReturn() {
		return returnCode;
	}

	public void setReturn(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getBizSN() {
		return bizSN;
	}

	public void setBizSN(String bizSN) {
		this.bizSN = bizSN;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}

	/**
	 * The array itself is returned and stored, not copied, so a caller changing its elements
	 * changes this response too.
	 */
	public String[] getFacePhotos() {
		return facePhotos;
	}

	public void setFacePhotos(String[] facePhotos) {
		this.facePhotos = facePhotos;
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
}
