/*
 * Holds one data-dictionary entry: the category it belongs to, its code and name, a status, and
 * two text fields for display.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

/**
 * 数据字典条目. desc and headIdName are display text, not columns of DICT_INFO_V2.
 */
public class DictInfoVO extends BaseVO {

	/**
	 * Groups entries, so all rows sharing one headId form one dictionary list of value and name
	 * pairs.
	 */
	private String headId; // 字典类别
	/**
	 * Codes are held as text, so an Integer code from another object has to be turned into a
	 * String before it is compared with value.
	 */
	private String value; // 代码
	private String name; // 名称
	private Integer status; // 状态
	private String desc; // 描述
	private String headIdName; // 字典类别名称

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHeadIdName() {
		return headIdName;
	}

	public void setHeadIdName(String headIdName) {
		this.headIdName = headIdName;
	}
}
