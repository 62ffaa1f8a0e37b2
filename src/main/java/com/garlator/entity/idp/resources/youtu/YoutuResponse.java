/*
 * Mutable result holder for a face-based identity check. It carries the exchanged request and
 * response text, a result code with its description, the person's name, ID number, mobile phone
 * and address, a similarity value, and text fields for the ID card front and back, a video and
 * three video frames. Every accessor stores or returns its field as given, without checks or
 * copies.
 */
package com.garlator.entity.idp.resources.youtu;

/**
 * 优图核身结果
 */
public class YoutuResponse {

	private String requestData;
	private String responseData;
	/**
	 * A primitive int, so a holder whose code was never set reports 0.
	 */
	private int resultCode;
	private String resultDesc;
	private String personName;
	private String personID;
	private String mobilephone;
	private String address;
	/**
	 * Kept as text, unlike the double in YiSuoCompareResponse and the int in YoutuH5Response.
	 * Callers that compare scores must parse it themselves and handle null or non-numeric values.
	 */
	private String similarity;
	/**
	 * The image and video fields are plain Strings. Nothing in this class checks or decodes their
	 * contents, and each payload is held whole in memory.
	 */
	private String frontpic;
	private String backpic;
	private String video;
	private String videopic1;
	private String videopic2;
	private String videopic3;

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

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSimilarity() {
		return similarity;
	}

	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}

	public String getFrontpic() {
		return frontpic;
	}

	public void setFrontpic(String frontpic) {
		this.frontpic = frontpic;
	}

	public String getBackpic() {
		return backpic;
	}

	public void setBackpic(String backpic) {
		this.backpic = backpic;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideopic1() {
		return videopic1;
	}

	public void setVideopic1(String videopic1) {
		this.videopic1 = videopic1;
	}

	public String getVideopic2() {
		return videopic2;
	}

	public void setVideopic2(String videopic2) {
		this.videopic2 = videopic2;
	}

	public String getVideopic3() {
		return videopic3;
	}

	public void setVideopic3(String videopic3) {
		this.videopic3 = videopic3;
	}
}
