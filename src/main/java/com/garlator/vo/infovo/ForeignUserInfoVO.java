/*
 * Holds one foreign user record: name, paper type and number, contact details, status and insert
 * time, a date window, card validity, face and ID photos as text, where the record came from, and
 * nationality data. It links to its organization as a whole OrganizationInfoVO object. Every field
 * is a boxed or reference type, so each reads null until set.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 外国人用户信息VO
 */
public class ForeignUserInfoVO extends BaseVO {
	private Integer foreignUserId;
	/**
	 * Holds the whole organization object, unlike AuthLogVO, which keeps only orgId.
	 */
	private OrganizationInfoVO organizationInfoVO;
	private String userName;
	private Integer paperType;
	private String paperNo;
	private String mobilephone;
	private String telephone;
	private String email;
	private Integer status;
	private Date insertTime;
	/**
	 * beforeDate and afterDate are set independently; nothing here checks their order.
	 */
	private Date beforeDate;
	private Date afterDate;
	/**
	 * cardValidityType is text and cardValidity an Integer; the two are set independently and
	 * nothing here ties them together.
	 */
	private String cardValidityType;
	private Integer cardValidity;
	/**
	 * Both photos are Strings, unlike the byte array in CivilUserInfoVO, so image bytes have to be
	 * encoded as text before they are set.
	 */
	private String facePhoto;
	private String idPhoto;
	/**
	 * sourceWay, sourceApp and sourceInterface are three separate Integer codes, each set on its
	 * own.
	 */
	private Integer sourceWay;
	private Integer sourceApp;
	private Integer sourceInterface;
	private String nation;
	/**
	 * Set independently of nation; nothing here keeps the two in step.
	 */
	private String nationAlphabet;

	public Integer getForeignUserId() {
		return foreignUserId;
	}
	public void setForeignUserId(Integer foreignUserId) {
		this.foreignUserId = foreignUserId;
	}
	public OrganizationInfoVO getOrganizationInfoVO() {
		return organizationInfoVO;
	}
	public void setOrganizationInfoVO(OrganizationInfoVO organizationInfoVO) {
		this.organizationInfoVO = organizationInfoVO;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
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
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public Date getBeforeDate() {
		return beforeDate;
	}
	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}
	public Date getAfterDate() {
		return afterDate;
	}
	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}
	public String getCardValidityType() {
		return cardValidityType;
	}
	public void setCardValidityType(String cardValidityType) {
		this.cardValidityType = cardValidityType;
	}
	public Integer getCardValidity() {
		return cardValidity;
	}
	public void setCardValidity(Integer cardValidity) {
		this.cardValidity = cardValidity;
	}
	public String getFacePhoto() {
		return facePhoto;
	}
	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}
	public String getIdPhoto() {
		return idPhoto;
	}
	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}
	public Integer getSourceWay() {
		return sourceWay;
	}
	public void setSourceWay(Integer sourceWay) {
		this.sourceWay = sourceWay;
	}
	public Integer getSourceApp() {
		return sourceApp;
	}
	public void setSourceApp(Integer sourceApp) {
		this.sourceApp = sourceApp;
	}
	public Integer getSourceInterface() {
		return sourceInterface;
	}
	public void setSourceInterface(Integer sourceInterface) {
		this.sourceInterface = sourceInterface;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getNationAlphabet() {
		return nationAlphabet;
	}
	public void setNationAlphabet(String nationAlphabet) {
		this.nationAlphabet = nationAlphabet;
	}
}
