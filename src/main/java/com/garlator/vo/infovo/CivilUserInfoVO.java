/*
 * Holds one natural-person user record: identity data from the ID card (name, card number, sex,
 * nation, birthday, address, issuing authority, issue date, validity and photo), contact and link
 * fields, audit and sync status, timestamps, and data about an associated person. Beside the
 * numeric codes it carries readable name fields for display. Nothing is derived inside the class;
 * each name field is filled separately from the code it describes.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 自然人用户信息VO
 */
public class CivilUserInfoVO extends BaseVO {
	private Integer civilUserId;
	private String name;
	private String idcard;
	private String mobile;
	/**
	 * Ties this record to a user by bare id, alongside civilUserId, which is this record's own id.
	 */
	private Integer userId;
	/**
	 * Being boxed, it can also be null, which falls outside both listed values.
	 */
	private Integer isAuthPass;  // 1审核通过,2审核未通过
	private String affairno;
	private String suid;
	private Integer sex;
	private Integer certType;
	private String nation;
	/**
	 * Birthday, card issue date and card validity are kept as text, not Date, so their format is
	 * whatever the caller sets and nothing here checks it.
	 */
	private String birthday;
	private String residenceAddress;
	private String cardCompany;
	private String cardCreateDate;
	private String cardValidity;
	/**
	 * Held as raw bytes, unlike ForeignUserInfoVO, whose face and ID photos are Strings.
	 */
	private byte[] photo;
	private Integer bitZonel;
	/**
	 * createTime and updateTime are plain fields; nothing here refreshes updateTime when another
	 * field changes.
	 */
	private Date createTime;
	private Date updateTime;
	/**
	 * Pairs with synStatusName, which holds readable text and is set separately.
	 */
	private Integer synStatus;
	private String nationality;
	private String civilparam;
	private String checkNum;
	private String foreignersName;  // 中文名
	/**
	 * The three associate fields are independent of the main identity fields and each reads null
	 * until set.
	 */
	private String associateName;  // 关联人姓名
	private String associateIdcard;  // 关联人证件号
	private String associateRemark;  // 关联关系
	/**
	 * A primitive byte, so it reads 0 until set.
	 */
	private byte flag;
	private String msg;
	/**
	 * Filled separately from certType; nothing here derives one from the other.
	 */
	private String certTypeName;  // 证件类型名称
	private String certTypeStr;
	private String sexName;  // 性别名称
	private String isAuthPassName;  // 审核结果名称
	private String bitZonelName;
	private String synStatusName;  // 同步状态名称

	public Integer getCivilUserId() {
		return civilUserId;
	}
	public void setCivilUserId(Integer civilUserId) {
		this.civilUserId = civilUserId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getIsAuthPass() {
		return isAuthPass;
	}
	public void setIsAuthPass(Integer isAuthPass) {
		this.isAuthPass = isAuthPass;
	}
	public String getAffairno() {
		return affairno;
	}
	public void setAffairno(String affairno) {
		this.affairno = affairno;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public Integer getCertType() {
		return certType;
	}
	public void setCertType(Integer certType) {
		this.certType = certType;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getResidenceAddress() {
		return residenceAddress;
	}
	public void setResidenceAddress(String residenceAddress) {
		this.residenceAddress = residenceAddress;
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
	public String getCardValidity() {
		return cardValidity;
	}
	public void setCardValidity(String cardValidity) {
		this.cardValidity = cardValidity;
	}
	/**
	 * Returns the stored array itself, so a caller editing its bytes changes this record too.
	 */
	public byte[] getPhoto() {
		return photo;
	}
	/**
	 * Stores the caller's array without copying, so later edits to that array show up here.
	 */
	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}
	public Integer getBitZonel() {
		return bitZonel;
	}
	public void setBitZonel(Integer bitZonel) {
		this.bitZonel = bitZonel;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Integer getSynStatus() {
		return synStatus;
	}
	public void setSynStatus(Integer synStatus) {
		this.synStatus = synStatus;
	}
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public String getCivilparam() {
		return civilparam;
	}
	public void setCivilparam(String civilparam) {
		this.civilparam = civilparam;
	}
	public String getCheckNum() {
		return checkNum;
	}
	public void setCheckNum(String checkNum) {
		this.checkNum = checkNum;
	}
	public String getForeignersName() {
		return foreignersName;
	}
	public void setForeignersName(String foreignersName) {
		this.foreignersName = foreignersName;
	}
	public String getAssociateName() {
		return associateName;
	}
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
	public void setFlag(byte flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCertTypeName() {
		return certTypeName;
	}
	public void setCertTypeName(String certTypeName) {
		this.certTypeName = certTypeName;
	}
	public void setCertTypeStr(String certTypeStr) {
		this.certTypeStr = certTypeStr;
	}
	public String getSexName() {
		return sexName;
	}
	public void setSexName(String sexName) {
		this.sexName = sexName;
	}
	public String getIsAuthPassName() {
		return isAuthPassName;
	}
	public void setIsAuthPassName(String isAuthPassName) {
		this.isAuthPassName = isAuthPassName;
	}
	public String getBitZonelName() {
		return bitZonelName;
	}
	public void setBitZonelName(String bitZonelName) {
		this.bitZonelName = bitZonelName;
	}
	public String getSynStatusName() {
		return synStatusName;
	}
	public void setSynStatusName(String synStatusName) {
		this.synStatusName = synStatusName;
	}
}
