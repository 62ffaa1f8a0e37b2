/*
 * Holds a name filter and a type filter, both as text, for paged configuration lookups; both start
 * as null and are stored unchanged.
 */
package com.garlator.vo.qryvo;

/**
 * 配置信息查询条件
 */
public class ConfigInfoQryVO extends BaseQryVO {

	private String configName;// 配置名称
	private String configType;// 配置类型

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getConfigType() {
		return configType;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}
}
