/*
 * Holder for the outcome of an anti-forgery check on a face capture: the exchanged request and
 * response text, a result code with its description, and the frames judged forged.
 */
package com.garlator.entity.idp.resources.youtu.newapi;

import java.util.List;

/**
 * 优图人像防伪结果
 */
public class YoutuAntiFakeResponse {

	private String requestData;// 请求数据
	private String responseData;// 返回数据
	private int resultCode;// 结果码：0真实，829伪造
	private String resultDesc;// 结果描述
	private List<String> fakeFrames;// 伪造帧，Base64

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

	/**
	 * The getter returns the stored list itself and the setter keeps the caller's reference.
	 * Changes made through either side are therefore visible in this object.
	 */
	public List<String> getFakeFrames() {
		return fakeFrames;
	}

	public void setFakeFrames(List<String> fakeFrames) {
		this.fakeFrames = fakeFrames;
	}
}
