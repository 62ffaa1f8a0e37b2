/*
 * Maps one row of server_cert_config, which ties a generated id to a KeyInfo along with insert and
 * update times, and converts it to and from ServerCertConfigVO. The private fields are declared
 * after the constructors, but persistence still goes through the annotated getters and setters.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.ServerCertConfigVO;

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

@Entity
@Table(name = "server_cert_config")
public class ServerCertConfig implements Serializable {
	public ServerCertConfig() {
	}

	/**
	 * A null VO leaves every field null. A null key VO leaves keyInfo null; otherwise KeyInfo's
	 * own VO constructor builds a new key object rather than one loaded from the database.
	 */
	public ServerCertConfig(ServerCertConfigVO sceVO) {
		if (sceVO != null) {
			this.certId = sceVO.getCertId();
			this.keyInfo = sceVO.getKeyInfoVO() == null ? null : new KeyInfo(sceVO.getKeyInfoVO());
			this.insertTime = sceVO.getInsertTime();
			this.updateTime = sceVO.getUpdateTime();
		}
	}

	/**
	 * Mirrors the constructor for the same four fields. Calling keyInfo.convertVO() reads the lazy
	 * association, so the entity may need to still be managed.
	 */
	public ServerCertConfigVO convertVO() {
		ServerCertConfigVO sceVO = new ServerCertConfigVO();
		sceVO.setCertId(this.certId);
		sceVO.setKeyInfoVO(this.keyInfo == null ? null : this.keyInfo.convertVO());
		sceVO.setInsertTime(this.insertTime);
		sceVO.setUpdateTime(this.updateTime);
		return sceVO;
	}

	private Integer certId;
	private KeyInfo keyInfo; // 关联密钥信息
	private Date insertTime; // 数据插入时间
	private Date updateTime; // 数据更新时间

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_SERVER_CERT_CONFIG")
	@SequenceGenerator(name = "SEQ_SERVER_CERT_CONFIG", sequenceName = "SEQ_SERVER_CERT_CONFIG", allocationSize = 1)
	@Column(name = "CERT_ID", unique = true, nullable = false)
	public Integer getCertId() {
		return certId;
	}

	public void setCertId(Integer certId) {
		this.certId = certId;
	}

	/**
	 * Required lazy many-to-one on KEY_INFO_ID, so saving a row without a key fails the insert.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "KEY_INFO_ID", nullable = false)
	public KeyInfo getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(KeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 19)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	/**
	 * UPDATE_TIME is the only column in this table that may be null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME", length = 19)
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
