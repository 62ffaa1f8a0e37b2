/*
 * Plain result bean for a foreign or regional certificate check: raw request and response text,
 * result code, source and async query id, plus the certificate validity dates, nationality and
 * validity length.
 */
package com.garlator.entity.idp.factory.foreigncheck;

import java.util.Date;

/**
 * 外国人及港澳台证件核验结果：请求、响应、结果码（0为一致）、查询来源、异步查询号
 */
public class ForeignCheckResponse {

	private String requestData;
	private String responseData;
	/**
	 * resultCode starts at 0, the consistent value, until a setter runs.
	 */
	private int resultCode;
	private String resultDesc;
	private int resultSource;
	private String queryId;
	/**
	 * Both Date objects are stored and returned as given, not copied, so changing one through a
	 * getter changes this response.
	 */
	private Date beforeDate;// 证件有效期开始
	private Date afterDate;// 证件有效期结束
	private String nation;// 国籍
	/**
	 * Integer rather than int, so null can mean no length was reported, unlike the int fields,
	 * which read 0 when unset.
	 */
	private Integer cardValidity;// 证件有效期天数

	public String getRequestData() {
		return requestData;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public int getResultSource() {
		return resultSource;
	}

	public void setResultSource(int resultSource) {
		this.resultSource = resultSource;
	}

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public Date getBeforeDate() {
		return beforeDate;
	}

	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	public Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public Integer getCardValidity() {
		return cardValidity;
	}

	public void setCardValidity(Integer cardValidity) {
		this.cardValidity = cardValidity;
	}
}
