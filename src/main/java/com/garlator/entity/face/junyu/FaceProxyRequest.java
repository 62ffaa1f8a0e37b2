package com.garlator.entity.face.junyu;

/**
 * 人像比对请求
 */
public class FaceProxyRequest {

	private String bizSN;
	private String clientName;
	private String clientType;
	private String personName;
	private String personID;
	private String IDPhoto;
	private String IDPhotoType;
	private String copyIDPhoto;
	private String facePhoto;
	private String facePhotoData;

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

	public String getIDPhoto() {
		return IDPhoto;
	}

	public void setIDPhoto(String IDPhoto) {
		this.IDPhoto = IDPhoto;
	}

	public String getIDPhotoType() {
		return IDPhotoType;
	}

	public void setIDPhotoType(String IDPhotoType) {
		this.IDPhotoType = IDPhotoType;
	}

	public String getCopyIDPhoto() {
		return copyIDPhoto;
	}

	public void setCopyIDPhoto(String copyIDPhoto) {
		this.copyIDPhoto = copyIDPhoto;
	}

	public String getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	public String getFacePhotoData() {
		return facePhotoData;
	}

	public void setFacePhotoData(String facePhotoData) {
		this.facePhotoData = facePhotoData;
	}
}
