/*
 * Maps one row of the operator_log table to a JPA entity and converts it to and from
 * OperatorLogVO. The mapping annotations sit on the getters, so the persistence provider reads and
 * writes state through the getter and setter pairs. The VO constructor and convertVO read the
 * private fields directly instead. The acting operator is a lazy many-to-one link to OperatorInfo,
 * converted through that class's own VO constructor and convertVO. The auditor is kept only as an
 * integer id.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.OperatorLogVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "operator_log")
public class OperatorLog implements Serializable {

	/**
	 * Assigned from the SEQ_OPERATOR_LOG sequence when the entity is persisted, so it is null on a
	 * newly built instance unless copied from a VO.
	 */
	private Integer logId;
	private OperatorInfo operatorInfo; // 操作员
	private Integer opType; // 操作类型
	private Integer opResult; // 操作结果
	private String opObject;
	private String msg;
	private Date opTime;
	private String signData;

	private Integer auditStatus;// 审计状态
	/**
	 * Bare integer column with no join mapping, so the provider neither loads nor checks the
	 * operator it refers to.
	 */
	private Integer auditOpId;// 审计人员
	private Date auditTime;// 审计时间
	private String signText;

	public OperatorLog() {
	}

	/**
	 * Copies all twelve fields one to one, and a null VO leaves every field null. The nested
	 * operator VO becomes a new OperatorInfo object rather than an entity loaded from the
	 * database. A null operator VO stays null, which the non-null OPERATOR_ID join column does not
	 * accept on insert.
	 */
	public OperatorLog(OperatorLogVO operatorLogVO) {
		if (operatorLogVO != null) {
			this.logId = operatorLogVO.getLogId();
			this.operatorInfo = operatorLogVO.getOperatorInfoVO() == null ? null : new OperatorInfo(
					operatorLogVO.getOperatorInfoVO());
			this.opType = operatorLogVO.getOpType();
			this.opResult = operatorLogVO.getOpResult();
			this.opObject = operatorLogVO.getOpObject();
			this.msg = operatorLogVO.getMsg();
			this.opTime = operatorLogVO.getOpTime();
			this.signData = operatorLogVO.getSignData();
			this.auditStatus = operatorLogVO.getAuditStatus();
			this.auditOpId = operatorLogVO.getAuditOpId();
			this.auditTime = operatorLogVO.getAuditTime();
			this.signText = operatorLogVO.getSignText();
		}
	}

	/**
	 * Writes back the same twelve fields, so a round trip through the VO keeps every value.
	 * Calling operatorInfo.convertVO() touches the lazy association, so the operator may need the
	 * entity to still be managed in order to load.
	 */
	public OperatorLogVO convertVO() {
		OperatorLogVO operatorLogVO = new OperatorLogVO();
		operatorLogVO.setLogId(this.logId);
		operatorLogVO.setOperatorInfoVO(this.operatorInfo != null ? this.operatorInfo.convertVO() : null);
		operatorLogVO.setOpType(this.opType);
		operatorLogVO.setOpResult(this.opResult);
		operatorLogVO.setOpObject(this.opObject);
		operatorLogVO.setMsg(this.msg);
		operatorLogVO.setOpTime(this.opTime);
		operatorLogVO.setSignData(this.signData);
		operatorLogVO.setAuditStatus(this.auditStatus);
		operatorLogVO.setAuditOpId(this.auditOpId);
		operatorLogVO.setAuditTime(this.auditTime);
		operatorLogVO.setSignText(this.signText);
		return operatorLogVO;
	}

	/**
	 * allocationSize = 1 makes each insert take exactly one value from the database sequence, with
	 * no block of ids reserved in memory.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_OPERATOR_LOG")
	@SequenceGenerator(name = "SEQ_OPERATOR_LOG", sequenceName = "SEQ_OPERATOR_LOG", allocationSize = 1)
	@Column(name = "LOG_ID", unique = true, nullable = false)
	public Integer getLogId() {
		return logId;
	}

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	/**
	 * LAZY lets the provider hand back a proxy until the operator is first used. nullable = false
	 * makes an operator required on every log row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "OPERATOR_ID", nullable = false)
	public OperatorInfo getOperatorInfo() {
		return operatorInfo;
	}

	public void setOperatorInfo(OperatorInfo operatorInfo) {
		this.operatorInfo = operatorInfo;
	}

	@Column(name = "OP_TYPE", nullable = false)
	public Integer getOpType() {
		return opType;
	}

	public void setOpType(Integer opType) {
		this.opType = opType;
	}

	@Column(name = "OP_RESULT", nullable = false)
	public Integer getOpResult() {
		return opResult;
	}

	public void setOpResult(Integer opResult) {
		this.opResult = opResult;
	}

	@Column(name = "OP_OBJECT", nullable = false, length = 32)
	public String getOpObject() {
		return opObject;
	}

	public void setOpObject(String opObject) {
		this.opObject = opObject;
	}

	@Column(name = "MSG", length = 512)
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day in OP_TIME, and the column is required on
	 * insert.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "OP_TIME", nullable = false, length = 19)
	public Date getOpTime() {
		return opTime;
	}

	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}

	@Column(name = "SIGN_DATA", length = 512)
	public String getSignData() {
		return signData;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}

	@Column(name = "AUDIT_STATUS")
	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	@Column(name = "AUDIT_OP_ID")
	public Integer getAuditOpId() {
		return auditOpId;
	}

	public void setAuditOpId(Integer auditOpId) {
		this.auditOpId = auditOpId;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AUDIT_TIME", length = 19)
	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

	@Column(name = "SIGN_TEXT", length = 512)
	public String getSignText() {
		return signText;
	}

	public void setSignText(String signText) {
		this.signText = signText;
	}

}
