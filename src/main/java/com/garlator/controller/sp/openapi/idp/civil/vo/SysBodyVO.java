/*
 * Plain bean for the identity body of an access message: every field is a String that its setter
 * stores unchanged, so sex codes, dates and the encoded photo keep whatever form the sender used.
 */
package com.garlator.controller.sp.openapi.idp.civil.vo;

import com.garlator.vo.BaseVO;

/**
 * 实名认证接入的报文体：XmlUtil 按元素名调用 set 方法（首字母大写）
 */
public class SysBodyVO extends BaseVO {

	private String name; // 姓名
	private String sex; // 性别 1 男 2 女
	private String certType; // 证件类型
	private String idcard; // 证件号码
	private String checknum; // 上海B证校验号
	private String mobile; // 手机号
	private String nation; // 民族
	private String nationality; // 国籍
	private String birthday; // 出生日期
	private String residenceAddress; // 户籍地址
	private String photo; // 照片（Base64）
	private String cardValidity; // 证件有效期
	private String cardCompany; // 发证机关
	private String cardCreateDate; // 发证日期
	private String bitzone1; // 城云数据
	private String associateName; // 关联人姓名
	private String associateIdcard; // 关联人证件号码
	private String associateRemark; // 关联关系说明

	/**
	 * Every field starts null and stays null until its setter runs; nothing in this class trims,
	 * validates or defaults a value.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCertType() {
		return certType;
	}

	/**
	 * The certificate type stays a raw code String; no mapping to a type is done here.
	 */
	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getChecknum() {
		return checknum;
	}

	public void setChecknum(String checknum) {
		this.checknum = checknum;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * Birthday, validity and issue date are plain Strings, so no date format is enforced and any
	 * date comparison needs parsing first.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getResidenceAddress() {
		return residenceAddress;
	}

	public void setResidenceAddress(String residenceAddress) {
		this.residenceAddress = residenceAddress;
	}

	public String getPhoto() {
		return photo;
	}

	/**
	 * Holds the whole encoded image as one String, so this value can be far larger than every
	 * other field.
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCardValidity() {
		return cardValidity;
	}

	public void setCardValidity(String cardValidity) {
		this.cardValidity = cardValidity;
	}

	public String getCardCompany() {
		return cardCompany;
	}

	public void setCardCompany(String cardCompany) {
		this.cardCompany = cardCompany;
	}

	public String getCardCreateDate() {
		return cardCreateDate;
	}

	public void setCardCreateDate(String cardCreateDate) {
		this.cardCreateDate = cardCreateDate;
	}

	public String getBitzone1() {
		return bitzone1;
	}

	/**
	 * The name is used as it stands; the value is stored and returned with no handling.
	 */
	public void setBitzone1(String bitzone1) {
		this.bitzone1 = bitzone1;
	}

	public String getAssociateName() {
		return associateName;
	}

	/**
	 * The three associate fields describe a linked second person and are independent, so any
	 * subset of them may be set or left null.
	 */
	public void setAssociateName(String associateName) {
		this.associateName = associateName;
	}

	public String getAssociateIdcard() {
		return associateIdcard;
	}

	public void setAssociateIdcard(String associateIdcard) {
		this.associateIdcard = associateIdcard;
	}

	public String getAssociateRemark() {
		return associateRemark;
	}

	public void setAssociateRemark(String associateRemark) {
		this.associateRemark = associateRemark;
	}
}
