/*
 * Holds the filters for batch authentication tasks: a task number and name as text, a task start
 * day and a creation day range, all stored unchanged.
 */
package com.garlator.vo.qryvo;

/**
 * 批量认证任务查询条件
 */
public class BatchTaskQryVO extends BaseQryVO {

	/**
	 * The task number is a String here, while AuthLogQryVO holds its batch task ID as an Integer.
	 */
	private String taskId;// 任务编号
	private String taskName;// 任务名称
	/**
	 * This is independent of the beginTime and endTime pair below; setting one does not affect the
	 * other.
	 */
	private String startTime;// 任务开始日期 yyyy-MM-dd
	private String beginTime;// 创建开始日期 yyyy-MM-dd
	private String endTime;// 创建结束日期 yyyy-MM-dd

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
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
