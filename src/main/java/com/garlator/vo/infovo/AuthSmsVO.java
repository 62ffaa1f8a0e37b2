/*
 * Holds one sent SMS record: the recipient's name, paper number and phone, the code sent, a
 * numeric source and the creation time.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 短信发送记录VO
 */
public class AuthSmsVO extends BaseVO {
	private Integer source;
	private String userName;
	private String paperNo;
	private String code;
	/**
	 * java.util.Date is mutable and the getter returns the same instance that was set, so changing
	 * it changes this record.
	 */
	private Date createTime;
	private String phone;

	public Integer getSource() {
		return source;
	}
	public void setSource(Integer source) {
		this.source = source;
	}
	public String getUserName() {
		return userName;
	}
	public String getpaperNo() {
		return paperNo;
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
