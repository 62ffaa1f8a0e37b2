/*
 * Plain result bean for portrait comparison: raw request and response text, result code and
 * description, face and query sources, and an integer similarity score.
 */
package com.garlator.entity.idp.factory.idcardcompare;

/**
 * 人像比对结果：请求、响应、结果码（0为成功）、相似度、人脸来源、查询来源
 */
public class IdCardCompareResponse {

	private String requestData;
	private String responseData;
	/**
	 * Reads 0, the success value, until a setter runs.
	 */
	private int resultCode;
	private String resultDesc;
	private int faceSource;
	private int resultSource;
	/**
	 * A whole-number score; a fractional similarity must be rounded or scaled before
	 * setSimilarity, and 0 is both the default and a real score.
	 */
	private int similarity;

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

	public int getSimilarity() {
		return similarity;
	}

	public void setSimilarity(int similarity) {
		this.similarity = similarity;
	}
}
