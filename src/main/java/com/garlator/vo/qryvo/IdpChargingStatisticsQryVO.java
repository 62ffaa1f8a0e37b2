/*
 * Holds application, authentication type and a charging flag for paged charging statistics. The
 * flag is a nullable Integer, so it also has an unset state.
 */
package com.garlator.vo.qryvo;

/**
 * 身份源计费统计查询条件
 */
public class IdpChargingStatisticsQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	private Integer authType;// 认证方式
	private Integer isCharging;// 是否计费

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

	public Integer getIsCharging() {
		return isCharging;
	}

	public void setIsCharging(Integer isCharging) {
		this.isCharging = isCharging;
	}
}
