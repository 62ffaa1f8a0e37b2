/*
 * Maps one row of key_info (a key's algorithm, number, length, store type and status, plus an
 * optional certificate DN, CSR and certificate) and converts it to and from KeyInfoVO. Only the
 * nine scalar fields cross between entity and VO. The serverCertConfigs collection is left out in
 * both directions, so a VO-built entity starts with an empty set and a VO carries no configs.
 * Mappings sit on the getters, so JPA uses property access.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.KeyInfoVO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "key_info")
public class KeyInfo implements Serializable {

	private Integer keyInfoId;
	private String keyAlg;
	private String keyNum;
	private String keyLength;
	private String certDn;
	private String csr;
	private String cert;
	private String keyStoreType;
	private Integer status;
	/**
	 * Starts as an empty set with capacity 0, so a new entity returns a usable set from the getter
	 * before any config is added.
	 */
	private Set<ServerCertConfig> serverCertConfigs = new HashSet<ServerCertConfig>(
			0);

	public KeyInfo() {
	}

	/**
	 * A null VO leaves every field null. KEY_ALG, KEY_NUM, KEY_LENGTH, KEY_STORE_TYPE and STATUS
	 * are non-null columns, so those must be set before such an entity is persisted.
	 */
	public KeyInfo(KeyInfoVO keyInfoVO) {
		if(keyInfoVO != null){
			this.cert = keyInfoVO.getCert();
			this.certDn = keyInfoVO.getCertDn();
			this.csr = keyInfoVO.getCsr();
			this.keyAlg = keyInfoVO.getKeyAlg();
			this.keyInfoId = keyInfoVO.getKeyInfoId();
			this.keyLength = keyInfoVO.getKeyLength();
			this.keyNum = keyInfoVO.getKeyNum();
			this.keyStoreType = keyInfoVO.getKeyStoreType();
			this.status = keyInfoVO.getStatus();
		}
	}

	/**
	 * Always returns a new VO holding the nine scalar fields; serverCertConfigs is not copied.
	 */
	public KeyInfoVO convertVO() {
		KeyInfoVO keyInfoVO = new KeyInfoVO();
		keyInfoVO.setCert(this.cert);
		keyInfoVO.setCertDn(this.certDn);
		keyInfoVO.setCsr(this.csr);
		keyInfoVO.setKeyAlg(this.keyAlg);
		keyInfoVO.setKeyInfoId(this.keyInfoId);
		keyInfoVO.setKeyLength(this.keyLength);
		keyInfoVO.setKeyNum(this.keyNum);
		keyInfoVO.setKeyStoreType(this.keyStoreType);
		keyInfoVO.setStatus(this.status);
		return keyInfoVO;
	}

	/**
	 * allocationSize = 1 takes one sequence value per insert instead of JPA's default block of 50.
	 * A null keyInfoId lets the sequence assign one on persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_KEY_INFO")
	@SequenceGenerator(name = "SEQ_KEY_INFO", sequenceName = "SEQ_KEY_INFO", allocationSize = 1)
	@Column(name = "KEY_INFO_ID", unique = true, nullable = false)
	public Integer getKeyInfoId() {
		return this.keyInfoId;
	}

	public void setKeyInfoId(Integer keyInfoId) {
		this.keyInfoId = keyInfoId;
	}

	@Column(name = "KEY_ALG", nullable = false, length = 8)
	public String getKeyAlg() {
		return this.keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	@Column(name = "KEY_NUM", nullable = false, length = 8)
	public String getKeyNum() {
		return this.keyNum;
	}

	public void setKeyNum(String keyNum) {
		this.keyNum = keyNum;
	}

	@Column(name = "KEY_LENGTH", nullable = false, length = 8)
	public String getKeyLength() {
		return this.keyLength;
	}

	public void setKeyLength(String keyLength) {
		this.keyLength = keyLength;
	}

	@Column(name = "CERT_DN", length = 128)
	public String getCertDn() {
		return this.certDn;
	}

	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}

	/**
	 * CSR and CERT are CLOB columns marked for lazy loading, so the provider may skip them when
	 * loading keys. The lazy setting is only a hint, and a provider may still load them eagerly.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "CSR", columnDefinition = "CLOB")
	public String getCsr() {
		return this.csr;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}

	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "CERT", columnDefinition = "CLOB")
	public String getCert() {
		return this.cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	@Column(name = "KEY_STORE_TYPE", nullable = false, length = 8)
	public String getKeyStoreType() {
		return this.keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Inverse side: ServerCertConfig's keyInfo property owns the foreign key, so adding a config
	 * to this set alone does not link it. CascadeType.ALL passes persist, merge, remove, refresh
	 * and detach on to every config in the set, so removing a key removes its configs.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "keyInfo")
	public Set<ServerCertConfig> getServerCertConfigs() {
		return this.serverCertConfigs;
	}

	public void setServerCertConfigs(Set<ServerCertConfig> serverCertConfigs) {
		this.serverCertConfigs = serverCertConfigs;
	}

}
