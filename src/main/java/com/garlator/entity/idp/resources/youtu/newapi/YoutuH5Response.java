/*
 * Shared result holder for the cloud face-verification calls. YoutuSDKCommonApi.getFaceIdToken and
 * getFaceIdResult both return it, each filling a different subset. The token call sets the request
 * and response text, bizToken, requestId and a result code. The result call echoes the same token
 * and adds name, ID card, the scaled similarity, best frame, liveness video and the pass-through
 * extra. Fields a call does not touch stay null, or 0 for the primitive ints, so a caller must
 * know which call produced the instance.
 */
package com.garlator.entity.idp.resources.youtu.newapi;

/**
 * 腾讯云人脸核身（DetectAuth / GetDetectInfo）结果
 */
public class YoutuH5Response {

	/**
	 * Both SDK calls store the JSON parameters here before the remote call, so this is set even
	 * when the call fails. responseData is set only after a reply arrives.
	 */
	private String requestData;// 请求数据
	private String responseData;// 返回数据
	/**
	 * getFaceIdToken reports -550 for any failure. getFaceIdResult uses separate codes for SDK
	 * errors, other exceptions and a non-passing result.
	 */
	private int resultCode;// 结果码，0成功
	private String resultDesc;// 结果描述
	private String url;// 核身网页地址
	/**
	 * In the SDK flow this holds the FaceIdToken. getFaceIdToken stores the token it receives, and
	 * getFaceIdResult stores the token it was given, so this value links the two calls.
	 */
	private String bizToken;// 核身令牌
	private String requestId;// 请求ID
	/**
	 * idCard and name are copied from the verification result, not from the values the caller
	 * originally sent.
	 */
	private String idCard;// 身份证号
	private String name;// 姓名
	private String ocrNation;// OCR民族
	private String ocrAddress;// OCR地址
	private String ocrBirth;// OCR出生日期
	private String ocrAuthority;// OCR签发机关
	private String ocrValidDate;// OCR有效期
	private String ocrName;// OCR姓名
	private String ocrIdCard;// OCR身份证号
	private String ocrGender;// OCR性别
	private String liveStatus;// 活体检测结果码
	private String liveMsg;// 活体检测描述
	private String comparestatus;// 比对结果码
	private String comparemsg;// 比对描述
	/**
	 * getFaceIdResult multiplies the service score by 10 and truncates it. A score of 89.56
	 * becomes 895 and a missing score becomes 0, so divide by 10 to recover the score to one
	 * decimal place.
	 */
	private int similarity;// 相似度，乘以10
	/**
	 * getFaceIdToken sends the caller's clientId as Extra, and getFaceIdResult copies whatever
	 * Extra the reply carries into this field.
	 */
	private String extra;// 透传数据
	private String[] livenessData;// 活体检测明细
	private String ocrFront;// 证件正面照，Base64
	private String ocrBack;// 证件反面照，Base64
	/**
	 * bestFrame and livenessVideo come back only because getFaceIdResult asks for both. They hold
	 * whole Base64 payloads and can be large.
	 */
	private String bestFrame;// 最佳帧照片，Base64
	private String livenessVideo;// 活体视频，Base64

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBizToken() {
		return bizToken;
	}

	public void setBizToken(String bizToken) {
		this.bizToken = bizToken;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOcrNation() {
		return ocrNation;
	}

	public void setOcrNation(String ocrNation) {
		this.ocrNation = ocrNation;
	}

	public String getOcrAddress() {
		return ocrAddress;
	}

	public void setOcrAddress(String ocrAddress) {
		this.ocrAddress = ocrAddress;
	}

	public String getOcrBirth() {
		return ocrBirth;
	}

	public void setOcrBirth(String ocrBirth) {
		this.ocrBirth = ocrBirth;
	}

	public String getOcrAuthority() {
		return ocrAuthority;
	}

	public void setOcrAuthority(String ocrAuthority) {
		this.ocrAuthority = ocrAuthority;
	}

	public String getOcrValidDate() {
		return ocrValidDate;
	}

	public void setOcrValidDate(String ocrValidDate) {
		this.ocrValidDate = ocrValidDate;
	}

	public String getOcrName() {
		return ocrName;
	}

	public void setOcrName(String ocrName) {
		this.ocrName = ocrName;
	}

	public String getOcrIdCard() {
		return ocrIdCard;
	}

	public void setOcrIdCard(String ocrIdCard) {
		this.ocrIdCard = ocrIdCard;
	}

	public String getOcrGender() {
		return ocrGender;
	}

	public void setOcrGender(String ocrGender) {
		this.ocrGender = ocrGender;
	}

	public String getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public String getLiveMsg() {
		return liveMsg;
	}

	public void setLiveMsg(String liveMsg) {
		this.liveMsg = liveMsg;
	}

	public String getComparestatus() {
		return comparestatus;
	}

	public void setComparestatus(String comparestatus) {
		this.comparestatus = comparestatus;
	}

	public String getComparemsg() {
		return comparemsg;
	}

	public void setComparemsg(String comparemsg) {
		this.comparemsg = comparemsg;
	}

	public int getSimilarity() {
		return similarity;
	}

	public void setSimilarity(int similarity) {
		this.similarity = similarity;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * The getter returns the stored array itself, not a copy.
	 */
	public String[] getLivenessData() {
		return livenessData;
	}

	public void setLivenessData(String[] livenessData) {
		this.livenessData = livenessData;
	}

	public String getOcrFront() {
		return ocrFront;
	}

	public void setOcrFront(String ocrFront) {
		this.ocrFront = ocrFront;
	}

	public String getOcrBack() {
		return ocrBack;
	}

	public void setOcrBack(String ocrBack) {
		this.ocrBack = ocrBack;
	}

	public String getBestFrame() {
		return bestFrame;
	}

	public void setBestFrame(String bestFrame) {
		this.bestFrame = bestFrame;
	}

	public String getLivenessVideo() {
		return livenessVideo;
	}

	public void setLivenessVideo(String livenessVideo) {
		this.livenessVideo = livenessVideo;
	}
}
