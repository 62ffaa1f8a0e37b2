package com.garlator.entity.face.junyu;

/**
 * 人像比对结果
 */
public class FaceProxyResponse {

	private String bizSN;
	private String personName;
	private String personID;
	private int result;
	private String returnDesc;
	private String similarity;
	private String[] facePhotos;
	private String requestData;
	private String responseData;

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

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getReturn() {
		return returnDesc;
	}

	public void setReturn(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}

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
