/*
 * Holds identity-source filters for paged lookups: a nullable type code, a name, and the source's
 * own application ID as text.
 */
package com.garlator.vo.qryvo;

/**
 * 身份源查询条件
 */
public class IDPInfoQryVO extends BaseQryVO {

	private Integer idpType;// 身份源类型
	private String idpName;// 身份源名称
	/**
	 * Text here, unlike the Integer appId used by the other query objects.
	 */
	private String idpAppId;// 身份源应用ID

	public Integer getIdpType() {
		return idpType;
	}

	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}

	public String getIdpName() {
		return idpName;
	}

	public void setIdpName(String idpName) {
		this.idpName = idpName;
	}

	public String getIdpAppId() {
		return idpAppId;
	}

	public void setIdpAppId(String idpAppId) {
		this.idpAppId = idpAppId;
	}
}
