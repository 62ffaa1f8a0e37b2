/*
 * Holds one developer account: login name, password, real name, contact person, phone, email,
 * status and registration time.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 开发者信息.
 */
public class DeveloperInfoVO extends BaseVO {

	/**
	 * The same key that DeveloperAppInfoVO uses to link a developer to applications.
	 */
	private Integer developerId; // 开发者ID
	private String loginName; // 登录名
	/**
	 * The setter stores whatever string it is given, so hashing has to happen before setPassword
	 * is called.
	 */
	private String password; // 密码(MD5)
	private String realName; // 姓名
	private String contact; // 联系人
	private String telephone; // 电话
	private String email; // 邮箱
	/**
	 * A boxed Integer that reads null until set; its code values are not defined in this class.
	 */
	private Integer status; // 状态
	private Date createTime; // 注册时间

	public Integer getDeveloperId() {
		return developerId;
	}

	public void setDeveloperId(Integer developerId) {
		this.developerId = developerId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
