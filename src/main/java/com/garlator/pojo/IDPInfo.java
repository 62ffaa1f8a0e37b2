/*
 * Maps a row of IDP_INFO to a JPA entity and converts it to and from IDPInfoVO. A row holds a
 * service URL, app id, secret, parameter text with its description, insert time, type and state.
 * Both directions copy the same nine scalar properties with no nested objects. Conversion
 * therefore never triggers lazy loading, and a round trip keeps every value including the id.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.IDPInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "IDP_INFO")
public class IDPInfo implements Serializable {

	// field
	private Integer idpId;
	private String idpSerivrUrl;
	private String idpAppId;
	private String idpSecret;
	private String idpParams;
	private String idpParamsDesc;
	private Date insertTime;
	private Integer idpType;
	private Integer state;
	
	// constructor
	public IDPInfo() {}
	
	/**
	 * A null VO leaves every field null. A null id lets SEQ_IDP_INFO assign one on persist, and
	 * with allocationSize 1 each insert takes its own next value from the sequence.
	 */
	public IDPInfo(IDPInfoVO idpInfoVO) {
		if(null != idpInfoVO) {
			this.idpId = idpInfoVO.getIdpId();
			this.idpSerivrUrl = idpInfoVO.getIdpSerivrUrl();
			this.idpAppId = idpInfoVO.getIdpAppId();
			this.idpSecret = idpInfoVO.getIdpSecret();
			this.idpParams = idpInfoVO.getIdpParams();
			this.idpParamsDesc = idpInfoVO.getIdpParamsDesc();
			this.insertTime = idpInfoVO.getInsertTime();
			this.idpType = idpInfoVO.getIdpType();
			this.state = idpInfoVO.getState();
		}
	}
	
	// method
	public IDPInfoVO convertVO() {
		IDPInfoVO idpInfoVO = new IDPInfoVO();
		idpInfoVO.setIdpId(this.idpId);
		idpInfoVO.setIdpSerivrUrl(this.idpSerivrUrl);
		idpInfoVO.setIdpAppId(this.idpAppId);
		idpInfoVO.setIdpSecret(this.idpSecret);
		idpInfoVO.setIdpParams(this.idpParams);
		idpInfoVO.setIdpParamsDesc(this.idpParamsDesc);
		idpInfoVO.setInsertTime(this.insertTime);
		idpInfoVO.setIdpType(this.idpType);
		idpInfoVO.setState(this.state);
		return idpInfoVO;
	}
	
	// getter && setter
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_IDP_INFO")
    @SequenceGenerator(name = "SEQ_IDP_INFO", sequenceName = "SEQ_IDP_INFO", allocationSize = 1)
	@Column(name = "IDP_ID",unique = true, nullable = false)
	public Integer getIdpId() {
		return idpId;
	}

	public void setIdpId(Integer idpId) {
		this.idpId = idpId;
	}
	
	/**
	 * This property is required and capped at 256 characters. The getter and setter names must
	 * stay paired for property access to find it.
	 */
	@Column(name = "IDP_SERVICE_URL", nullable = false,length = 256)
	public String getIdpSerivrUrl() {
		return idpSerivrUrl;
	}

	public void setIdpSerivrUrl(String idpSerivrUrl) {
		this.idpSerivrUrl = idpSerivrUrl;
	}
	
	@Column(name = "IDP_APPID", length = 64)
	public String getIdpAppId() {
		return idpAppId;
	}

	public void setIdpAppId(String idpAppId) {
		this.idpAppId = idpAppId;
	}
	
	/**
	 * Both converters copy this value unchanged, and it is stored as given in a 128-character
	 * column.
	 */
	@Column(name = "IDP_SECRET", length = 128)
	public String getIdpSecret() {
		return idpSecret;
	}

	public void setIdpSecret(String idpSecret) {
		this.idpSecret = idpSecret;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name = "INSERT_TIME", nullable = false)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	
	/**
	 * idpType and state are both declared non-nullable, so each must be set before an insert; this
	 * class gives their integer values no meaning.
	 */
	@Column(name = "IDP_TYPE", nullable = false)
	public Integer getIdpType() {
		return idpType;
	}

	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}
	
	@Column(name = "STATE", nullable = false)
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	@Lob
	@Column(name = "IDP_PARAMS", columnDefinition = "CLOB")
	public String getIdpParams() {
		return idpParams;
	}

	public void setIdpParams(String idpParams) {
		this.idpParams = idpParams;
	}
	
	@Column(name = "IDP_PARAMS_DESC")
	public String getIdpParamsDesc() {
		return idpParamsDesc;
	}

	public void setIdpParamsDesc(String idpParamsDesc) {
		this.idpParamsDesc = idpParamsDesc;
	}
	
	

}
