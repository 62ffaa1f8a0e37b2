/*
 * Bean pairing an app id with one txSdkConfig string; neither field is checked or parsed here.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

public class AppExpandInfoVO extends BaseVO {
	private Integer appId;
	private String txSdkConfig;
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public String getTxSdkConfig() {
		return txSdkConfig;
	}
	public void setTxSdkConfig(String txSdkConfig) {
		this.txSdkConfig = txSdkConfig;
	}
	
	

}
