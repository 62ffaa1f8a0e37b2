/*
 * Maps one batch authentication task to a JPA entity and converts it to and from BatchTaskVO,
 * moving the same ten fields in each direction. The annotations sit on the getters, so the
 * provider reads and writes through the accessors. A new task leaves taskId null and gets a value
 * from SEQ_BATCH_TASK when it is saved. Logs linked to the task hold its id as a plain value, so
 * this entity has no association to them.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.BatchTaskVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 批量认证任务 (BATCH_TASK). The auth logs of a task carry its id in AUTH_LOG.TASK_ID and in
 * BATCH_TASK_LOG.
 */
@Entity
@Table(name = "BATCH_TASK")
public class BatchTask implements Serializable {

	private Integer taskId; // 批量任务ID
	private String taskName; // 任务名称
	private String taskDesc; // 任务描述
	private String taskParam; // 任务参数(JSON)
	private Integer taskStatus; // 任务状态
	/**
	 * Progress is a Double with no range check here. Nothing in this class bounds it or ties it to
	 * taskStatus.
	 */
	private Double taskRate; // 任务进度
	private Integer appId; // 应用ID
	private Integer authType; // 认证方式
	private Date createTime; // 创建时间
	private Date startTime; // 开始时间

	public BatchTask() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public BatchTask(BatchTaskVO vo) {
		if (vo != null) {
			this.taskId = vo.getTaskId();
			this.taskName = vo.getTaskName();
			this.taskDesc = vo.getTaskDesc();
			this.taskParam = vo.getTaskParam();
			this.taskStatus = vo.getTaskStatus();
			this.taskRate = vo.getTaskRate();
			this.appId = vo.getAppId();
			this.authType = vo.getAuthType();
			this.createTime = vo.getCreateTime();
			this.startTime = vo.getStartTime();
		}
	}

	/**
	 * Returns a new VO on each call. A field added to this class has to be copied here and in the
	 * VO constructor, or it is lost on that path.
	 */
	public BatchTaskVO convertVO() {
		BatchTaskVO vo = new BatchTaskVO();
		vo.setTaskId(this.taskId);
		vo.setTaskName(this.taskName);
		vo.setTaskDesc(this.taskDesc);
		vo.setTaskParam(this.taskParam);
		vo.setTaskStatus(this.taskStatus);
		vo.setTaskRate(this.taskRate);
		vo.setAppId(this.appId);
		vo.setAuthType(this.authType);
		vo.setCreateTime(this.createTime);
		vo.setStartTime(this.startTime);
		return vo;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_BATCH_TASK")
	@SequenceGenerator(name = "SEQ_BATCH_TASK", sequenceName = "SEQ_BATCH_TASK", allocationSize = 1)
	@Column(name = "TASK_ID", unique = true, nullable = false)
	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	@Column(name = "TASK_NAME", length = 128)
	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	@Column(name = "TASK_DESC", length = 512)
	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	/**
	 * The parameter text is capped at 2000 characters only in the generated schema. The mapping
	 * itself does not shorten longer values.
	 */
	@Column(name = "TASK_PARAM", length = 2000)
	public String getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(String taskParam) {
		this.taskParam = taskParam;
	}

	@Column(name = "TASK_STATUS")
	public Integer getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	@Column(name = "TASK_RATE")
	public Double getTaskRate() {
		return taskRate;
	}

	public void setTaskRate(Double taskRate) {
		this.taskRate = taskRate;
	}

	@Column(name = "APP_ID")
	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	@Column(name = "AUTH_TYPE")
	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	/**
	 * Both task times map as TIMESTAMP, which keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME", length = 26)
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_TIME", length = 26)
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
