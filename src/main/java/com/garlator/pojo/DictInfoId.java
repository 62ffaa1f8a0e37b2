package com.garlator.pojo;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * DictInfo 的联合主键: 字典类别 (HEAD_ID) 和代码 (VALUE).
 */
@Embeddable
public class DictInfoId implements Serializable {

	private String headId; // 字典类别
	private String value; // 代码

	public DictInfoId() {
	}

	public DictInfoId(String headId, String value) {
		this.headId = headId;
		this.value = value;
	}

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

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof DictInfoId)) {
			return false;
		}
		DictInfoId that = (DictInfoId) other;
		return eq(this.headId, that.headId)
				&& eq(this.value, that.value);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.headId == null ? 0 : this.headId.hashCode());
		result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
		return result;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
