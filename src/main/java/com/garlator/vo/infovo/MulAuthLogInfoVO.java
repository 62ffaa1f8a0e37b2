/*
 * Mutable bean for one multi-auth log entry: its logId, a String of related auth log ids, type
 * codes, a result code with its description and label, the linked AppInfoVO and UserInfoVO, and
 * flat user fields (name, paper type and number, mobile phone). Accessors only read and write
 * fields. Nothing keeps the flat user fields in step with userInfoVO, so a caller may fill either,
 * or both.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class MulAuthLogInfoVO extends BaseVO{
	private Integer logId;          
	/**
	 * Held as a single String rather than a list, so any splitting or joining of several ids is
	 * left to the code that writes or reads it.
	 */
	private String authLogIds;      
	private Integer authLogType;      
	/**
	 * authTypeName and resultName are labels for authLogType and result; no method here maps a
	 * code to its label, so both must be set explicitly.
	 */
	private String authTypeName;      
	private Integer mulAuthLogType;  
	private AppInfoVO appInfoVO;       
	private Date authTime;          
	/**
	 * ownBizsn and appBizsn are two separate strings; this class neither relates nor validates
	 * them.
	 */
	private String ownBizsn;        
	private Integer result;         
	private String resultDesc;      
	private String resultName;      
	private String appBizsn;        
	private UserInfoVO userInfoVO; 
	
	/**
	 * Flat user fields kept beside userInfoVO; setting one leaves the other untouched.
	 */
	private String userName;
	private Integer paperType;
	private String paperNo;
	private String mobilePhone;
	
	public Integer getLogId() {
		return logId;
	}
	public void setLogId(Integer logId) {
		this.logId = logId;
	}
	public String getAuthLogIds() {
		return authLogIds;
	}
	public void setAuthLogIds(String authLogIds) {
		this.authLogIds = authLogIds;
	}
	public Integer getMulAuthLogType() {
		return mulAuthLogType;
	}
	public void setMulAuthLogType(Integer mulAuthLogType) {
		this.mulAuthLogType = mulAuthLogType;
	}
	public Date getAuthTime() {
		return authTime;
	}
	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}
	public String getOwnBizsn() {
		return ownBizsn;
	}
	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}
	public Integer getResult() {
		return result;
	}
	public void setResult(Integer result) {
		this.result = result;
	}
	public String getAppBizsn() {
		return appBizsn;
	}
	public void setAppBizsn(String appBizsn) {
		this.appBizsn = appBizsn;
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
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}
	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
	}
	public String getResultName() {
		return resultName;
	}
	public void setResultName(String resultName) {
		this.resultName = resultName;
	}
	public Integer getAuthLogType() {
		return authLogType;
	}
	public void setAuthLogType(Integer authLogType) {
		this.authLogType = authLogType;
	}
	public String getAuthTypeName() {
		return authTypeName;
	}
	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}
	public String getResultDesc() {
		return resultDesc;
	}
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
	
	
	
}
