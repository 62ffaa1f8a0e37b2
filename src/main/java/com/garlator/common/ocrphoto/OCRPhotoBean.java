/*
 * Holds the front and back photos of one document as Base64 text, with the transaction id, auth
 * type and two dates, in a mutable bean that has no logic. Each photo stays null until its setter
 * is called, so either side can be missing when the bean is read.
 */
package com.garlator.common.ocrphoto;

import java.util.Date;

/**
 * 证件照OCR缓存对象：证件正反面照片，按 transaction_id 缓存
 */
public class OCRPhotoBean {

	private String transactionID;// 业务流水号
	private int authType;// 认证类型
	private String frontPic;// 正面照，Base64
	private String backPic;// 反面照，Base64
	private Date createTime;
	private Date endTime;

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public String getFrontPic() {
		return frontPic;
	}

	public void setFrontPic(String frontPic) {
		this.frontPic = frontPic;
	}

	public String getBackPic() {
		return backPic;
	}

	public void setBackPic(String backPic) {
		this.backPic = backPic;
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
