/*
 * Gathers one parsed message: the head and at most one of three body kinds. AnaylysisXml sets only
 * the body that matches the requested class, so the other two stay null. Callers tell the message
 * kind by which body getter returns non-null.
 */
package com.garlator.controller.sp.openapi.idp.civil.vo;

import com.garlator.vo.BaseVO;

public class XmlTotalVO extends BaseVO {

	
	private XmlHeadVO headVO;
	private BalanceBodyVO balanceBodyVO;
	private VerificationBodyVO verificationBodyVO;
	private SysBodyVO sysBodyVO;


	public XmlHeadVO getHeadVO() {
		return headVO;
	}
	public void setHeadVO(XmlHeadVO headVO) {
		this.headVO = headVO;
	}
	public BalanceBodyVO getBalanceBodyVO() {
		return balanceBodyVO;
	}
	public void setBalanceBodyVO(BalanceBodyVO balanceBodyVO) {
		this.balanceBodyVO = balanceBodyVO;
	}
	
	public VerificationBodyVO getVerificationBodyVO() {
		return verificationBodyVO;
	}
	public void setVerificationBodyVO(VerificationBodyVO verificationBodyVO) {
		this.verificationBodyVO = verificationBodyVO;
	}
	public SysBodyVO getSysBodyVO() {
		return sysBodyVO;
	}
	public void setSysBodyVO(SysBodyVO sysBodyVO) {
		this.sysBodyVO = sysBodyVO;
	}
	
	
	
	
}
