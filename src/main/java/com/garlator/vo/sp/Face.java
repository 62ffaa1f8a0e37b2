/*
 * Face authentication data nested under the Face key of a face request: a face photo and an ID
 * photo copy, both Base64 text, mapped to FacePhoto and CopyIDPhoto.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 人脸认证数据
 */
public class Face extends BaseVO {

	private String facePhoto;// 人脸照片，Base64
	private String copyIDPhoto;// 证件照片，Base64

	@JsonProperty("FacePhoto")
	public String getFacePhoto() {
		return facePhoto;
	}

	@JsonProperty("FacePhoto")
	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	@JsonProperty("CopyIDPhoto")
	public String getCopyIDPhoto() {
		return copyIDPhoto;
	}

	@JsonProperty("CopyIDPhoto")
	public void setCopyIDPhoto(String copyIDPhoto) {
		this.copyIDPhoto = copyIDPhoto;
	}
}
