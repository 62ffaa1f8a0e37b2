/*
 * Maps one row of trust_cert_chain and converts it to and from TrustCertChainVO. Each row holds a
 * named chain, the DN of its end certificate, and the end certificate and a P7B as text. The
 * scalar values go through the annotated getters. The two large text values are mapped as CLOBs
 * marked for lazy loading.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.TrustCertChainVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "trust_cert_chain")
public class TrustCertChain implements Serializable {

	private Integer chainId;
	private String chainName;
	/**
	 * Separate required column of up to 128 characters, which can be read without loading the
	 * END_CERT CLOB.
	 */
	private String endCertDn;
	private String endCert;
	private String p7b;
	private String chainDesc;
	private Date insertTime;

	public TrustCertChain() {
	}

	/**
	 * Copies all seven fields as plain assignments, so their order does not matter. A null VO
	 * leaves every field null.
	 */
	public TrustCertChain(TrustCertChainVO certChainVO) {
		if (certChainVO != null) {
			this.endCert = certChainVO.getEndCert();
			this.p7b = certChainVO.getP7b();
			this.chainDesc = certChainVO.getChainDesc();
			this.chainId = certChainVO.getChainId();
			this.chainName = certChainVO.getChainName();
			this.endCertDn = certChainVO.getEndCertDn();
			this.insertTime = certChainVO.getInsertTime();
		}
	}

	/**
	 * Returns all seven fields, including both CLOB values, so it reads the columns marked lazy as
	 * well.
	 */
	public TrustCertChainVO convertVO() {
		TrustCertChainVO cvo = new TrustCertChainVO();
		cvo.setChainDesc(this.chainDesc);
		cvo.setChainId(this.chainId);
		cvo.setChainName(this.chainName);
		cvo.setEndCertDn(this.endCertDn);
		cvo.setInsertTime(this.insertTime);
		cvo.setEndCert(this.endCert);
		cvo.setP7b(this.p7b);
		return cvo;
	}

	/**
	 * allocationSize = 1 takes one value from SEQ_TRUST_CERT_CHAIN for each inserted chain.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_TRUST_CERT_CHAIN")
	@SequenceGenerator(name = "SEQ_TRUST_CERT_CHAIN", sequenceName = "SEQ_TRUST_CERT_CHAIN", allocationSize = 1)
	@Column(name = "CHAIN_ID", unique = true, nullable = false)
	public Integer getChainId() {
		return chainId;
	}

	public void setChainId(Integer chainId) {
		this.chainId = chainId;
	}

	@Column(name = "CHAIN_NAME", nullable = false, length = 64)
	public String getChainName() {
		return chainName;
	}

	public void setChainName(String chainName) {
		this.chainName = chainName;
	}

	@Column(name = "END_CERT_DN", nullable = false, length = 128)
	public String getEndCertDn() {
		return endCertDn;
	}

	public void setEndCertDn(String endCertDn) {
		this.endCertDn = endCertDn;
	}

	@Column(name = "CHAIN_DESC", length = 512)
	public String getChainDesc() {
		return chainDesc;
	}

	public void setChainDesc(String chainDesc) {
		this.chainDesc = chainDesc;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 19)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "END_CERT", columnDefinition = "CLOB")
	public String getEndCert() {
		return this.endCert;
	}

	public void setEndCert(String endCert) {
		this.endCert = endCert;
	}

	/**
	 * Same CLOB mapping as END_CERT, with no length attribute, unlike the 512-character
	 * CHAIN_DESC.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "P7B", columnDefinition = "CLOB")
	public String getP7b() {
		return this.p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

}
