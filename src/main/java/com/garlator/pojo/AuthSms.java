/*
 * Maps one row of AUTH_SMS, a phone number and the time an SMS was sent. The annotations are on
 * the getters, so the provider uses these accessors.
 */
package com.garlator.pojo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 短信发送记录 持久化对象（AuthSmsDaoImpl 按手机号与发送时间计数；写入走 JDBC）
 */
@Entity
@Table(name = "AUTH_SMS")
public class AuthSms {

	private Integer smsId;
	private String phone;
	private Date createTime;

	/**
	 * No generator is declared, so the id must be set before the row is saved through this
	 * mapping.
	 */
	@Id
	@Column(name = "SMS_ID", unique = true, nullable = false)
	public Integer getSmsId() {
		return smsId;
	}

	public void setSmsId(Integer smsId) {
		this.smsId = smsId;
	}

	@Column(name = "MOBILEPHONE")
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
