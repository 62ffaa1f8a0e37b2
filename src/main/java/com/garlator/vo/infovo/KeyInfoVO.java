package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 密钥信息VO
 */
public class KeyInfoVO extends BaseVO {
	private Integer keyInfoId;
	private String keyAlg;  // 密钥算法
	private String keyNum;  // 密钥编号
	private String keyLength;  // 密钥长度
	private String certDn;
	private String csr;
	private String cert;
	private String keyStoreType;
	private Integer status;
	private String statusName;  // 状态名称

	public Integer getKeyInfoId() {
		return keyInfoId;
	}
	public void setKeyInfoId(Integer keyInfoId) {
		this.keyInfoId = keyInfoId;
	}
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	public String getKeyNum() {
		return keyNum;
	}
	public void setKeyNum(String keyNum) {
		this.keyNum = keyNum;
	}
	public String getKeyLength() {
		return keyLength;
	}
	public void setKeyLength(String keyLength) {
		this.keyLength = keyLength;
	}
	public String getCertDn() {
		return certDn;
	}
	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}
	public String getCsr() {
		return csr;
	}
	public void setCsr(String csr) {
		this.csr = csr;
	}
	public String getCert() {
		return cert;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}
	public String getKeyStoreType() {
		return keyStoreType;
	}
	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
