/*
 * Holds one sub-application's attributes together with the operation code and transaction id of a
 * sync request about it. Every field is read and written only through its plain getter and setter,
 * with no validation, defaulting or copying. Any field that is never set reads back as null.
 */
package com.garlator.vo.sync;

public class SubAppInfoParam {
	private String parentAppCode;  // 父应用标识
	private String subAppName;  // 子应用名称
	private String subAppCode;  // 子应用标识
	/**
	 * Stored and returned exactly as the setter receives it; this class applies no hashing or
	 * masking of its own.
	 */
	private String subAppPasswd;  // 子应用密码
	/**
	 * The numeric codes use Integer rather than int, so null can mean "not supplied" apart from a
	 * real 0, but unboxing a null into an int throws NullPointerException.
	 */
	private Integer status;  // 应用状态
	private String contact;  // 联系人姓名
	private String telephone;  // 联系人手机号
	private String email;  // 联系人邮箱
	private Integer ipCheck;  // IP校验
	private Integer accessStyle;  // 接入类型
	private String authType;  // 授权方式
	private String userInfoAttr;  // 用户信息属性
	private Integer rateLimit;  // 速率
	private Integer authorizeCheck;  // 子应用授权验证登录
	private String redirectUri;  // 重定向链接
	
	/**
	 * Unlike the fields above, these two describe the sync operation rather than the
	 * sub-application, so one object carries both the data and the action to apply to it.
	 */
	private Integer syncType; //操作类型码
	private String transactionId;   //交易ID
    

	public String getParentAppCode() {
		return parentAppCode;
	}
	public void setParentAppCode(String parentAppCode) {
		this.parentAppCode = parentAppCode;
	}
	public String getSubAppName() {
		return subAppName;
	}
	public void setSubAppName(String subAppName) {
		this.subAppName = subAppName;
	}
	public String getSubAppCode() {
		return subAppCode;
	}
	public void setSubAppCode(String subAppCode) {
		this.subAppCode = subAppCode;
	}
	public String getSubAppPasswd() {
		return subAppPasswd;
	}
	public void setSubAppPasswd(String subAppPasswd) {
		this.subAppPasswd = subAppPasswd;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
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
 
	public Integer getIpCheck() {
		return ipCheck;
	}
	public void setIpCheck(Integer ipCheck) {
		this.ipCheck = ipCheck;
	}
	public Integer getAccessStyle() {
		return accessStyle;
	}
	public void setAccessStyle(Integer accessStyle) {
		this.accessStyle = accessStyle;
	}
	public String getAuthType() {
		return authType;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public String getUserInfoAttr() {
		return userInfoAttr;
	}
	public void setUserInfoAttr(String userInfoAttr) {
		this.userInfoAttr = userInfoAttr;
	}
	public Integer getRateLimit() {
		return rateLimit;
	}
	public void setRateLimit(Integer rateLimit) {
		this.rateLimit = rateLimit;
	}
	public Integer getAuthorizeCheck() {
		return authorizeCheck;
	}
	public void setAuthorizeCheck(Integer authorizeCheck) {
		this.authorizeCheck = authorizeCheck;
	}
	public String getRedirectUri() {
		return redirectUri;
	}
	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}
	public Integer getSyncType() {
		return syncType;
	}
	public void setSyncType(Integer syncType) {
		this.syncType = syncType;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
	
	
}
