/*
 * Maps the CERT_INFO table to an object holding one certificate record owned by a UserInfo, and
 * converts it to and from CertInfoVO by copying the same ten fields each way. The VO constructor
 * builds a detached graph by creating a new UserInfo from the nested VO. convertVO goes the other
 * way and calls UserInfo.convertVO on the owner. The annotations sit on the getters, so JPA reads
 * and writes through these properties.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.CertInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 证书信息 持久化对象
 */
@Entity
@Table(name = "CERT_INFO", uniqueConstraints = {})
public class CertInfo implements Serializable {
	/** 证书ID */
	private Integer certId;
	/** 所属用户信息 */
	private UserInfo userInfo;
	/** 公共唯一ID */
	private String commonId;
	/** 证书序列号 */
	private String certSn;
	/** 证书通用名 */
	private String certCn;
	/** 证书类型 */
	private Integer certType;
	/** 证书数据 */
	private String cert;
	/** 证书状态 */
	private Integer status;
	/** 创建时间 */
	private Date insertTime;
	/** 数据来源 */
	private Integer dataSource;

	public CertInfo() {
	}

	// A null VO leaves all fields null. A null nested user VO leaves userInfo null, which the
	// USER_ID join column, declared non-null, will not accept on insert until an owner is set.
	public CertInfo(CertInfoVO vo) {
		if (vo != null) {
			this.cert = vo.getCert();
			this.certCn = vo.getCertCn();
			this.certId = vo.getCertId();
			this.certSn = vo.getCertSn();
			this.certType = vo.getCertType();
			this.commonId = vo.getCommonId();
			this.dataSource = vo.getDataSource();
			this.insertTime = vo.getInsertTime();
			this.status = vo.getStatus();
			this.userInfo = vo.getUserInfoVO() == null ? null : new UserInfo(vo.getUserInfoVO());
		}
	}

	public CertInfoVO convertVO() {
		CertInfoVO vo = new CertInfoVO();
		vo.setCert(cert);
		vo.setCertCn(certCn);
		vo.setCertId(certId);
		vo.setCertSn(certSn);
		vo.setCertType(certType);
		vo.setCommonId(commonId);
		vo.setDataSource(dataSource);
		vo.setInsertTime(insertTime);
		vo.setStatus(status);
		// Calling convertVO on userInfo initializes the lazy association, so an owner that is not
		// yet loaded may need an open persistence context at this point.
		vo.setUserInfoVO(userInfo == null ? null : userInfo.convertVO());
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_CERT_INFO")
	@SequenceGenerator(name = "SEQ_CERT_INFO", sequenceName = "SEQ_CERT_INFO", allocationSize = 1)
	@Column(name = "CERT_ID", unique = true, nullable = false)
	public Integer getCertId() {
		return certId;
	}

	public void setCertId(Integer certId) {
		this.certId = certId;
	}

	// Many certificates can point at one user through USER_ID. The user is fetched lazily, so this
	// getter may return an uninitialized proxy rather than a loaded UserInfo.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_ID", nullable = false)
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Column(name = "COMMON_ID", length = 32)
	public String getCommonId() {
		return commonId;
	}

	public void setCommonId(String commonId) {
		this.commonId = commonId;
	}

	@Column(name = "CERT_SN", length = 32)
	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	@Column(name = "CERT_CN", length = 64)
	public String getCertCn() {
		return certCn;
	}

	public void setCertCn(String certCn) {
		this.certCn = certCn;
	}

	@Column(name = "CERT_TYPE")
	public Integer getCertType() {
		return certType;
	}

	public void setCertType(Integer certType) {
		this.certType = certType;
	}

	// There is no @Lob here, so the CLOB type comes only from columnDefinition, which shapes the
	// column when the schema is generated.
	@Column(name = "CERT", columnDefinition = "CLOB")
	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	// status and insertTime are both declared non-null, so each must hold a value before the
	// entity is persisted.
	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 26)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	@Column(name = "DATA_SOURCE")
	public Integer getDataSource() {
		return dataSource;
	}

	public void setDataSource(Integer dataSource) {
		this.dataSource = dataSource;
	}

}
