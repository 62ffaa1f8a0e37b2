/*
 * Holds a user's document type code, document number and its digest, keyed by user ID; each
 * accessor reads or writes its field directly.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 临时用户信息.
 */
public class UserInfoTempVO extends BaseVO {

	private Integer userId; // 用户ID
	private Integer paperType; // 证件类型
	private String paperNo; // 证件号码
	private String paperNoHash; // 证件号码摘要

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getPaperType() {
		return paperType;
	}

	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public String getPaperNoHash() {
		return paperNoHash;
	}

	/**
	 * Stored as given; nothing here recomputes it from paperNo, so the two can disagree if only
	 * one is set.
	 */
	public void setPaperNoHash(String paperNoHash) {
		this.paperNoHash = paperNoHash;
	}
}
