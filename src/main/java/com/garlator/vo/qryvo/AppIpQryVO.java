/*
 * Carries an application ID and an IP filter for IP-binding queries, and inherits page number,
 * page size and row offset from BaseQryVO.
 */
package com.garlator.vo.qryvo;

/**
 * 应用绑定IP查询条件
 */
public class AppIpQryVO extends BaseQryVO {

	private Integer appId;// 应用ID
	private String ip;// IP地址

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
