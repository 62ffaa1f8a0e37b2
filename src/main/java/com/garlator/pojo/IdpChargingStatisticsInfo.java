/*
 * Maps one row of IDP_CHARGING_STATISTICS_INFO: a statistics count for an app, auth type, IDP
 * return code and description and charging flag at a statistics time. It also converts that row to
 * and from IdpChargingStatisticsInfoVO. The VO constructor and convertVO copy the same eleven
 * fields in opposite directions, and each also converts the linked AppInfo. JPA reads and writes
 * state through the annotated getters and setters rather than the fields directly.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.IdpChargingStatisticsInfoVO;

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
@Table(name = "IDP_CHARGING_STATISTICS_INFO")
public class IdpChargingStatisticsInfo {
	private Integer idpStatisticsId;//主键ID,序列
	private String statisticsLogId;//统计日志ID
	private Integer authType;//认证类型
	private String idpReturnCode;//IDP返回错误代码
	private AppInfo appInfo;//appInfo关联
	private String idpReturnDesc;//IDP返回错误描述
	private Integer isCharging;//是否计费
	private Integer statisticsCounts;//统计次数
	private Date statisticsTime;//统计时间
	private Date createTime;//创建时间
	private Date updateTime;//更新时间

	/**
	 * No-argument constructor the JPA provider uses to create an instance before filling it
	 * through the setters.
	 */
	public IdpChargingStatisticsInfo() {
	}

	/**
	 * The VO must be non-null, since it is dereferenced at once. Its AppInfoVO is passed straight
	 * to the AppInfo constructor with no null check. Copying idpStatisticsId means a VO with a
	 * null id leaves the id for the sequence to supply on persist, while a VO that carries an id
	 * keeps it.
	 */
	public IdpChargingStatisticsInfo(
			IdpChargingStatisticsInfoVO idpChargingStatisticsInfoVO) {
		this.appInfo = new AppInfo(idpChargingStatisticsInfoVO.getAppInfoVO());
		this.authType = idpChargingStatisticsInfoVO.getAuthType();
		this.createTime = idpChargingStatisticsInfoVO.getCreateTime();
		this.idpReturnCode = idpChargingStatisticsInfoVO.getIdpReturnCode();
		this.idpReturnDesc = idpChargingStatisticsInfoVO.getIdpReturnDesc();
		this.idpStatisticsId = idpChargingStatisticsInfoVO.getIdpStatisticsId();
		this.isCharging = idpChargingStatisticsInfoVO.getIsCharging();
		this.statisticsCounts = idpChargingStatisticsInfoVO.getStatisticsCounts();
		this.statisticsLogId = idpChargingStatisticsInfoVO.getStatisticsLogId();
		this.updateTime = idpChargingStatisticsInfoVO.getUpdateTime();
		this.statisticsTime = idpChargingStatisticsInfoVO.getStatisticsTime();
	}

	/**
	 * Needs appInfo to be set, because appInfo.convertVO() is called with no null check. With lazy
	 * fetching, that call may make the provider load the linked app.
	 */
	public IdpChargingStatisticsInfoVO convertVO(){
		IdpChargingStatisticsInfoVO cVO = new IdpChargingStatisticsInfoVO();
		cVO.setAppInfoVO(this.appInfo.convertVO());
		cVO.setAuthType(this.authType);
		cVO.setCreateTime(this.createTime);
		cVO.setIdpReturnCode(this.idpReturnCode);
		cVO.setIdpReturnDesc(this.idpReturnDesc);
		cVO.setIdpStatisticsId(this.idpStatisticsId);
		cVO.setIsCharging(this.isCharging);
		cVO.setStatisticsCounts(this.statisticsCounts);
		cVO.setUpdateTime(this.updateTime);
		cVO.setStatisticsLogId(this.statisticsLogId);
		cVO.setStatisticsTime(this.statisticsTime);
		return cVO;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_IDP_STATISTICS_ID")
	@SequenceGenerator(name = "SEQ_IDP_STATISTICS_ID", sequenceName = "SEQ_IDP_STATISTICS_ID", allocationSize = 1)
	@Column(name = "IDP_STATISTICS_ID", unique = true, nullable = false)
	public Integer getIdpStatisticsId() {
		return this.idpStatisticsId;
	}

	public void setIdpStatisticsId(Integer idpStatisticsId) {
		this.idpStatisticsId = idpStatisticsId;
	}

	@Column(name = "STATISTICS_LOG_ID", length=32)
	public String getStatisticsLogId() {
		return this.statisticsLogId;
	}

	public void setStatisticsLogId(String statisticsLogId) {
		this.statisticsLogId = statisticsLogId;
	}

	@Column(name = "AUTH_TYPE")
	public Integer getAuthType() {
		return this.authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	@Column(name = "IDP_RETURN_CODE", length = 10)
	public String getIdpReturnCode() {
		return this.idpReturnCode;
	}

	public void setIdpReturnCode(String idpReturnCode) {
		this.idpReturnCode = idpReturnCode;
	}

	/**
	 * Each statistics row must belong to an app, because APP_ID is non-null. Lazy fetching means
	 * loading a row does not load its app until the app is accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "APP_ID", nullable = false)
	public AppInfo getAppInfo() {
		return this.appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Column(name = "IDP_RETURN_DESC", length = 512)
	public String getIdpReturnDesc() {
		return this.idpReturnDesc;
	}

	public void setIdpReturnDesc(String idpReturnDesc) {
		this.idpReturnDesc = idpReturnDesc;
	}

	@Column(name = "IS_CHARGING")
	public Integer getIsCharging() {
		return this.isCharging;
	}

	public void setIsCharging(Integer isCharging) {
		this.isCharging = isCharging;
	}

	@Column(name = "STATISTICS_COUNTS")
	public Integer getStatisticsCounts() {
		return this.statisticsCounts;
	}

	public void setStatisticsCounts(Integer statisticsCounts) {
		this.statisticsCounts = statisticsCounts;
	}

	/**
	 * CREATE_TIME, UPDATE_TIME and STATISTICS_TIME are all non-null date-and-time columns, so all
	 * three must be set before persisting; nothing in this class fills them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME", nullable = false, length = 26)
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME", nullable = false, length = 26)
	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "STATISTICS_TIME", nullable = false, length = 26)
	public Date getStatisticsTime() {
		return statisticsTime;
	}

	public void setStatisticsTime(Date statisticsTime) {
		this.statisticsTime = statisticsTime;
	}

}
