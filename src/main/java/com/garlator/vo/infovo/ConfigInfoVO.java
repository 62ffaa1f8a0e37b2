/*
 * Holds one system parameter as a name and a string value, grouped by a numeric type and carrying
 * that type's readable name.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 系统参数. configTypeName is display text from the CONFIG_TYPE dictionary.
 */
public class ConfigInfoVO extends BaseVO {

	private Integer configId; // 参数ID
	/**
	 * The code; configTypeName is set separately and is not derived from it here.
	 */
	private Integer configType; // 参数类型
	private String configName; // 参数名称
	/**
	 * The value is always text, so numeric or boolean parameters have to be parsed by whoever
	 * reads them.
	 */
	private String configValue; // 参数值
	private String configTypeName; // 参数类型名称

	public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	public Integer getConfigType() {
		return configType;
	}

	public void setConfigType(Integer configType) {
		this.configType = configType;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	public String getConfigTypeName() {
		return configTypeName;
	}

	public void setConfigTypeName(String configTypeName) {
		this.configTypeName = configTypeName;
	}
}
