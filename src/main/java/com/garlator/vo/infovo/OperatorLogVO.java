/*
 * Mutable bean for one operator action log. It holds who acted (operatorInfoVO), the operation
 * type and result codes with their labels, target and message text, the time, two signature
 * strings, and the audit state (status code and label, auditing operator id, audit time). Each
 * accessor passes its field through unchanged, and labels are not derived from codes here.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class OperatorLogVO extends BaseVO{
	private Integer logId;	
	private OperatorInfoVO operatorInfoVO;
	private Integer opType;
	
	private Integer opResult;
	private String opObject;
	private String msg;
	private Date opTime;
	/**
	 * signData and signText are independent Strings; this class does not compute, verify or link
	 * them.
	 */
	private String signData;
	private Integer auditStatus;
	private String auditStatusName;
	/**
	 * The auditing operator is kept as a bare Integer id, while the acting operator is a full
	 * OperatorInfoVO; nothing ties the two together.
	 */
	private Integer auditOpId;
	/**
	 * auditStatus, auditOpId and auditTime are set separately, and no method checks that they
	 * agree with each other.
	 */
	private Date auditTime;
	private String signText;
	
	private String opResultName;
	private String opTypeName;
	
	
	public Integer getLogId() {
		return logId;
	}
	public void setLogId(Integer logId) {
		this.logId = logId;
	}
	
	public Integer getOpType() {
		return opType;
	}
	public void setOpType(Integer opType) {
		this.opType = opType;
	}
	public Integer getOpResult() {
		return opResult;
	}
	public void setOpResult(Integer opResult) {
		this.opResult = opResult;
	}
	public String getOpObject() {
		return opObject;
	}
	public void setOpObject(String opObject) {
		this.opObject = opObject;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Date getOpTime() {
		return opTime;
	}
	/**
	 * Stores the Date reference itself, so later changes to that object show through getOpTime.
	 */
	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}
	public String getSignData() {
		return signData;
	}
	public void setSignData(String signData) {
		this.signData = signData;
	}
	public Integer getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}
	public Integer getAuditOpId() {
		return auditOpId;
	}
	public void setAuditOpId(Integer auditOpId) {
		this.auditOpId = auditOpId;
	}
	public Date getAuditTime() {
		return auditTime;
	}
	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}
	public OperatorInfoVO getOperatorInfoVO() {
		return operatorInfoVO;
	}
	public void setOperatorInfoVO(OperatorInfoVO operatorInfoVO) {
		this.operatorInfoVO = operatorInfoVO;
	}
	public String getOpResultName() {
		return opResultName;
	}
	public void setOpResultName(String opResultName) {
		this.opResultName = opResultName;
	}
	public String getOpTypeName() {
		return opTypeName;
	}
	public void setOpTypeName(String opTypeName) {
		this.opTypeName = opTypeName;
	}
	public String getSignText() {
		return signText;
	}
	public void setSignText(String signText) {
		this.signText = signText;
	}
	public String getAuditStatusName() {
		return auditStatusName;
	}
	public void setAuditStatusName(String auditStatusName) {
		this.auditStatusName = auditStatusName;
	}
	
	
	
}
