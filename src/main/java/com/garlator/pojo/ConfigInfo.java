/*
 * Maps one system parameter row, an id with a type, name and value, and converts it to and from
 * ConfigInfoVO field for field. The annotations on the getters make the provider read and write
 * through the accessors.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.ConfigInfoVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统参数 (CONFIG_INFO). Rows are seeded with fixed ids (see ConfigInfoUtil); nothing inserts
 * them, so the id takes no sequence.
 */
@Entity
@Table(name = "CONFIG_INFO")
public class ConfigInfo implements Serializable {

	/**
	 * A key with no generator, so the id the entity carries decides which row it reads or writes.
	 */
	private Integer configId; // 参数ID
	private Integer configType; // 参数类型
	private String configName; // 参数名称
	private String configValue; // 参数值

	public ConfigInfo() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public ConfigInfo(ConfigInfoVO vo) {
		if (vo != null) {
			this.configId = vo.getConfigId();
			this.configType = vo.getConfigType();
			this.configName = vo.getConfigName();
			this.configValue = vo.getConfigValue();
		}
	}

	public ConfigInfoVO convertVO() {
		ConfigInfoVO vo = new ConfigInfoVO();
		vo.setConfigId(this.configId);
		vo.setConfigType(this.configType);
		vo.setConfigName(this.configName);
		vo.setConfigValue(this.configValue);
		return vo;
	}

	@Id
	@Column(name = "CONFIG_ID", unique = true, nullable = false)
	public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	@Column(name = "CONFIG_TYPE")
	public Integer getConfigType() {
		return configType;
	}

	public void setConfigType(Integer configType) {
		this.configType = configType;
	}

	@Column(name = "CONFIG_NAME", length = 128)
	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	/**
	 * Every value is stored as text up to 4000 characters in the generated schema, whatever it
	 * represents. Numbers or flags have to be parsed by whoever reads them.
	 */
	@Column(name = "CONFIG_VALUE", length = 4000)
	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}
}
