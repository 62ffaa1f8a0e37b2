/*
 * JPA entity for the APP_INFO table describing one registered application: credentials, contact
 * data, an image, access and auth settings, its organization, allowed IPs and linked operators.
 * The VO constructor and convertVO copy scalar fields one to one in both directions and convert
 * the organization through its own VO, but neither touches the IP or operator sets. Annotations
 * sit on the getters, so the provider reads and writes state through these accessors.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AppInfoVO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "APP_INFO")
public class AppInfo implements Serializable
{

	/**
	 * Filled from the SEQ_APP_INFO sequence on insert, as mapped on getAppId.
	 */
	private Integer appId;
	/**
	 * Required by the non-null ORG_ID join column and fetched lazily.
	 */
	private OrganizationInfo organizationInfo;
	private String appCode;
	private String appName;
	private String appPasswd;
	private String appCert;
	private String certDn;
	private Integer status;
	private Date insertTime;
	private String contact;
	private String telephone;
	private String email;
	private Integer ipCheck;
	private Integer accessStyle;
	private String appPath;
	/**
	 * Raw image bytes mapped to a BLOB column.
	 */
	private byte[] appImg;
	private String appImgType;
	private String appDesc;
	private String authType;
	private String allianceAuth;
	private String userInfoAttr;
	private Integer rateLimit;
	private Integer billCheck;
	private Integer authorizeCheck;
	private Integer oauthSystemType;     //oauth系统类型
	private String wechatAppConfig;      //微信APP配置信息保存字段
	private Integer industryId;          //所属行业ID
	private String authTypeCount;        //授权方式统计
	private Integer parentId;            //上级ID
	private String redirectUri;          //重定向地址（回调地址）

	/**
	 * Both sets start empty rather than null, so a new instance can be iterated or added to at
	 * once.
	 */
	private Set<AppIp> appIps = new HashSet<AppIp>(0);
	private Set<OperatorInfo> operatorInfos = new HashSet<OperatorInfo>(0);
	
	public AppInfo(){}
	
	/**
	 * Builds an unsaved entity from the VO; a null VO yields an instance whose scalars are all
	 * null and whose sets are empty.
	 */
	public AppInfo(AppInfoVO appInfoVO) {
		super();
		if(appInfoVO != null){
			this.contact = appInfoVO.getContact();
			this.email = appInfoVO.getEmail();
			this.insertTime = appInfoVO.getInsertTime();
			this.status = appInfoVO.getStatus();
			this.appCert = appInfoVO.getAppCert();
			this.appCode = appInfoVO.getAppCode();
			this.appId = appInfoVO.getAppId();
			this.appName = appInfoVO.getAppName();
			this.appPasswd = appInfoVO.getAppPasswd();
			this.telephone = appInfoVO.getTelephone();
			this.certDn = appInfoVO.getCertDn();
			this.ipCheck = appInfoVO.getIpCheck();
			this.appDesc = appInfoVO.getAppDesc();
			this.appImg = appInfoVO.getAppImg();
			this.appImgType = appInfoVO.getAppImgType();
			this.appPath = appInfoVO.getAppPath();
			this.accessStyle = appInfoVO.getAccessStyle();
			this.authType = appInfoVO.getAuthType();
			// A null alliance value becomes a single space, e.g. null gives " " while "" stays "",
			// so this path never writes null to ALLIANCE_AUTH.
			this.allianceAuth = appInfoVO.getAllianceAuth() == null? " ": appInfoVO.getAllianceAuth();  //空值时取默认值空格
			this.userInfoAttr = appInfoVO.getUserInfoAttr();
			this.rateLimit = appInfoVO.getRateLimit();
			this.billCheck = appInfoVO.getBillCheck();
			this.authorizeCheck = appInfoVO.getAuthorizeCheck();
			// Creates a new OrganizationInfo from the nested VO rather than loading one, so a null
			// nested VO leaves the required organization unset.
			this.organizationInfo = appInfoVO.getOrganizationInfoVO() == null? null: new OrganizationInfo(appInfoVO.getOrganizationInfoVO());
			this.oauthSystemType = appInfoVO.getOauthSystemType();
			this.wechatAppConfig = appInfoVO.getWechatAppConfig();
			this.industryId = appInfoVO.getIndustryId();
			this.authTypeCount = appInfoVO.getAuthTypeCount();
			this.parentId = appInfoVO.getParentId();
			this.redirectUri = appInfoVO.getRedirectUri();
		}
	}
	
	/**
	 * The IP and operator sets are not converted, and a null allianceAuth is again reported as one
	 * space.
	 */
	public AppInfoVO convertVO(){
		AppInfoVO appInfoVO = new AppInfoVO();
		
		appInfoVO.setContact(this.contact);
		appInfoVO.setEmail(this.email);
		
		appInfoVO.setInsertTime(this.insertTime);
		appInfoVO.setStatus(this.status);
		appInfoVO.setAppCert(this.appCert);
		appInfoVO.setAppCode(this.appCode);
		appInfoVO.setAppId(this.appId);
		appInfoVO.setAppName(this.appName);
		appInfoVO.setAppPasswd(this.appPasswd);
		appInfoVO.setTelephone(this.telephone);
		appInfoVO.setCertDn(this.certDn);
		appInfoVO.setIpCheck(this.ipCheck);
		
		appInfoVO.setAppDesc(this.appDesc);
		appInfoVO.setAppImg(this.appImg);
		appInfoVO.setAppImgType(this.appImgType);
		appInfoVO.setAppPath(this.appPath);
		appInfoVO.setAccessStyle(this.accessStyle);
		appInfoVO.setAuthType(this.authType);
		appInfoVO.setAllianceAuth(this.allianceAuth == null? " ": this.allianceAuth);
		
		appInfoVO.setUserInfoAttr(this.userInfoAttr);
		appInfoVO.setRateLimit(this.rateLimit);
		appInfoVO.setBillCheck(this.billCheck);
		appInfoVO.setAuthorizeCheck(this.authorizeCheck);
		// Converts the organization through its own convertVO, which reads the lazily fetched
		// association.
		appInfoVO.setOrganizationInfoVO(this.organizationInfo == null? null :this.organizationInfo.convertVO());
		appInfoVO.setOauthSystemType(this.oauthSystemType);
		appInfoVO.setWechatAppConfig(this.wechatAppConfig);
		appInfoVO.setIndustryId(this.industryId);
		appInfoVO.setAuthTypeCount(this.authTypeCount);
		appInfoVO.setParentId(this.parentId);
		appInfoVO.setRedirectUri(this.redirectUri);

		return appInfoVO;
	}
	
	/**
	 * allocationSize 1 makes each insert take exactly one sequence value, so IDs follow the
	 * database sequence with no block reserved in memory.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_APP_INFO")
	@SequenceGenerator(name = "SEQ_APP_INFO", sequenceName = "SEQ_APP_INFO", allocationSize = 1)
	@Column(name = "APP_ID", unique = true, nullable = false)
	public Integer getAppId()
	{
		return appId;
	}

	public void setAppId(Integer appId)
	{
		this.appId = appId;
	}
	
	@Column(name = "APP_CODE", nullable = false, length = 32)
	public String getAppCode()
	{
		return appCode;
	}

	public void setAppCode(String appCode)
	{
		this.appCode = appCode;
	}
	
	@Column(name = "APP_NAME", nullable = false, length = 128)
	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}
	
	/**
	 * Non-null and at most 32 characters, like APP_CODE.
	 */
	@Column(name = "APP_PASSWD", nullable = false, length = 32)
	public String getAppPasswd()
	{
		return appPasswd;
	}

	public void setAppPasswd(String appPasswd)
	{
		this.appPasswd = appPasswd;
	}
	
	@Lob
	@Column(name = "APP_CERT", columnDefinition = "CLOB")
	public String getAppCert()
	{
		return appCert;
	}

	public void setAppCert(String appCert)
	{
		this.appCert = appCert;
	}
	
	@Column(name = "STATUS", nullable = false)
	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}
	
	/**
	 * TIMESTAMP keeps both date and time; the column is non-null, so insertTime must be set before
	 * persisting.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 19)
	public Date getInsertTime()
	{
		return insertTime;
	}

	public void setInsertTime(Date insertTime)
	{
		this.insertTime = insertTime;
	}
	
	@Column(name = "CONTACT", length = 32)
	public String getContact()
	{
		return contact;
	}

	public void setContact(String contact)
	{
		this.contact = contact;
	}
	
	@Column(name = "TELEPHONE", length = 32)
	public String getTelephone()
	{
		return telephone;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}
	
	@Column(name = "EMAIL", length = 64)
	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}
	
	/**
	 * Inverse side: AppIp.appInfo owns the foreign key, so adding to this set alone writes
	 * nothing, and each AppIp must point at this AppInfo.
	 */
	@OneToMany(fetch=FetchType.LAZY, mappedBy="appInfo")
	public Set<AppIp> getAppIps() {
		return appIps;
	}

	public void setAppIps(Set<AppIp> appIps) {
		this.appIps = appIps;
	}
	
	/**
	 * Non-null column, so ipCheck must be set before persisting.
	 */
	@Column(name = "IP_CHECK", nullable = false)
	public Integer getIpCheck() {
		return ipCheck;
	}

	public void setIpCheck(Integer ipCheck) {
		this.ipCheck = ipCheck;
	}
	
	@Column(name = "CERT_DN", length = 128)
	public String getCertDn() {
		return certDn;
	}

	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}
	
	/**
	 * Owning side of the organization link; ORG_ID is non-null and the organization is fetched
	 * lazily.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="ORG_ID", nullable = false)
	public OrganizationInfo getOrganizationInfo() {
		return organizationInfo;
	}

	public void setOrganizationInfo(OrganizationInfo organizationInfo) {
		this.organizationInfo = organizationInfo;
	}

	@Column(name = "ACCESS_STYLE")
	public Integer getAccessStyle() {
		return accessStyle;
	}

	public void setAccessStyle(Integer accessStyle) {
		this.accessStyle = accessStyle;
	}
	
	@Column(name = "APP_PATH", length = 128)
	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	
	@Column(name="APP_IMG_TYPE", length = 32)
	public String getAppImgType() {
		return appImgType;
	}

	public void setAppImgType(String appImgType) {
		this.appImgType = appImgType;
	}

	@Column(name = "APP_DESC", length = 128)
	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

   
	/**
	 * Basic EAGER keeps the image bytes loaded together with the rest of the row.
	 */
	@Lob
	@Basic(fetch = FetchType.EAGER)
	@Column(name = "APP_IMG", columnDefinition="BLOB", nullable = true)
	public byte[] getAppImg() {
		return appImg;
	}

	public void setAppImg(byte[] appImg) {
		this.appImg = appImg;
	}
	
	/**
	 * The authType property maps to the AUTH_TYPE_V2 column, up to 512 characters.
	 */
	@Column(name="AUTH_TYPE_V2", length = 512)
	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}
	
	/**
	 * Unlike the VO constructor and convertVO, this getter and its setter pass null through
	 * unchanged.
	 */
	@Column(name = "ALLIANCE_AUTH", length = 256)
	public String getAllianceAuth() {
		return this.allianceAuth;
	}

	public void setAllianceAuth(String allianceAuth) {
		this.allianceAuth = allianceAuth;
	}

	/**
	 * No length is given, so the provider's default string column length applies;
	 * WECHAT_APP_CONFIG is mapped the same way.
	 */
	@Column(name="USER_INFO_ATTR")
	public String getUserInfoAttr() {
		return userInfoAttr;
	}

	public void setUserInfoAttr(String userInfoAttr) {
		this.userInfoAttr = userInfoAttr;
	}

	@Column(name="RATE_LIMIT")
	public Integer getRateLimit() {
		return rateLimit;
	}

	public void setRateLimit(Integer rateLimit) {
		this.rateLimit = rateLimit;
	}

	@Column(name="BILL_CHECK")
	public Integer getBillCheck() {
		return billCheck;
	}

	public void setBillCheck(Integer billCheck) {
		this.billCheck = billCheck;
	}

	@Column(name="AUTHORIZE_CHECK")
	public Integer getAuthorizeCheck() {
		return authorizeCheck;
	}

	public void setAuthorizeCheck(Integer authorizeCheck) {
		this.authorizeCheck = authorizeCheck;
	}
	
	/**
	 * Inverse side owned by OperatorInfo.appInfos. Persisting, merging or refreshing an AppInfo
	 * does the same to its linked operators; removing it does not remove them.
	 */
	@ManyToMany(mappedBy="appInfos", cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
	public Set<OperatorInfo> getOperatorInfos() {
		return operatorInfos;
	}

	public void setOperatorInfos(Set<OperatorInfo> operatorInfos) {
		this.operatorInfos = operatorInfos;
	}
	
	@Column(name="OAUTH_SYSTEM_TYPE")
	public Integer getOauthSystemType() {
		return oauthSystemType;
	}

	public void setOauthSystemType(Integer oauthSystemType) {
		this.oauthSystemType = oauthSystemType;
	}
	
	@Column(name="WECHAT_APP_CONFIG")
	public String getWechatAppConfig() {
		return wechatAppConfig;
	}

	public void setWechatAppConfig(String wechatAppConfig) {
		this.wechatAppConfig = wechatAppConfig;
	}
	
	/**
	 * industryId and parentId are stored as plain numbers, not as mapped associations.
	 */
	@Column(name="INDUSTRY_ID")
	public Integer getIndustryId() {
		return industryId;
	}

	public void setIndustryId(Integer industryId) {
		this.industryId = industryId;
	}
	
	@Column(name="AUTH_TYPE_COUNT", length = 256)
	public String getAuthTypeCount() {
		return authTypeCount;
	}

	public void setAuthTypeCount(String authTypeCount) {
		this.authTypeCount = authTypeCount;
	}
	
	@Column(name="PARENT_ID")
	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
	
	/**
	 * Up to 256 characters, like AUTH_TYPE_COUNT; the VO constructor and convertVO carry it over
	 * unchanged.
	 */
	@Column(name="REDIRECT_URI", length = 256)
	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

}
