/*
 * Maps a row of foreign_user_info to a JPA entity and converts it to and from ForeignUserInfoVO.
 * The entity holds a name, paper type and number, contacts, status, validity dates, photos, source
 * codes and nation. convertVO and the VO constructor each copy all twenty-one properties one by
 * one, and they convert the optional organisation through OrganizationInfo in both directions, so
 * a round trip keeps the id and every value. Mappings sit on the getters, so the provider goes
 * through the getter and setter pairs. A new property needs a mapped getter and a line in both
 * copy methods, or one of the conversion paths will drop it.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.ForeignUserInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "foreign_user_info")
public class ForeignUserInfo implements Serializable {

	// field
	private Integer foreignUserId;
	/**
	 * ORG_ID carries no nullable flag, so a foreign user may exist without an organisation, and
	 * both copy methods pass a null organisation straight through.
	 */
	private OrganizationInfo organizationInfo;
	private String userName;
	private Integer paperType;
	private String paperNo;
	private String mobilephone;
	private String telephone;
	private String email;
	private Integer status;
	private Date insertTime;
	/**
	 * beforeDate and afterDate are stored as timestamps and, like insertTime, are declared
	 * non-nullable, so all three must be set before an insert.
	 */
	private Date beforeDate;
	private Date afterDate;
	/**
	 * cardValidityType is free text capped at 12 characters by its column, while cardValidity is a
	 * required integer.
	 */
	private String cardValidityType;
	private Integer cardValidity;
	private String facePhoto;
	private String idPhoto;
	/**
	 * The three source codes are plain integers with no constraint in the mapping; this class
	 * stores them as given and gives their values no meaning.
	 */
	private Integer sourceWay;
	private Integer sourceApp;
	private Integer sourceInterface;
	private String nation;
	private String nationAlphabet;

	// constructor
	public ForeignUserInfo() {}

	// method
	public ForeignUserInfoVO convertVO() {
		ForeignUserInfoVO foreignUserInfoVO = new ForeignUserInfoVO();
		foreignUserInfoVO.setForeignUserId(this.foreignUserId);
		// The organisation goes through its own convertVO. Because the association is LAZY, this
		// may load the organisation row, so it needs an open persistence context whenever an
		// organisation is set.
		foreignUserInfoVO.setOrganizationInfoVO(organizationInfo == null ? null : organizationInfo.convertVO());
		foreignUserInfoVO.setUserName(this.userName);
		foreignUserInfoVO.setPaperType(this.paperType);
		foreignUserInfoVO.setPaperNo(this.paperNo);
		foreignUserInfoVO.setMobilephone(this.mobilephone);
		foreignUserInfoVO.setTelephone(this.telephone);
		foreignUserInfoVO.setEmail(this.email);
		foreignUserInfoVO.setStatus(this.status);
		foreignUserInfoVO.setInsertTime(this.insertTime);
		foreignUserInfoVO.setBeforeDate(this.beforeDate);
		foreignUserInfoVO.setAfterDate(this.afterDate);
		foreignUserInfoVO.setCardValidityType(this.cardValidityType);
		foreignUserInfoVO.setCardValidity(this.cardValidity);
		foreignUserInfoVO.setFacePhoto(this.facePhoto);
		foreignUserInfoVO.setIdPhoto(this.idPhoto);
		foreignUserInfoVO.setSourceApp(this.sourceApp);
		foreignUserInfoVO.setSourceInterface(this.sourceInterface);
		foreignUserInfoVO.setSourceWay(this.sourceWay);
		foreignUserInfoVO.setNation(this.nation);
		foreignUserInfoVO.setNationAlphabet(this.nationAlphabet);
		return foreignUserInfoVO;
	}

	/**
	 * A null VO yields an entity with every field null. Otherwise the VO's id is kept, so a VO
	 * from convertVO passed back in refers to the same row, while a null id lets
	 * SEQ_FOREIGN_USER_INFO supply one on persist.
	 */
	public ForeignUserInfo(ForeignUserInfoVO foreignUserInfoVO) {
		if (foreignUserInfoVO != null) {
			this.foreignUserId = foreignUserInfoVO.getForeignUserId();
			this.organizationInfo = foreignUserInfoVO.getOrganizationInfoVO() == null ? null : new OrganizationInfo(foreignUserInfoVO.getOrganizationInfoVO());
			this.userName = foreignUserInfoVO.getUserName();
			this.paperType = foreignUserInfoVO.getPaperType();
			this.paperNo = foreignUserInfoVO.getPaperNo();
			this.mobilephone = foreignUserInfoVO.getMobilephone();
			this.telephone = foreignUserInfoVO.getTelephone();
			this.email = foreignUserInfoVO.getEmail();
			this.status = foreignUserInfoVO.getStatus();
			this.insertTime = foreignUserInfoVO.getInsertTime();
			this.beforeDate = foreignUserInfoVO.getBeforeDate();
			this.afterDate = foreignUserInfoVO.getAfterDate();
			this.cardValidityType = foreignUserInfoVO.getCardValidityType();
			this.cardValidity = foreignUserInfoVO.getCardValidity();
			this.facePhoto = foreignUserInfoVO.getFacePhoto();
			this.idPhoto = foreignUserInfoVO.getIdPhoto();
			this.sourceApp = foreignUserInfoVO.getSourceApp();
			this.sourceInterface = foreignUserInfoVO.getSourceInterface();
			this.sourceWay = foreignUserInfoVO.getSourceWay();
			this.nation = foreignUserInfoVO.getNation();
			this.nationAlphabet = foreignUserInfoVO.getNationAlphabet();
		}
	}

	// getter && setter
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_FOREIGN_USER_INFO")
	@SequenceGenerator(name = "SEQ_FOREIGN_USER_INFO", sequenceName = "SEQ_FOREIGN_USER_INFO", allocationSize = 1)
	@Column(name = "FOREIGN_USER_ID", unique = true, nullable = false)
	public Integer getForeignUserId() {
		return foreignUserId;
	}
	public void setForeignUserId(Integer foreignUserId) {
		this.foreignUserId = foreignUserId;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "ORG_ID")
	public OrganizationInfo getOrganizationInfo() {
		return organizationInfo;
	}

	public void setOrganizationInfo(OrganizationInfo organizationInfo) {
		this.organizationInfo = organizationInfo;
	}

	/**
	 * userName is required and capped at 50 characters. paperNo, telephone and email below are
	 * capped at 32, 16 and 32. These limits live only in the column mappings, and the setters do
	 * not check them.
	 */
	@Column(name = "USER_NAME", nullable = false, length = 50)
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Column(name = "PAPER_TYPE")
	public Integer getPaperType() {
		return paperType;
	}
	public void setPaperType(Integer paperType) {
		this.paperType = paperType;
	}

	@Column(name = "PAPER_NO", length = 32)
	public String getPaperNo() {
		return paperNo;
	}
	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	@Column(name = "TELEPHONE", length = 16)
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Column(name = "MOBILEPHONE")
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	@Column(name = "EMAIL", length = 32)
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 19)
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "BEFORE_DATE", nullable = false, length = 19)
	public Date getBeforeDate() {
		return beforeDate;
	}
	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AFTER_DATE", nullable = false, length = 19)
	public Date getAfterDate() {
		return afterDate;
	}
	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}

	@Column(name = "CARD_VALIDITY_TYPE", length = 12)
	public String getCardValidityType() {
		return cardValidityType;
	}
	public void setCardValidityType(String cardValidityType) {
		this.cardValidityType = cardValidityType;
	}

	@Column(name = "CARD_VALIDITY", nullable = false)
	public Integer getCardValidity() {
		return cardValidity;
	}
	public void setCardValidity(Integer cardValidity) {
		this.cardValidity = cardValidity;
	}

	/**
	 * Both photos are held as text in CLOB columns with no length cap and are copied unchanged by
	 * the converters.
	 */
	@Column(name = "FACE_PHOTO",columnDefinition="CLOB")
	public String getFacePhoto() {
		return facePhoto;
	}
	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	@Column(name = "ID_PHOTO",columnDefinition="CLOB")
	public String getIdPhoto() {
		return idPhoto;
	}
	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}

	@Column(name = "SOURCE_WAY")
	public Integer getSourceWay() {
		return sourceWay;
	}
	public void setSourceWay(Integer sourceWay) {
		this.sourceWay = sourceWay;
	}

	@Column(name = "SOURCE_APP")
	public Integer getSourceApp() {
		return sourceApp;
	}
	public void setSourceApp(Integer sourceApp) {
		this.sourceApp = sourceApp;
	}

	@Column(name = "SOURCE_INTERFACE")
	public Integer getSourceInterface() {
		return sourceInterface;
	}
	public void setSourceInterface(Integer sourceInterface) {
		this.sourceInterface = sourceInterface;
	}

	/**
	 * nation and nationAlphabet carry no constraints in their mappings and may be null.
	 */
	@Column(name = "NATION")
	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}
	@Column(name = "NATION_ALPHABET")
	public String getNationAlphabet() {
		return nationAlphabet;
	}

	public void setNationAlphabet(String nationAlphabet) {
		this.nationAlphabet = nationAlphabet;
	}
}
