/*
 * Bean describing one app: identity and credentials, owning organization and developer, contact
 * details, check flags with display names, auth and user attribute settings, an image, OAuth
 * settings, a parent id and a redirect URI. All fields are private with plain getters and setters
 * and no validation, so any value, null included, is stored as given.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * Extends BaseVO, which implements Serializable, so instances can be serialized by Java. No
 * serialVersionUID is declared, so adding or removing a field changes the computed version id, and
 * forms written before the change can no longer be read.
 */
public class AppInfoVO extends BaseVO {
	
	/**
	 * appId is a boxed Integer and stays null until set; unboxing it into an int before then
	 * throws NullPointerException.
	 */
	private Integer appId;
	/**
	 * The owning organization is held by reference, and the getter hands back that same object.
	 */
	private OrganizationInfoVO organizationInfoVO;
	private String appCode;
	private String appName;
	private String appPasswd;
	private String appCert;
	private String certDn;
	/**
	 * status, ipCheck, billCheck and authorizeCheck are Integer codes; statusName, ipCheckName,
	 * billCheckName and authorizeCheckName are separate strings that no code here derives from
	 * them, so setting a code leaves its name unchanged.
	 */
	private Integer status;
	/**
	 * The getter returns this same Date, so changing the returned object changes insertTime here.
	 */
	private Date insertTime;
	private String contact;
	private String telephone;
	private String email;
	private Integer ipCheck;
	private Integer accessStyle;
	private String appPath;
	/**
	 * The getter and setter pass the array itself with no copy, so writing into the returned array
	 * changes the image held by this VO.
	 */
	private byte[] appImg;
	private String appImgType;
	private String appDesc;
	/**
	 * authType is a single String; authTypeNames and authTypeCount are further Strings set on
	 * their own, and authTypeCount is text, not a number.
	 */
	private String authType;
	private String allianceAuth;  // 联盟鉴权集合
	/**
	 * userInfoAttr and userInfoAttrNames are likewise two independent strings.
	 */
	private String userInfoAttr;
	/**
	 * rateLimit is a boxed Integer with no range check here, so null, zero and negative values are
	 * all accepted.
	 */
	private Integer rateLimit;
	private Integer billCheck;
	private Integer authorizeCheck;
	private String statusName;
	private String ipCheckName;
	private String authTypeNames;
	private String userInfoAttrNames;
	/**
	 * developerId is a plain Integer id, while the organization is held as a full
	 * OrganizationInfoVO object.
	 */
	private Integer developerId;
	private String billCheckName;
	private String authorizeCheckName;
    private Integer oauthSystemType;//开发者系统类型
    /**
     * oauthSystemTypeName is set on its own and is not derived from oauthSystemType.
     */
    private String oauthSystemTypeName;
    private String wechatAppConfig;//OAUTH系统微信登录配置
    private Integer industryId;//应用行业类型
    private String authTypeCount;
    /**
     * parentId is a boxed Integer and is null until set.
     */
    private Integer parentId;
    /**
     * redirectUri is stored as a plain String; no URI parsing or format check happens here.
     */
    private String redirectUri;


	public Integer getDeveloperId() {
		return developerId;
	}
	public void setDeveloperId(Integer developerId) {
		this.developerId = developerId;
	}
		
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppPasswd() {
		return appPasswd;
	}
	public void setAppPasswd(String appPasswd) {
		this.appPasswd = appPasswd;
	}
	public String getAppCert() {
		return appCert;
	}
	public void setAppCert(String appCert) {
		this.appCert = appCert;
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
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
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
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public byte[] getAppImg() {
		return appImg;
	}
	public void setAppImg(byte[] appImg) {
		this.appImg = appImg;
	}
	public String getAppImgType() {
		return appImgType;
	}
	public void setAppImgType(String appImgType) {
		this.appImgType = appImgType;
	}
	public String getAppDesc() {
		return appDesc;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public String getCertDn() {
		return certDn;
	}
	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}
	public OrganizationInfoVO getOrganizationInfoVO() {
		return organizationInfoVO;
	}
	public void setOrganizationInfoVO(OrganizationInfoVO organizationInfoVO) {
		this.organizationInfoVO = organizationInfoVO;
	}
	public String getIpCheckName() {
		return ipCheckName;
	}
	public void setIpCheckName(String ipCheckName) {
		this.ipCheckName = ipCheckName;
	}
	public String getAuthType() {
		return authType;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public String getAuthTypeNames() {
		return authTypeNames;
	}
	public void setAuthTypeNames(String authTypeNames) {
		this.authTypeNames = authTypeNames;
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
	public String getUserInfoAttrNames() {
		return userInfoAttrNames;
	}
	public void setUserInfoAttrNames(String userInfoAttrNames) {
		this.userInfoAttrNames = userInfoAttrNames;
	}
	public Integer getBillCheck() {
		return billCheck;
	}
	public void setBillCheck(Integer billCheck) {
		this.billCheck = billCheck;
	}
	public String getBillCheckName() {
		return billCheckName;
	}
	public void setBillCheckName(String billCheckName) {
		this.billCheckName = billCheckName;
	}
	public Integer getAuthorizeCheck() {
		return authorizeCheck;
	}
	public void setAuthorizeCheck(Integer authorizeCheck) {
		this.authorizeCheck = authorizeCheck;
	}
	public String getAuthorizeCheckName() {
		return authorizeCheckName;
	}
	public void setAuthorizeCheckName(String authorizeCheckName) {
		this.authorizeCheckName = authorizeCheckName;
	}
	public Integer getOauthSystemType() {
		return oauthSystemType;
	}
	public void setOauthSystemType(Integer oauthSystemType) {
		this.oauthSystemType = oauthSystemType;
	}
	public String getOauthSystemTypeName() {
		return oauthSystemTypeName;
	}
	public void setOauthSystemTypeName(String oauthSystemTypeName) {
		this.oauthSystemTypeName = oauthSystemTypeName;
	}

	public String getAllianceAuth() {
		return allianceAuth;
	}
	public void setAllianceAuth(String allianceAuth) {
		this.allianceAuth = allianceAuth;
	}
	public String getWechatAppConfig() {
		return wechatAppConfig;
	}
	public void setWechatAppConfig(String wechatAppConfig) {
		this.wechatAppConfig = wechatAppConfig;
	}

	public Integer getIndustryId() {
		return industryId;
	}
	public void setIndustryId(Integer industryId) {
		this.industryId = industryId;
	}

	public String getAuthTypeCount() {
		return authTypeCount;
	}

	public void setAuthTypeCount(String authTypeCount) {
		this.authTypeCount = authTypeCount;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}
}
