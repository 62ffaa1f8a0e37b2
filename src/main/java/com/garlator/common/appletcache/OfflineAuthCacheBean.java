/*
 * Holds two string-to-string maps, appIdMap and authTypes, in a plain bean. Both fields start
 * null, and each setter stores the caller's map reference as it is, with no copy.
 */
package com.garlator.common.appletcache;

import java.util.Map;

/**
 * 离线认证缓存：应用代码与认证方式
 */
public class OfflineAuthCacheBean {

	private Map<String,String> appIdMap;
	private Map<String,String> authTypes;

	public Map<String,String> getAppIdMap() {
		return appIdMap;
	}

	public void setAppIdMap(Map<String,String> appIdMap) {
		this.appIdMap = appIdMap;
	}

	public Map<String,String> getAuthTypes() {
		return authTypes;
	}

	public void setAuthTypes(Map<String,String> authTypes) {
		this.authTypes = authTypes;
	}
}
