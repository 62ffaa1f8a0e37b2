/*
 * Carries one user's full record between the actions and the services: identity, contact and
 * address fields, status, source codes and a nested organization object, plus five untyped
 * extension strings. Every accessor only reads or writes its own field, so coded values and their
 * display names, and paperNo and paperNoHash, stay in step only if callers set both.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 用户信息. idPhoto and photoSource only travel with a new user to its face record; the *Name
 * fields are display text set by the actions. None of these are columns of USER_INFO.
 */
public class UserInfoVO extends BaseVO {

	/**
	 * Boxed, so null until assigned; unboxing a null ID into an int throws NullPointerException.
	 */
	private Integer userId; // 用户ID
	private String userName; // 姓名
	private Integer paperType; // 证件类型
	private String paperNo; // 证件号码
	private String paperNoHash; // 证件号码摘要
	/**
	 * Holds the whole organization object rather than its ID; callers reading its ID must handle a
	 * null organization first.
	 */
	private OrganizationInfoVO organizationInfoVO; // 所属机构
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
	/**
	 * Nothing in this class fills it; it stays null unless a caller or loader sets it.
	 */
	private Date insertTime; // 插入时间
	/**
	 * extend1 to extend5 carry free text with no meaning assigned in this class; treat them as
	 * opaque when copying records.
	 */
	private String extend1;
	private String extend2;
	private String extend3;
	private String extend4;
	private String extend5;
	/**
	 * Together with sourceApp and sourceInterface, records where the user came from as three
	 * separate Integer codes; each has a matching *Name field further down.
	 */
	private Integer sourceWay; // 来源方式
	private Integer sourceApp; // 来源应用
	private Integer sourceInterface; // 来源接口
	private String idPhoto; // 证件照, 只随新增传给人脸信息
	/**
	 * Integer code kept apart from idPhoto; setting one does not set the other.
	 */
	private Integer photoSource; // 证件照来源
	private String statusName; // 状态名称
	private String paperTypeName; // 证件类型名称
	private String sourceWayName; // 来源方式名称
	private String sourceAppName; // 来源应用名称
	private String sourceInterfaceName; // 来源接口名称

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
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

	public String getPaperNoHash() {
		return paperNoHash;
	}

	/**
	 * Accepts any string, including null or one that is not the digest of the current paperNo.
	 */
	public void setPaperNoHash(String paperNoHash) {
		this.paperNoHash = paperNoHash;
	}

	public OrganizationInfoVO getOrganizationInfoVO() {
		return organizationInfoVO;
	}

	/**
	 * Keeps the caller's object itself, so later changes to that organization show through this
	 * user.
	 */
	public void setOrganizationInfoVO(OrganizationInfoVO organizationInfoVO) {
		this.organizationInfoVO = organizationInfoVO;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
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

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns an Integer, so comparing it with == against another Integer compares references
	 * outside the cached range of -128 to 127; compare with equals.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getInsertTime() {
		return insertTime;
	}

	/**
	 * Stores the caller's Date reference, not a copy; mutating that Date afterwards changes this
	 * record's insert time too.
	 */
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getExtend3() {
		return extend3;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	public String getExtend4() {
		return extend4;
	}

	public void setExtend4(String extend4) {
		this.extend4 = extend4;
	}

	public String getExtend5() {
		return extend5;
	}

	public void setExtend5(String extend5) {
		this.extend5 = extend5;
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

	/**
	 * Returns the photo string as stored; this class neither encodes nor checks its content.
	 */
	public String getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}

	public Integer getPhotoSource() {
		return photoSource;
	}

	public void setPhotoSource(Integer photoSource) {
		this.photoSource = photoSource;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getPaperTypeName() {
		return paperTypeName;
	}

	public void setPaperTypeName(String paperTypeName) {
		this.paperTypeName = paperTypeName;
	}

	public String getSourceWayName() {
		return sourceWayName;
	}

	public void setSourceWayName(String sourceWayName) {
		this.sourceWayName = sourceWayName;
	}

	public String getSourceAppName() {
		return sourceAppName;
	}

	public void setSourceAppName(String sourceAppName) {
		this.sourceAppName = sourceAppName;
	}

	public String getSourceInterfaceName() {
		return sourceInterfaceName;
	}

	/**
	 * Plain assignment like every setter here; it does not look up or validate sourceInterface.
	 */
	public void setSourceInterfaceName(String sourceInterfaceName) {
		this.sourceInterfaceName = sourceInterfaceName;
	}
}
