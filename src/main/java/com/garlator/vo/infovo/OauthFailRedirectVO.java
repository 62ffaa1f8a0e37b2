package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * OAUTH认证失败回调队列消息VO（由fastjson从消息还原，属性需成对的get/set）
 */
public class OauthFailRedirectVO extends BaseVO {
	private String clientId;
	private String name;  // 姓名
	private String idNo;  // 证件号
	private String comparePhoto;  // 比对照片
	private String bizNo;  // 业务流水号

	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getComparePhoto() {
		return comparePhoto;
	}
	public void setComparePhoto(String comparePhoto) {
		this.comparePhoto = comparePhoto;
	}
	public String getBizNo() {
		return bizNo;
	}
	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}
}
