/*
 * Holds one issued image verification code keyed by transaction id, together with its creation and
 * expiry instants. Nothing here compares times, so expiry checks belong to the caller.
 */
package com.garlator.entity.sheca.picturecode;

import java.util.Date;

/**
 * 图片验证码缓存项：交易流水号、验证码、生成时间、失效时间
 */
public class PictureCodeBean {

	private String transactionId;
	private String pictureCode;
	private Date createTime;
	private Date endTime;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getPictureCode() {
		return pictureCode;
	}

	public void setPictureCode(String pictureCode) {
		this.pictureCode = pictureCode;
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

	/**
	 * The setter keeps the caller's Date reference without copying it, so mutating that Date later
	 * changes the stored expiry.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
