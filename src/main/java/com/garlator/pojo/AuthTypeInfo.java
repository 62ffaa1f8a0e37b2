/*
 * Maps the AuthType_info table to an object and converts it to and from AuthTypeInfoVO by copying
 * the same five fields each way. The annotations are on the getters, so JPA reaches state through
 * these properties.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AuthTypeInfoVO;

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

/**
 * 认证类型信息 持久化对象
 */
@Entity
@Table(name = "AuthType_info", uniqueConstraints = {})
public class AuthTypeInfo {

	private Integer authTypeId;
	private Integer authType;
	private String authName;
	private String des;
	private Integer sort;

	public AuthTypeInfo() {
	}

	// A null VO gives an object whose fields are all null, the same as the no-argument
	// constructor.
	public AuthTypeInfo(AuthTypeInfoVO vo) {
		if (vo != null) {
			this.authTypeId = vo.getAuthTypeId();
			this.authType = vo.getAuthType();
			this.authName = vo.getAuthName();
			this.des = vo.getDes();
			this.sort = vo.getSort();
		}
	}

	public AuthTypeInfoVO convertVO() {
		AuthTypeInfoVO vo = new AuthTypeInfoVO();
		vo.setAuthName(authName);
		vo.setAuthType(authType);
		vo.setAuthTypeId(authTypeId);
		vo.setDes(des);
		vo.setSort(sort);
		return vo;
	}

	// With allocationSize 1 the provider asks SEQ_AuthType_info for a new value on each insert
	// rather than reserving a block of ids in memory.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_AuthType_info")
	@SequenceGenerator(name = "SEQ_AuthType_info", sequenceName = "SEQ_AuthType_info", allocationSize = 1)
	@Column(name = "AuthType_ID", unique = true, nullable = false)
	public Integer getAuthTypeId() {
		return authTypeId;
	}

	public void setAuthTypeId(Integer authTypeId) {
		this.authTypeId = authTypeId;
	}

	// authType is declared non-null, so it must be set before the entity is persisted, even though
	// the VO constructor copies a null through.
	@Column(name = "AuthType", nullable = false)
	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	@Column(name = "AUTH_Name", length = 32)
	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	// Lazy fetch of this CLOB is only a hint that a JPA provider may ignore, so des can arrive
	// loaded with the rest of the row.
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "DES", columnDefinition = "CLOB")
	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	@Column(name = "sort")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

}
