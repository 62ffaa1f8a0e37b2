/*
 * JPA entity for APP_EXPAND_INFO that stores extra configuration text per application ID and
 * converts to and from AppExpandInfoVO.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AppExpandInfoVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** 
 * 应用信息扩展
 * @ClassName: AppExpandInfo 
 */
@Entity
@Table(name = "APP_EXPAND_INFO")
public class AppExpandInfo implements Serializable {

	private Integer appId;          //应用ID
	private String txSdkConfig;     //腾讯SDK配置信息
	
	public AppExpandInfo() {
		super();
	}
	
	public AppExpandInfo(AppExpandInfoVO appExpandInfoVO) {
		super();
		// A null VO leaves both fields null.
		if(appExpandInfoVO != null){
			this.appId = appExpandInfoVO.getAppId();
			this.txSdkConfig = appExpandInfoVO.getTxSdkConfig();
		}
	}
	
	public AppExpandInfoVO convertVO(){
		AppExpandInfoVO appExpandInfoVO = new AppExpandInfoVO();
		appExpandInfoVO.setAppId(this.appId);
		appExpandInfoVO.setTxSdkConfig(this.txSdkConfig);
		return appExpandInfoVO;
	}
	
	/**
	 * The key has no generator, so appId must be set, through the VO or the setter, before
	 * persisting.
	 */
	@Id
	@Column(name = "APP_ID", unique = true, nullable = false)
	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	@Column(name = "TX_SDK_CONFIG")
	public String getTxSdkConfig() {
		return txSdkConfig;
	}

	public void setTxSdkConfig(String txSdkConfig) {
		this.txSdkConfig = txSdkConfig;
	}
}
