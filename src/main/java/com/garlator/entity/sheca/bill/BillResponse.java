/*
 * Plain holder for a billing platform reply: result code, description, product code, paying app
 * id, cost and method, stored as given.
 */
package com.garlator.entity.sheca.bill;

/**
 * 计费平台应答
 */
public class BillResponse {

	/**
	 * A boxed Integer, so it is null until set, and unboxing it into an int before then throws
	 * NullPointerException.
	 */
	private Integer resultCode;
	private String resultDesc;
	private String productCode;
	private String paidAppId;
	/**
	 * Cost is kept as text, so callers must parse it before doing any arithmetic.
	 */
	private String cost;
	private String method;

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getPaidAppId() {
		return paidAppId;
	}

	public void setPaidAppId(String paidAppId) {
		this.paidAppId = paidAppId;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
