/*
 * Holds one batch authentication task: its name and description, a JSON parameter string, status
 * and progress, the application and authentication type it runs with, and its creation and start
 * times. Every field is a boxed or reference type, so each reads null until a setter fills it.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 批量认证任务. totalNumber and completeNumber are counted for the task list, not stored.
 */
public class BatchTaskVO extends BaseVO {

	private Integer taskId; // 批量任务ID
	private String taskName; // 任务名称
	private String taskDesc; // 任务描述
	/**
	 * Kept as raw JSON text; this class does not parse it, so the caller decodes it to reach
	 * individual parameters.
	 */
	private String taskParam; // 任务参数(JSON)
	private Integer taskStatus; // 任务状态
	/**
	 * A Double, so progress can be fractional; no range is enforced here, so its scale depends on
	 * whoever sets it.
	 */
	private Double taskRate; // 任务进度
	/**
	 * Refers to the application by bare id, unlike AppIpVO and AuthLogVO, which link a whole
	 * AppInfoVO.
	 */
	private Integer appId; // 应用ID
	private Integer authType; // 认证方式
	private Date createTime; // 创建时间
	/**
	 * Separate from createTime, so a task that has not started can carry a creation time with a
	 * null start time.
	 */
	private Date startTime; // 开始时间
	/**
	 * The two counts have independent setters, so nothing here keeps completeNumber at or below
	 * totalNumber.
	 */
	private Integer totalNumber; // 总数
	private Integer completeNumber; // 已完成数

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public String getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(String taskParam) {
		this.taskParam = taskParam;
	}

	public Integer getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Double getTaskRate() {
		return taskRate;
	}

	public void setTaskRate(Double taskRate) {
		this.taskRate = taskRate;
	}

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Integer getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(Integer totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Integer getCompleteNumber() {
		return completeNumber;
	}

	public void setCompleteNumber(Integer completeNumber) {
		this.completeNumber = completeNumber;
	}
}
