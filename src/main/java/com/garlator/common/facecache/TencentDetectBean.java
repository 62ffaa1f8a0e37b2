/*
 * Keeps the values that one identity-check transaction needs between its start and a later step,
 * as a mutable bean. These run from the caller's transaction id and the platform numbers to the
 * person's name and id number and an SDK token. Every field is set and read only through its plain
 * setter and getter. Ints default to 0 and references to null.
 */
package com.garlator.common.facecache;

import java.util.Date;

/**
 * 腾讯人脸核身缓存：发起核身与查询结果两步之间按业务流水号保存的数据
 */
public class TencentDetectBean {

	private String transactionId;// 调用方业务流水号
	private int idpType;// 身份源类型
	private String bizNo;// 平台流水号
	/**
	 * An int, so a rule id that was never set reads 0 and cannot be told apart from a real 0.
	 */
	private int ruleId;// 腾讯核身规则ID
	private String orderNo;// 订单号
	private String name;// 姓名
	private String idNo;// 身份证号
	private String nonceStr;// 随机串
	private String faceIdToken;// SDK核身令牌
	/**
	 * createTime and endTime are stored as given; nothing here checks that endTime comes after
	 * createTime or derives one from the other.
	 */
	private Date createTime;// 放入缓存时间
	private Date endTime;// 过期时间

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public int getIdpType() {
		return idpType;
	}

	public void setIdpType(int idpType) {
		this.idpType = idpType;
	}

	public String getBizNo() {
		return bizNo;
	}

	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getFaceIdToken() {
		return faceIdToken;
	}

	public void setFaceIdToken(String faceIdToken) {
		this.faceIdToken = faceIdToken;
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
