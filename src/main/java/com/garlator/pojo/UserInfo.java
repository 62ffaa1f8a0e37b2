package com.garlator.pojo;

import com.garlator.vo.infovo.UserInfoVO;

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

/**
 * 用户信息 (USER_INFO). Other entities (CertInfo, FaceInfo, UserAuthInfo, AuthLog...) refer to it
 * through USER_ID; it keeps no collection of them.
 */
@Entity
@Table(name = "USER_INFO")
public class UserInfo implements Serializable {

	private Integer userId; // 用户ID
	private String userName; // 姓名
	private Integer paperType; // 证件类型
	private String paperNo; // 证件号码
	private String paperNoHash; // 证件号码摘要
	private OrganizationInfo organizationInfo; // 所属机构
	private String province; // 省
	private String city; // 市
	private String unit; // 单位
	private String department; // 部门
	private String mobilephone; // 手机号码
	private String telephone; // 电话
	private String fax; // 传真
	private String address; // 地址
	private String postCode; // 邮编
	private String email; // 邮箱
	private Integer status; // 状态
	private Date insertTime; // 插入时间
	private String extend1;
	private String extend2;
	private String extend3;
	private String extend4;
	private String extend5;
	private Integer sourceWay; // 来源方式
	private Integer sourceApp; // 来源应用
	private Integer sourceInterface; // 来源接口
	private Integer userType; // 用户类型

	public UserInfo() {
	}

	/**
	 * A null VO leaves every field null. The organization becomes a new OrganizationInfo built from
	 * its VO, not a loaded entity.
	 */
	public UserInfo(UserInfoVO vo) {
		if (vo != null) {
			this.userId = vo.getUserId();
			this.userName = vo.getUserName();
			this.paperType = vo.getPaperType();
			this.paperNo = vo.getPaperNo();
			this.paperNoHash = vo.getPaperNoHash();
			this.province = vo.getProvince();
			this.city = vo.getCity();
			this.unit = vo.getUnit();
			this.department = vo.getDepartment();
			this.mobilephone = vo.getMobilephone();
			this.telephone = vo.getTelephone();
			this.fax = vo.getFax();
			this.address = vo.getAddress();
			this.postCode = vo.getPostCode();
			this.email = vo.getEmail();
			this.status = vo.getStatus();
			this.insertTime = vo.getInsertTime();
			this.extend1 = vo.getExtend1();
			this.extend2 = vo.getExtend2();
			this.extend3 = vo.getExtend3();
			this.extend4 = vo.getExtend4();
			this.extend5 = vo.getExtend5();
			this.sourceWay = vo.getSourceWay();
			this.sourceApp = vo.getSourceApp();
			this.sourceInterface = vo.getSourceInterface();
			this.organizationInfo = vo.getOrganizationInfoVO() == null ? null : new OrganizationInfo(vo.getOrganizationInfoVO());
		}
	}

	/**
	 * organizationInfo is lazy, so this must run while the session is open.
	 */
	public UserInfoVO convertVO() {
		UserInfoVO vo = new UserInfoVO();
		vo.setUserId(this.userId);
		vo.setUserName(this.userName);
		vo.setPaperType(this.paperType);
		vo.setPaperNo(this.paperNo);
		vo.setPaperNoHash(this.paperNoHash);
		vo.setProvince(this.province);
		vo.setCity(this.city);
		vo.setUnit(this.unit);
		vo.setDepartment(this.department);
		vo.setMobilephone(this.mobilephone);
		vo.setTelephone(this.telephone);
		vo.setFax(this.fax);
		vo.setAddress(this.address);
		vo.setPostCode(this.postCode);
		vo.setEmail(this.email);
		vo.setStatus(this.status);
		vo.setInsertTime(this.insertTime);
		vo.setExtend1(this.extend1);
		vo.setExtend2(this.extend2);
		vo.setExtend3(this.extend3);
		vo.setExtend4(this.extend4);
		vo.setExtend5(this.extend5);
		vo.setSourceWay(this.sourceWay);
		vo.setSourceApp(this.sourceApp);
		vo.setSourceInterface(this.sourceInterface);
		vo.setOrganizationInfoVO(this.organizationInfo == null ? null : this.organizationInfo.convertVO());
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_USER_INFO")
	@SequenceGenerator(name = "SEQ_USER_INFO", sequenceName = "SEQ_USER_INFO", allocationSize = 1)
	@Column(name = "USER_ID", unique = true, nullable = false)
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Column(name = "USER_NAME", length = 256)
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

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ORG_ID")
	public OrganizationInfo getOrganizationInfo() {
		return organizationInfo;
	}

	public void setOrganizationInfo(OrganizationInfo organizationInfo) {
		this.organizationInfo = organizationInfo;
	}

	@Column(name = "PROVINCE", length = 64)
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@Column(name = "CITY", length = 64)
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Column(name = "UNIT", length = 128)
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Column(name = "DEPARTMENT", length = 128)
	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	@Column(name = "MOBILEPHONE", length = 32)
	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	@Column(name = "TELEPHONE", length = 32)
	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Column(name = "FAX", length = 32)
	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	@Column(name = "ADDRESS", length = 256)
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Column(name = "POST_CODE", length = 16)
	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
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
	@Column(name = "INSERT_TIME", length = 26)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	@Column(name = "EXTEND1", length = 256)
	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	@Column(name = "EXTEND2", length = 256)
	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	@Column(name = "EXTEND3", length = 256)
	public String getExtend3() {
		return extend3;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	@Column(name = "EXTEND4", length = 256)
	public String getExtend4() {
		return extend4;
	}

	public void setExtend4(String extend4) {
		this.extend4 = extend4;
	}

	@Column(name = "EXTEND5", length = 256)
	public String getExtend5() {
		return extend5;
	}

	public void setExtend5(String extend5) {
		this.extend5 = extend5;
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
	 * Only the user query filters on it (t.userType); the VO does not carry it, so an update
	 * built from a VO writes null here.
	 */
	@Column(name = "USER_TYPE")
	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}
}
