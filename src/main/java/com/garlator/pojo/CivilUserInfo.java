/*
 * Maps the CIVIL_USER_INFO table to an object holding a person's identity details, card data,
 * photo and sync flags, and converts it to and from CivilUserInfoVO by copying all twenty-five
 * fields each way. userId is a plain integer column, not a mapped association, so loading this
 * entity never loads a user. The annotations are on the getters, giving JPA property access. Only
 * the id column is declared non-null; every other column is nullable, either stated or left at the
 * default.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.CivilUserInfoVO;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "CIVIL_USER_INFO")
public class CivilUserInfo {
	private Integer civilUserId;
	private String name;
	private String idcard;
	private String mobile;
	/**
	 * Kept as a bare USER_ID number, so both conversions pass it through unchanged and no related
	 * entity is fetched.
	 */
	private Integer userId;
	private Integer isAuthPass;
	private String affairno;
	private String suid;
	private Integer sex;
	private Integer certType;
	private String nation;
	/**
	 * birthday, cardCreateDate and cardValidity are strings, so nothing here parses or checks
	 * them, and any text within the column length is stored exactly as given.
	 */
	private String birthday;
	private String residenceAddress;
	private String cardCompany;
	private String cardCreateDate;
	private String cardValidity;
	private byte[] photo;
	private Integer bitZonel;
	private Date createTime;
	private Date updateTime;
	private Integer synStatus;
	private String nationality;
	private String civilparam;
	private String checkNum;
	private String foreignersName;

	/**
	 * JPA uses this constructor to instantiate rows; every field starts null.
	 */
	public CivilUserInfo() {
	}

	/**
	 * Unlike the other VO constructors in these entities, this one has no null check, so a null VO
	 * throws NullPointerException on the first getter call; callers must pass a VO.
	 */
	public CivilUserInfo(CivilUserInfoVO vo) {
		this.birthday = vo.getBirthday();
		this.bitZonel = vo.getBitZonel();
		this.cardCompany = vo.getCardCompany();
		this.cardCreateDate = vo.getCardCreateDate();
		this.cardValidity = vo.getCardValidity();
		this.certType = vo.getCertType();
		this.civilUserId = vo.getCivilUserId();
		this.createTime = vo.getCreateTime();
		this.idcard = vo.getIdcard();
		this.mobile = vo.getMobile();
		this.name = vo.getName();
		this.nation = vo.getNation();
		this.photo = vo.getPhoto();
		this.residenceAddress = vo.getResidenceAddress();
		this.sex = vo.getSex();
		this.updateTime = vo.getUpdateTime();
		this.userId = vo.getUserId();
		this.isAuthPass = vo.getIsAuthPass();
		this.affairno = vo.getAffairno();
		this.suid = vo.getSuid();
		this.synStatus = vo.getSynStatus();
		this.nationality = vo.getNationality();
		this.civilparam = vo.getCivilparam();
		this.checkNum = vo.getCheckNum();
		this.foreignersName = vo.getForeignersName();
	}

	/**
	 * Mirrors the constructor field for field, so adding a column means updating both methods and
	 * the VO together.
	 */
	public CivilUserInfoVO convertVO() {
		CivilUserInfoVO vo = new CivilUserInfoVO();
		vo.setBirthday(birthday);
		vo.setBitZonel(bitZonel);
		vo.setCardCompany(cardCompany);
		vo.setCardCreateDate(cardCreateDate);
		vo.setCardValidity(cardValidity);
		vo.setCertType(certType);
		vo.setCivilUserId(civilUserId);
		vo.setCreateTime(createTime);
		vo.setIdcard(idcard);
		vo.setMobile(mobile);
		vo.setName(name);
		vo.setNation(nation);
		vo.setPhoto(photo);
		vo.setResidenceAddress(residenceAddress);
		vo.setSex(sex);
		vo.setUpdateTime(updateTime);
		vo.setUserId(userId);
		vo.setIsAuthPass(isAuthPass);
		vo.setAffairno(affairno);
		vo.setSuid(suid);
		vo.setSynStatus(synStatus);
		vo.setNationality(nationality);
		vo.setCivilparam(civilparam);
		vo.setCheckNum(checkNum);
		vo.setForeignersName(foreignersName);
		return vo;
	}

	/**
	 * allocationSize 1 means each insert takes the next value straight from SEQ_CIVIL_USER_INFO
	 * instead of from a block reserved in memory.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CIVIL_USER_INFO")
	@SequenceGenerator(name = "SEQ_CIVIL_USER_INFO", sequenceName = "SEQ_CIVIL_USER_INFO", allocationSize = 1)
	@Column(name = "CIVIL_USER_ID", unique = true, nullable = false)
	public Integer getCivilUserId() {
		return civilUserId;
	}

	public void setCivilUserId(Integer civilUserId) {
		this.civilUserId = civilUserId;
	}

	/**
	 * The string columns carry explicit lengths from 16 for NATION up to 128 for RESIDENCEADDRESS,
	 * and a database that enforces them refuses longer values.
	 */
	@Column(name = "NAME", nullable = true, length = 32)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "IDCARD", nullable = true, length = 32)
	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	@Column(name = "MOBILE", nullable = true, length = 32)
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Column(name = "USER_ID", nullable = true)
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Column(name = "SEX", nullable = true)
	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	@Column(name = "CERTTYPE", nullable = true)
	public Integer getCertType() {
		return certType;
	}

	public void setCertType(Integer certType) {
		this.certType = certType;
	}

	@Column(name = "NATION", nullable = true, length = 16)
	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	@Column(name = "BIRTHDAY", nullable = true, length = 20)
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Column(name = "RESIDENCEADDRESS", nullable = true, length = 128)
	public String getResidenceAddress() {
		return residenceAddress;
	}

	public void setResidenceAddress(String residenceAddress) {
		this.residenceAddress = residenceAddress;
	}

	@Column(name = "CARDCOMPANY", nullable = true, length = 64)
	public String getCardCompany() {
		return cardCompany;
	}

	public void setCardCompany(String cardCompany) {
		this.cardCompany = cardCompany;
	}

	@Column(name = "CARDCREATEDATE", nullable = true, length = 32)
	public String getCardCreateDate() {
		return cardCreateDate;
	}

	public void setCardCreateDate(String cardCreateDate) {
		this.cardCreateDate = cardCreateDate;
	}

	@Column(name = "CARDVALIDITY", nullable = true, length = 32)
	public String getCardValidity() {
		return cardValidity;
	}

	public void setCardValidity(String cardValidity) {
		this.cardValidity = cardValidity;
	}

	/**
	 * The photo is a BLOB fetched eagerly, so every load of this entity also reads the image bytes
	 * along with the row.
	 */
	@Lob
	@Basic(fetch = FetchType.EAGER)
	@Column(name = "PHOTO", columnDefinition = "BLOB", nullable = true)
	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	@Column(name = "BITZONEL", nullable = true)
	public Integer getBitZonel() {
		return bitZonel;
	}

	public void setBitZonel(Integer bitZonel) {
		this.bitZonel = bitZonel;
	}

	/**
	 * Both timestamps are nullable and nothing in this class fills them in, so they hold whatever
	 * the caller or the VO supplied.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME", nullable = true, length = 19)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME", nullable = true, length = 19)
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * isAuthPass is an Integer flag rather than a boolean, so null, zero and any other value pass
	 * unchanged through both conversions.
	 */
	@Column(name = "IS_AUTH_PASS", nullable = true)
	public Integer getIsAuthPass() {
		return isAuthPass;
	}

	public void setIsAuthPass(Integer isAuthPass) {
		this.isAuthPass = isAuthPass;
	}

	@Column(name = "AFFAIRNO", nullable = true, length = 32)
	public String getAffairno() {
		return affairno;
	}

	public void setAffairno(String affairno) {
		this.affairno = affairno;
	}

	@Column(name = "SUID", nullable = true, length = 32)
	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	/**
	 * Apart from the name, this column takes JPA's defaults, so it is nullable and typed by the
	 * provider's default for Integer.
	 */
	@Column(name = "syn_status")
	public Integer getSynStatus() {
		return synStatus;
	}

	public void setSynStatus(Integer synStatus) {
		this.synStatus = synStatus;
	}

	@Column(name = "NATIONALITY", nullable = true, length = 32)
	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	@Lob
	@Column(name = "CIVIL_PARAM", columnDefinition = "CLOB")
	public String getCivilparam() {
		return civilparam;
	}

	public void setCivilparam(String civilparam) {
		this.civilparam = civilparam;
	}

	@Column(name = "CHECKNUM", nullable = true, length = 32)
	public String getCheckNum() {
		return checkNum;
	}

	public void setCheckNum(String checkNum) {
		this.checkNum = checkNum;
	}

	@Column(name = "FOREIGNERSNAME", nullable = true, length = 64)
	public String getForeignersName() {
		return foreignersName;
	}

	public void setForeignersName(String foreignersName) {
		this.foreignersName = foreignersName;
	}

}
