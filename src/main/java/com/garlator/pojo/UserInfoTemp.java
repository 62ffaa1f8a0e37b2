/*
 * Maps one row of USER_INFO_TEMP to an object through JPA and can be filled from a UserInfoTempVO.
 * The mapping annotations sit on the getters, so the provider reads and writes each field through
 * its getter and setter pair, and the four fields match the four columns one to one.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.UserInfoTempVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 临时用户信息 (USER_INFO_TEMP).
 */
@Entity
@Table(name = "USER_INFO_TEMP")
public class UserInfoTemp implements Serializable {

	private Integer userId; // 用户ID
	private Integer paperType; // 证件类型
	private String paperNo; // 证件号码
	private String paperNoHash; // 证件号码摘要

	public UserInfoTemp() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public UserInfoTemp(UserInfoTempVO vo) {
		// The VO's values are copied as they are, userId included; nothing is validated or
		// converted here.
		if (vo != null) {
			this.userId = vo.getUserId();
			this.paperType = vo.getPaperType();
			this.paperNo = vo.getPaperNo();
			this.paperNoHash = vo.getPaperNoHash();
		}
	}

	/**
	 * With allocationSize 1 the provider asks SEQ_USER_INFO_TEMP for one new value per insert
	 * instead of reserving a block of ids in memory.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_USER_INFO_TEMP")
	@SequenceGenerator(name = "SEQ_USER_INFO_TEMP", sequenceName = "SEQ_USER_INFO_TEMP", allocationSize = 1)
	@Column(name = "USER_ID", unique = true, nullable = false)
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Column(name = "PAPER_TYPE")
	public Integer getPaperType() {
		return paperType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	/**
	 * The lengths here and on the hash column below only shape the schema the provider generates
	 * or validates; the setters do not check them.
	 */
	@Column(name = "PAPER_NO", length = 64)
	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	@Column(name = "PAPER_NO_HASH", length = 128)
	public String getPaperNoHash() {
		return paperNoHash;
	}

	public void setPaperNoHash(String paperNoHash) {
		this.paperNoHash = paperNoHash;
	}
}
