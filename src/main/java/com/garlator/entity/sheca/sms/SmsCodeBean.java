/*
 * Holds one SMS verification code for a mobile number with its send and expiry instants. Fields
 * are only stored and returned, so code matching and expiry checks happen in callers.
 */
package com.garlator.entity.sheca.sms;

import java.util.Date;

/**
 * 短信验证码缓存项：手机号、验证码、发送时间、失效时间
 */
public class SmsCodeBean {

	private String mobilePhone;
	private String code;
	private Date createTime;
	/**
	 * Both Date setters keep the caller's reference, so later changes to those objects show up
	 * here.
	 */
	private Date endTime;

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
