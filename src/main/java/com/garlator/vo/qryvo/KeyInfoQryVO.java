/*
 * Holds key algorithm, key length and status filters for paged key lookups.
 */
package com.garlator.vo.qryvo;

/**
 * 密钥查询条件
 */
public class KeyInfoQryVO extends BaseQryVO {

	private String keyAlg;// 密钥算法
	/**
	 * The key length is held as text, not as a number, so nothing here compares it numerically.
	 */
	private String keyLength;// 密钥长度
	private Integer status;// 状态

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public String getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(String keyLength) {
		this.keyLength = keyLength;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
