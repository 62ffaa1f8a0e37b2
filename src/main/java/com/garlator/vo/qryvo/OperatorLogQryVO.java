/*
 * Holds an operator name, a nullable operation type code and a time range for paged operation-log
 * lookups.
 */
package com.garlator.vo.qryvo;

/**
 * 操作日志查询条件
 */
public class OperatorLogQryVO extends BaseQryVO {

	private String operatorName;// 操作员名称
	private Integer opType;// 操作类型
	/**
	 * The time bounds are kept as text, with no stated format and no order check.
	 */
	private String beginTime;// 开始时间
	private String endTime;// 结束时间

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public Integer getOpType() {
		return opType;
	}

	public void setOpType(Integer opType) {
		this.opType = opType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
