/*
 * Holds one trust certificate chain entry as a plain bean: id, name, end certificate DN, end
 * certificate and p7b content as Strings, a description, an insert time and a path. No certificate
 * is parsed or checked here, so any String is accepted.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class TrustCertChainVO extends BaseVO{
	private Integer chainId;                 
	private String chainName;                
	private String endCertDn;                
	/**
	 * endCert and p7b are stored as raw text, and endCertDn is a separate field that this class
	 * does not extract from endCert.
	 */
	private String endCert;
	private String p7b;
	private String chainDesc;                
	private Date insertTime;                 
	/**
	 * The path is independent of the certificate text, and the class does not read or write
	 * anything at it.
	 */
	private String path;                     
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Integer getChainId() {
		return chainId;
	}
	public void setChainId(Integer chainId) {
		this.chainId = chainId;
	}
	public String getChainName() {
		return chainName;
	}
	public void setChainName(String chainName) {
		this.chainName = chainName;
	}
	public String getEndCertDn() {
		return endCertDn;
	}
	public void setEndCertDn(String endCertDn) {
		this.endCertDn = endCertDn;
	}
	public String getChainDesc() {
		return chainDesc;
	}
	public void setChainDesc(String chainDesc) {
		this.chainDesc = chainDesc;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public String getEndCert() {
		return endCert;
	}
	public void setEndCert(String endCert) {
		this.endCert = endCert;
	}
	public String getP7b() {
		return p7b;
	}
	public void setP7b(String p7b) {
		this.p7b = p7b;
	}
	
	
}
