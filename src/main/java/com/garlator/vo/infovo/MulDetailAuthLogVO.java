/*
 * Carries one detailed auth log record, plus extras for reports, as a mutable bean. Raw data (ids,
 * auth type and kind, result code and source, client info, similarity, request IP, sex, province,
 * age group) sits beside String label fields. Two primitive counters, sum and appCount, serve
 * aggregate rows. Accessors pass values through unchanged, and no method here derives a label from
 * its code or formats authTime into authTimeString, so callers must fill both sides.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class MulDetailAuthLogVO extends BaseVO {

	/**
	 * Java serialization compares this id when reading a serialized instance; changing it makes
	 * data written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3407866339431563095L;
	private Integer logId;
	private String appBizsn;
	/**
	 * userInfoVO and appInfoVO are nested beans, while userName, paperType, paperNo and
	 * mobilephone repeat user details as flat fields; nothing keeps them in sync.
	 */
	private UserInfoVO userInfoVO;
	private AppInfoVO appInfoVO;
	private String userName;
	private Integer paperType;
	private String paperNo;
	private String mobilephone;
	private Integer authType;
	private Integer authTypeKind;
	private Date authTime;
	/**
	 * Text form of authTime, set on its own; calling setAuthTime leaves this String as it was.
	 */
	private String authTimeString;
	private Integer result;
	private String ownBizsn;
	private String requestIp;
	private String authData;
	private String resultDesc;
	private String resultCode;
	private String clientType;
	private String clientName;
	/**
	 * Kept as a String, so no numeric parsing or range check happens here.
	 */
	private String similarity;
	private Integer orgId;
	private Integer resultSource;
	private String copyPhoto;
	private Integer sex;
	private String province;
	private String ageGroup;
	
	/**
	 * Primitive ints, unlike the other numeric fields: they start at 0 rather than null, so a row
	 * whose count was never set looks the same as a zero count.
	 */
	private int sum;
	private int appCount;
	
	/**
	 * Label strings for the coded fields above; each one is set independently of its code.
	 */
	private String resultName;
	private String authTypeName;
	private String sexName;
	private String organizationName;
	private String appName;
	private String resultSourceName;
	private String columnName;
	
	public Integer getLogId() {
		return logId;
	}
	public void setLogId(Integer logId) {
		this.logId = logId;
	}
	public String getAppBizsn() {
		return appBizsn;
	}
	public void setAppBizsn(String appBizsn) {
		this.appBizsn = appBizsn;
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
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public Integer getAuthTypeKind() {
		return authTypeKind;
	}
	public void setAuthTypeKind(Integer authTypeKind) {
		this.authTypeKind = authTypeKind;
	}
	public Date getAuthTime() {
		return authTime;
	}
	/**
	 * Stores the Date reference itself and does not update authTimeString.
	 */
	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}
	public Integer getResult() {
		return result;
	}
	public void setResult(Integer result) {
		this.result = result;
	}
	public String getOwnBizsn() {
		return ownBizsn;
	}
	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}
	public String getRequestIp() {
		return requestIp;
	}
	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}
	public String getAuthData() {
		return authData;
	}
	public void setAuthData(String authData) {
		this.authData = authData;
	}
	public String getResultDesc() {
		return resultDesc;
	}
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getSimilarity() {
		return similarity;
	}
	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}
	public Integer getOrgId() {
		return orgId;
	}
	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}
	public Integer getResultSource() {
		return resultSource;
	}
	public void setResultSource(Integer resultSource) {
		this.resultSource = resultSource;
	}
	public String getCopyPhoto() {
		return copyPhoto;
	}
	public void setCopyPhoto(String copyPhoto) {
		this.copyPhoto = copyPhoto;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getAgeGroup() {
		return ageGroup;
	}
	public void setAgeGroup(String ageGroup) {
		this.ageGroup = ageGroup;
	}
	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}
	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
	}
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	/**
	 * The property name is mobilephone with a lower-case p, so mapping by property name treats it
	 * as different from a mobilePhone property.
	 */
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public int getSum() {
		return sum;
	}
	/**
	 * Accepts any int, including negative values, with no overflow or range check.
	 */
	public void setSum(int sum) {
		this.sum = sum;
	}
	public int getAppCount() {
		return appCount;
	}
	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}
	public String getResultName() {
		return resultName;
	}
	public void setResultName(String resultName) {
		this.resultName = resultName;
	}
	public String getAuthTypeName() {
		return authTypeName;
	}
	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}
	public String getSexName() {
		return sexName;
	}
	public void setSexName(String sexName) {
		this.sexName = sexName;
	}
	public String getOrganizationName() {
		return organizationName;
	}
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getResultSourceName() {
		return resultSourceName;
	}
	public void setResultSourceName(String resultSourceName) {
		this.resultSourceName = resultSourceName;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getAuthTimeString() {
		return authTimeString;
	}
	public void setAuthTimeString(String authTimeString) {
		this.authTimeString = authTimeString;
	}
	
	
	
	

}
