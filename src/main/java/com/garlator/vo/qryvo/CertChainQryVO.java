/*
 * Carries one certificate chain name filter, plus inherited paging, for certificate chain lookups.
 */
package com.garlator.vo.qryvo;

/**
 * 可信证书链查询条件
 */
public class CertChainQryVO extends BaseQryVO {

	private String chainName;// 证书链名称

	public String getChainName() {
		return chainName;
	}

	public void setChainName(String chainName) {
		this.chainName = chainName;
	}
}
