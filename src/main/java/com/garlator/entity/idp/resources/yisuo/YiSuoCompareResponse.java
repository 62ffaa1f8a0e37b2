/*
 * Result of one portrait comparison as YiSuoCompareApi.compare fills it: the request text
 * truncated to 512 characters, the raw reply or error text, the mapped result code with its
 * description, and the similarity score.
 */
package com.garlator.entity.idp.resources.yisuo;

/**
 * 易所接口结果
 */
public class YiSuoCompareResponse {

	private String requestData;
	private String responseData;
	private int resultCode;
	private String resultDesc;
	/**
	 * compare sets this only when result_detail is "0000000". In every other case it stays at the
	 * primitive default 0.0, so read resultCode first.
	 */
	private double similarity;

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

	public double getSimilarity() {
		return similarity;
	}

	public void setSimilarity(double similarity) {
		this.similarity = similarity;
	}
}
