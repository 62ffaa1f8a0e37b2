/*
 * Holds one certificate record belonging to a user: its serial number, common name, type, the
 * certificate text itself, a status, insert time and data source.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 用户证书信息VO
 */
public class CertInfoVO extends BaseVO {
	private Integer certId;
	/**
	 * Links the owner as a whole UserInfoVO object rather than by a user id.
	 */
	private UserInfoVO userInfoVO;
	private String commonId;
	private String certSn;
	private String certCn;
	private Integer certType;
	/**
	 * The certificate is held as a String, so any binary form must already be encoded as text
	 * before it is set.
	 */
	private String cert;
	/**
	 * status and dataSource are boxed Integers that read null until set; their code values are not
	 * defined in this class.
	 */
	private Integer status;
	private Date insertTime;
	private Integer dataSource;

	public Integer getCertId() {
		return certId;
	}
	public void setCertId(Integer certId) {
		this.certId = certId;
	}
	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}
	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
	}
	public String getCommonId() {
		return commonId;
	}
	public void setCommonId(String commonId) {
		this.commonId = commonId;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getCertCn() {
		return certCn;
	}
	public void setCertCn(String certCn) {
		this.certCn = certCn;
	}
	public Integer getCertType() {
		return certType;
	}
	public void setCertType(Integer certType) {
		this.certType = certType;
	}
	public String getCert() {
		return cert;
	}
	public void setCert(String cert) {
		this.cert = cert;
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
	public Integer getDataSource() {
		return dataSource;
	}
	public void setDataSource(Integer dataSource) {
		this.dataSource = dataSource;
	}
}
