/*
 * Stores the outcome of one face step as a mutable bean with no logic: the kind of check, the
 * user, where the face came from, an ID photo as Base64 text, a result code and text, a business
 * number and two timestamps. Int fields default to 0, and String and Date fields default to null
 * until set.
 */
package com.garlator.common.facecache;

import java.util.Date;

/**
 * 人脸缓存对象：两步人脸认证第一步的结果（证件照、人脸来源等），按 transaction_id 缓存
 */
public class FaceBean {

	private int authType;// 认证类型
	/**
	 * An int, unlike the Integer user id in TokenBean, so an unset value reads 0 rather than null.
	 */
	private int userId;// 用户ID
	private int faceSource;// 人脸来源
	/**
	 * The full Base64 text is held in memory, so the bean's size grows with the photo.
	 */
	private String basePhoto;// 证件照，Base64
	private int resultCode;// 结果码
	private String resultDesc;// 结果描述
	private String bizNo;// 本平台业务编号
	private Date createTime;
	private Date endTime;

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getFaceSource() {
		return faceSource;
	}

	public void setFaceSource(int faceSource) {
		this.faceSource = faceSource;
	}

	public String getBasePhoto() {
		return basePhoto;
	}

	public void setBasePhoto(String basePhoto) {
		this.basePhoto = basePhoto;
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

	public String getBizNo() {
		return bizNo;
	}

	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
