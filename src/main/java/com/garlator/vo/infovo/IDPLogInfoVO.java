/*
 * Carries one IDP log record between layers as a mutable bean. It holds the raw codes (ret,
 * idpType, authType, isCharging), their display labels, the request and response text, the linked
 * AppInfoVO, and grouping, export and photo extras. Every accessor reads or writes its field
 * directly, with no checks or conversion, so any field may be null until it is set. The only
 * behaviour is toString, which builds a one-line summary from a fixed subset of the fields.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class IDPLogInfoVO extends BaseVO{
	private Integer id;
	private String userName;
	private String idNO;
	private String request;
	private String response;
	private Integer ret;
	private Date insertTime;
	private Integer idpType;
	private Integer authType;
	private String ownBizSn;
	private String idpReturnCode;
	
	/**
	 * Label fields that sit beside the numeric codes above. Nothing here derives them from
	 * idpType, authType or ret, so whoever fills the bean must set each code and its label
	 * separately to keep them consistent.
	 */
	private String idpTypeName;
	private String authTypeName;
	private String resultName;
	private String idpReturnDesc;
	private Integer isCharging;
	private AppInfoVO appInfoVO;
	private String savePath;
	
	/**
	 * Boxed Integer, so it stays null until set, and a missing count can be told apart from a
	 * count of zero.
	 */
	private Integer count;//分组个数
	
	private String facePhoto;
	private String bestFrame;
	
	
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getResultName() {
		return resultName;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}

	/**
	 * Held as text, unlike insertTime, so getExportTime returns exactly the format the caller
	 * stored and no date formatting happens here.
	 */
	private String exportTime;//导出日志信息的时间
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIdNO() {
		return idNO;
	}
	public void setIdNO(String idNO) {
		this.idNO = idNO;
	}
	public String getRequest() {
		return request;
	}
	public void setRequest(String request) {
		this.request = request;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public Integer getRet() {
		return ret;
	}
	public void setRet(Integer ret) {
		this.ret = ret;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	/**
	 * Stores the given Date reference itself, so later changes to that Date object show through
	 * this bean, and getInsertTime hands out the same object.
	 */
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public Integer getIdpType() {
		return idpType;
	}
	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public String getIdpTypeName() {
		return idpTypeName;
	}
	public void setIdpTypeName(String idpTypeName) {
		this.idpTypeName = idpTypeName;
	}
	public String getAuthTypeName() {
		return authTypeName;
	}
	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}

	public String getOwnBizSn() {
		return ownBizSn;
	}

	public void setOwnBizSn(String ownBizSn) {
		this.ownBizSn = ownBizSn;
	}

	public String getIdpReturnCode() {
		return idpReturnCode;
	}

	public void setIdpReturnCode(String idpReturnCode) {
		this.idpReturnCode = idpReturnCode;
	}

	@Override
	public String toString() {
		// Appends id through idpReturnDesc in a fixed order. It leaves out count, savePath,
		// facePhoto, bestFrame, exportTime, isCharging, resultName and appInfoVO. Request and
		// response are printed in full however long they are, and StringBuilder.append writes any
		// null field as the text null.
		return new StringBuilder("IDPLogInfoVO [id=").append(id)
				.append(", userName=").append(userName).append(", idNO=")
				.append(idNO).append(", request=").append(request)
				.append(", response=").append(response).append(", ret=")
				.append(ret).append(", insertTime=").append(insertTime)
				.append(", idpType=").append(idpType).append(", authType=")
				.append(authType).append(", ownBizSn=").append(ownBizSn)
				.append(", idpTypeName=").append(idpTypeName)
				.append(", authTypeName=").append(authTypeName)
				.append(",idpReturnCode").append(idpReturnCode)
				.append(",idpReturnDesc").append(idpReturnDesc)
				.append("]").toString();
	}

	public String getIdpReturnDesc() {
		return idpReturnDesc;
	}

	public void setIdpReturnDesc(String idpReturnDesc) {
		this.idpReturnDesc = idpReturnDesc;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}

	public Integer getIsCharging() {
		return isCharging;
	}

	public void setIsCharging(Integer isCharging) {
		this.isCharging = isCharging;
	}
	
	public String getExportTime() {
		return exportTime;
	}

	public void setExportTime(String exportTime) {
		this.exportTime = exportTime;
	}
	
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(String facePhoto) {
		this.facePhoto = facePhoto;
	}

	public String getBestFrame() {
		return bestFrame;
	}

	public void setBestFrame(String bestFrame) {
		this.bestFrame = bestFrame;
	}
	
}
