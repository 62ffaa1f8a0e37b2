/*
 * Data holder for an entry-exit temporary document check with no logic of its own. Besides the
 * request text, raw reply, result code and description found on the other response types here, it
 * carries query and result ids, message and state text, two dates, a card validity value with its
 * type, nation, a phone number and query type.
 */
package com.garlator.entity.idp.resources.churujing;

import java.util.Date;

/**
 * 出入境临时证件核验结果
 */
public class ChuRuJingCheckResponse {

	private String requestData;
	private String responseData;
	/**
	 * Primitive int, so an instance never given a code reads 0; the wrapper, Date and String
	 * fields below read null instead, which lets a caller tell an absent value from zero.
	 */
	private int resultCode;
	private String resultDesc;
	private String queryId;
	private String message;
	private String state;
	private String status;
	/**
	 * The setter stores the Date reference it is given without copying it, so later changes to
	 * that Date object show through here.
	 */
	private Date afterDate;
	private Date beforeDate;
	/**
	 * Integer rather than int, so a missing validity can be held as null.
	 */
	private Integer cardValidity;
	private String cardValidityType;
	private String nation;
	/**
	 * Declared as Object, so it keeps whatever value is set without conversion; callers must check
	 * its runtime type before using it.
	 */
	private Object optime;
	private String phoneNum;
	private String queryType;
	private String resultId;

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

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}

	public Date getBeforeDate() {
		return beforeDate;
	}

	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	public Integer getCardValidity() {
		return cardValidity;
	}

	public void setCardValidity(Integer cardValidity) {
		this.cardValidity = cardValidity;
	}

	public String getCardValidityType() {
		return cardValidityType;
	}

	public void setCardValidityType(String cardValidityType) {
		this.cardValidityType = cardValidityType;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public Object getOptime() {
		return optime;
	}

	public void setOptime(Object optime) {
		this.optime = optime;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}
}
