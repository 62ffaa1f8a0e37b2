package com.garlator.pojo;

import com.garlator.vo.infovo.DeveloperInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 开发者信息 (DEVELOPER_INFO). Its applications are linked in DEVELOPER_APP_INFO.
 */
@Entity
@Table(name = "DEVELOPER_INFO")
public class DeveloperInfo implements Serializable {

	private Integer developerId; // 开发者ID
	private String loginName; // 登录名
	private String password; // 密码(MD5)
	private String realName; // 姓名
	private String contact; // 联系人
	private String telephone; // 电话
	private String email; // 邮箱
	private Integer status; // 状态
	private Date createTime; // 注册时间

	public DeveloperInfo() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public DeveloperInfo(DeveloperInfoVO vo) {
		if (vo != null) {
			this.developerId = vo.getDeveloperId();
			this.loginName = vo.getLoginName();
			this.password = vo.getPassword();
			this.realName = vo.getRealName();
			this.contact = vo.getContact();
			this.telephone = vo.getTelephone();
			this.email = vo.getEmail();
			this.status = vo.getStatus();
			this.createTime = vo.getCreateTime();
		}
	}

	public DeveloperInfoVO convertVO() {
		DeveloperInfoVO vo = new DeveloperInfoVO();
		vo.setDeveloperId(this.developerId);
		vo.setLoginName(this.loginName);
		vo.setPassword(this.password);
		vo.setRealName(this.realName);
		vo.setContact(this.contact);
		vo.setTelephone(this.telephone);
		vo.setEmail(this.email);
		vo.setStatus(this.status);
		vo.setCreateTime(this.createTime);
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_DEVELOPER_INFO")
	@SequenceGenerator(name = "SEQ_DEVELOPER_INFO", sequenceName = "SEQ_DEVELOPER_INFO", allocationSize = 1)
	@Column(name = "DEVELOPER_ID", unique = true, nullable = false)
	public Integer getDeveloperId() {
		return developerId;
	}

	public void setDeveloperId(Integer developerId) {
		this.developerId = developerId;
	}

	@Column(name = "LOGIN_NAME", nullable = false, length = 64)
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Column(name = "PASSWORD", length = 64)
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name = "REAL_NAME", length = 64)
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	@Column(name = "CONTACT", length = 64)
	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	@Column(name = "TELEPHONE", length = 32)
	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Column(name = "EMAIL", length = 64)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME", length = 26)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
