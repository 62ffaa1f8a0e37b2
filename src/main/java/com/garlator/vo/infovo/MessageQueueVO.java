package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 异步比对队列消息VO（经JSON序列化入队、出队后还原，属性需成对的get/set）
 */
public class MessageQueueVO extends BaseVO {
	private Integer appId;  // 应用ID
	private Integer authType;  // 认证类型
	private String userName;  // 姓名
	private String idNo;  // 证件号
	private String facePhoto;  // 现场照片
	private String copyPhoto;  // 证件照片
	private Integer[] ipdtypes;  // 数据源
	private String ownBizsn;  // 业务流水号

	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getFacePhoto() {
		return facePhoto;
	}
	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}
	public String getCopyPhoto() {
		return copyPhoto;
	}
	public void setCopyPhoto(String copyPhoto) {
		this.copyPhoto = copyPhoto;
	}
	public Integer[] getIpdtypes() {
		return ipdtypes;
	}
	public void setIpdtypes(Integer[] ipdtypes) {
		this.ipdtypes = ipdtypes;
	}
	public String getOwnBizsn() {
		return ownBizsn;
	}
	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}
}
