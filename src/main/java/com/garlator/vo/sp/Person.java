/*
 * User details nested under the Person key of certificate, face and SMS requests: name and ID
 * number, contact details, address parts, unit, department and an extension string. Each of the
 * twelve fields is bound by Jackson to a capitalized key set identically on its getter and setter,
 * so the JSON uses PersonName, PersonID, Mobilephone and so on. All fields are Strings with no
 * validation, so the formats of phone numbers, ID numbers and postcodes are not checked here.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 认证用户信息
 */
public class Person extends BaseVO {

	private String personName;// 姓名
	private String personID;// 证件号码
	private String mobilephone;// 手机号码
	private String telephone;// 电话
	private String email;// 邮箱
	private String address;// 地址
	private String city;// 城市
	private String province;// 省份
	private String postcode;// 邮编
	private String unit;// 单位
	private String department;// 部门
	/**
	 * Free text. Any structure inside it is agreed between sender and reader, not enforced here.
	 */
	private String extend;// 扩展信息

	@JsonProperty("PersonName")
	public String getPersonName() {
		return personName;
	}

	@JsonProperty("PersonName")
	public void setPersonName(String personName) {
		this.personName = personName;
	}

	@JsonProperty("PersonID")
	public String getPersonID() {
		return personID;
	}

	@JsonProperty("PersonID")
	public void setPersonID(String personID) {
		this.personID = personID;
	}

	/**
	 * The key is Mobilephone with a lower-case p. A body that sends MobilePhone does not bind to
	 * this field.
	 */
	@JsonProperty("Mobilephone")
	public String getMobilephone() {
		return mobilephone;
	}

	@JsonProperty("Mobilephone")
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	@JsonProperty("Telephone")
	public String getTelephone() {
		return telephone;
	}

	@JsonProperty("Telephone")
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@JsonProperty("Email")
	public String getEmail() {
		return email;
	}

	@JsonProperty("Email")
	public void setEmail(String email) {
		this.email = email;
	}

	@JsonProperty("Address")
	public String getAddress() {
		return address;
	}

	@JsonProperty("Address")
	public void setAddress(String address) {
		this.address = address;
	}

	@JsonProperty("City")
	public String getCity() {
		return city;
	}

	@JsonProperty("City")
	public void setCity(String city) {
		this.city = city;
	}

	@JsonProperty("Province")
	public String getProvince() {
		return province;
	}

	@JsonProperty("Province")
	public void setProvince(String province) {
		this.province = province;
	}

	@JsonProperty("Postcode")
	public String getPostcode() {
		return postcode;
	}

	@JsonProperty("Postcode")
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	@JsonProperty("Unit")
	public String getUnit() {
		return unit;
	}

	@JsonProperty("Unit")
	public void setUnit(String unit) {
		this.unit = unit;
	}

	@JsonProperty("Department")
	public String getDepartment() {
		return department;
	}

	@JsonProperty("Department")
	public void setDepartment(String department) {
		this.department = department;
	}

	@JsonProperty("Extend")
	public String getExtend() {
		return extend;
	}

	@JsonProperty("Extend")
	public void setExtend(String extend) {
		this.extend = extend;
	}
}
