/*
 * Holds one IP address bound to an application, with its own id and the time the binding was
 * inserted.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 应用绑定IP VO
 */
public class AppIpVO extends BaseVO {
	private Integer ipId;
	/**
	 * Links to the owning application as a whole AppInfoVO object rather than through a bare id
	 * field.
	 */
	private AppInfoVO appInfoVO;
	private String ip;
	private Date insertTime;

	public Integer getIpId() {
		return ipId;
	}
	public void setIpId(Integer ipId) {
		this.ipId = ipId;
	}
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
}
