/*
 * Carries an audit application from an app: its code, business serial number, callback address and
 * the front and back ID photos. Jackson's @JsonProperty on each getter and setter pair binds the
 * fields to capitalized JSON keys such as AppID and BizSN, so reading and writing both use the
 * same wire names, which differ from the Java names.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 审核申请请求
 */
public class AuditApplyRequest extends BaseVO {

	private String appID;// 应用编码
	private String bizSN;// 应用业务流水号
	private String callBackURL;// 审核结果回调地址
	private String frontSidePhoto;// 证件正面照片
	private String backSidePhoto;// 证件反面照片

	/**
	 * Renaming a key here must be matched on the setter, or reading and writing would use
	 * different JSON names.
	 */
	@JsonProperty("AppID")
	public String getAppID() {
		return appID;
	}

	@JsonProperty("AppID")
	public void setAppID(String appID) {
		this.appID = appID;
	}

	@JsonProperty("BizSN")
	public String getBizSN() {
		return bizSN;
	}

	@JsonProperty("BizSN")
	public void setBizSN(String bizSN) {
		this.bizSN = bizSN;
	}

	@JsonProperty("CallBackURL")
	public String getCallBackURL() {
		return callBackURL;
	}

	@JsonProperty("CallBackURL")
	public void setCallBackURL(String callBackURL) {
		this.callBackURL = callBackURL;
	}

	@JsonProperty("FrontSidePhoto")
	public String getFrontSidePhoto() {
		return frontSidePhoto;
	}

	@JsonProperty("FrontSidePhoto")
	public void setFrontSidePhoto(String frontSidePhoto) {
		this.frontSidePhoto = frontSidePhoto;
	}

	@JsonProperty("BackSidePhoto")
	public String getBackSidePhoto() {
		return backSidePhoto;
	}

	@JsonProperty("BackSidePhoto")
	public void setBackSidePhoto(String backSidePhoto) {
		this.backSidePhoto = backSidePhoto;
	}
}
