/*
 * Holds the four string fields of a verification response body. getObject fills them from child
 * elements named affairsno, suid, result and resultmemo, whose capitalized names match these
 * setters.
 */
package com.garlator.controller.sp.openapi.idp.civil.vo;

import com.garlator.vo.BaseVO;

public class VerificationBodyVO extends BaseVO {

	private String affairsno;//事务流水号
	private String suid; //身份认证时的特约商户号
	private String result; //返回码
	private String resultmemo;//返回信息
	
	public String getAffairsno() {
		return affairsno;
	}
	public void setAffairsno(String affairsno) {
		this.affairsno = affairsno;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultmemo() {
		return resultmemo;
	}
	public void setResultmemo(String resultmemo) {
		this.resultmemo = resultmemo;
	}
	
	
}
