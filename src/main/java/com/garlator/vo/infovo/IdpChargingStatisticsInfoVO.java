/*
 * Holds one aggregated charging-statistics row as a mutable bean: a statisticsCounts value
 * alongside authType, idpReturnCode and its description, the charging flag, the linked AppInfoVO
 * and three timestamps. Each accessor passes its field through unchanged, with no validation,
 * defaults or derived values.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

public class IdpChargingStatisticsInfoVO extends BaseVO{
	private Integer idpStatisticsId;                
	/**
	 * This id is a String while idpStatisticsId is an Integer; the two are independent, and
	 * nothing here links or checks them.
	 */
	private String statisticsLogId;            
	private Integer authType;                          
	private String idpReturnCode;
	
	private AppInfoVO appInfoVO;
	private String idpReturnDesc;
	/**
	 * Boxed Integer that is null until set; no range of flag values is enforced here.
	 */
	private Integer isCharging;
	private Integer statisticsCounts;        
	/**
	 * statisticsTime, createTime and updateTime are stored and returned as the same Date
	 * references, so mutating a returned Date also changes this bean's state.
	 */
	private Date statisticsTime;                     
	private Date createTime;                         
	private Date updateTime;     
	
	public Integer getIdpStatisticsId() {
		return idpStatisticsId;
	}
	public void setIdpStatisticsId(Integer idpStatisticsId) {
		this.idpStatisticsId = idpStatisticsId;
	}
	public String getStatisticsLogId() {
		return statisticsLogId;
	}
	public void setStatisticsLogId(String statisticsLogId) {
		this.statisticsLogId = statisticsLogId;
	}
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public String getIdpReturnCode() {
		return idpReturnCode;
	}
	public void setIdpReturnCode(String idpReturnCode) {
		this.idpReturnCode = idpReturnCode;
	}
	public String getIdpReturnDesc() {
		return idpReturnDesc;
	}
	public void setIdpReturnDesc(String idpReturnDesc) {
		this.idpReturnDesc = idpReturnDesc;
	}
	public Integer getIsCharging() {
		return isCharging;
	}
	public void setIsCharging(Integer isCharging) {
		this.isCharging = isCharging;
	}
	public Integer getStatisticsCounts() {
		return statisticsCounts;
	}
	public void setStatisticsCounts(Integer statisticsCounts) {
		this.statisticsCounts = statisticsCounts;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public Date getStatisticsTime() {
		return statisticsTime;
	}
	public void setStatisticsTime(Date statisticsTime) {
		this.statisticsTime = statisticsTime;
	}
	                                         
	
}
