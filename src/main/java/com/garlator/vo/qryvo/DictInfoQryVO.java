/*
 * Holds the dictionary filters, head, name and value as text plus a nullable status, for paged
 * dictionary lookups.
 */
package com.garlator.vo.qryvo;

/**
 * 字典查询条件
 */
public class DictInfoQryVO extends BaseQryVO {

	/**
	 * The head ID is a String, unlike the Integer IDs in most other query objects in this package.
	 */
	private String headId;// 字典头
	private String name;// 名称
	private String value;// 值
	private Integer status;// 状态

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
