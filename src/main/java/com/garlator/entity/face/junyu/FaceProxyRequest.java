/*
 * Plain bean for a face recognition request: person name and ID number, a business serial number,
 * client name and type, and several photo strings, each stored as given with no checks.
 */
package com.garlator.entity.face.junyu;

/**
 * 人脸识别代理请求
 */
public class FaceProxyRequest {
	// 业务流水号
	private String bizSN;
	// 客户端名称
	private String clientName;
	// 客户端类型
	private String clientType;
	// 姓名
	private String personName;
	// 身份证号
	private String personID;
	// 人脸照片
	private String facePhoto;
	// 证件照片
	private String iDPhoto;
	// 证件照片类型
	private String iDPhotoType;
	// 翻拍证件照片
	private String copyIDPhoto;
	// 人脸照片数据（获取近照时使用）
	private String facePhotoData;

	/**
	 * All fields start null; no accessor here checks, trims or copies its value.
	 */
	public String getBizSN() {
		return bizSN;
	}

	public void setBizSN(String bizSN) {
		this.bizSN = bizSN;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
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

	public String getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	/**
	 * The field is iDPhoto but the accessors say IDPhoto, and bean introspection keeps a name
	 * whose first two letters are capitals, so tools see a property IDPhoto, not iDPhoto.
	 */
	public String getIDPhoto() {
		return iDPhoto;
	}

	public void setIDPhoto(String iDPhoto) {
		this.iDPhoto = iDPhoto;
	}

	public String getIDPhotoType() {
		return iDPhotoType;
	}

	public void setIDPhotoType(String iDPhotoType) {
		this.iDPhotoType = iDPhotoType;
	}

	public String getCopyIDPhoto() {
		return copyIDPhoto;
	}

	public void setCopyIDPhoto(String copyIDPhoto) {
		this.copyIDPhoto = copyIDPhoto;
	}

	/**
	 * facePhotoData and facePhoto are separate fields; setting one leaves the other untouched.
	 */
	public String getFacePhotoData() {
		return facePhotoData;
	}

	public void setFacePhotoData(String facePhotoData) {
		this.facePhotoData = facePhotoData;
	}
}
