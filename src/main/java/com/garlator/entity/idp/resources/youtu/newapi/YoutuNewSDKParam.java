/*
 * Bundle of start-up values handed to the client-side face-verification SDK: face id and mode,
 * licence, nonce, signature, app id, user id, order number and token. It holds them as plain
 * Strings with no validation or derivation. Whatever builds it must supply every value the SDK
 * expects, since nothing here reports a missing one.
 */
package com.garlator.entity.idp.resources.youtu.newapi;

/**
 * 腾讯云人脸核身 SDK 启动参数（交给客户端 SDK）
 */
public class YoutuNewSDKParam {

	private String faceId;// 刷脸ID
	private String faceMode;// 刷脸模式
	private String licence;// SDK授权
	private String nonce;// 随机串
	private String sign;// 签名
	private String appId;// 身份源应用ID
	private String userId;// 用户标识
	private String orderNo;// 订单号
	private String faceIdToken;// 核身令牌

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	public String getFaceMode() {
		return faceMode;
	}

	public void setFaceMode(String faceMode) {
		this.faceMode = faceMode;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getFaceIdToken() {
		return faceIdToken;
	}

	public void setFaceIdToken(String faceIdToken) {
		this.faceIdToken = faceIdToken;
	}
}
