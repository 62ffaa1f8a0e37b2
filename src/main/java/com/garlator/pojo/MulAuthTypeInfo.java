package com.garlator.pojo;

import com.garlator.vo.infovo.MulAuthTypeInfoVO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 多源认证方式组合 (MUL_AUTH_TYPE_INFO): an auth type and one linked auth type with their order.
 * The table has no id column of its own: the pair AUTH_TYPE, LINK_AUTH_TYPE is the key, held by the
 * entity itself, hence equals and hashCode over the pair.
 */
@Entity
@Table(name = "MUL_AUTH_TYPE_INFO")
public class MulAuthTypeInfo implements Serializable {

	private Integer authType; // 认证方式
	private Integer linkAuthType; // 关联的认证方式
	private Integer sort; // 排序
	private Integer step; // 步骤
	private Integer isSingleMode; // 是否单一模式

	public MulAuthTypeInfo() {
	}

	public MulAuthTypeInfoVO convertVO() {
		MulAuthTypeInfoVO vo = new MulAuthTypeInfoVO();
		vo.setAuthType(this.authType);
		vo.setLinkAuthType(this.linkAuthType);
		vo.setSort(this.sort);
		vo.setStep(this.step);
		vo.setIsSingleMode(this.isSingleMode);
		return vo;
	}

	@Id
	@Column(name = "AUTH_TYPE", nullable = false)
	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	@Id
	@Column(name = "LINK_AUTH_TYPE", nullable = false)
	public Integer getLinkAuthType() {
		return linkAuthType;
	}

	public void setLinkAuthType(Integer linkAuthType) {
		this.linkAuthType = linkAuthType;
	}

	@Column(name = "SORT")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "STEP")
	public Integer getStep() {
		return step;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

	@Column(name = "IS_SINGLE_MODE")
	public Integer getIsSingleMode() {
		return isSingleMode;
	}

	public void setIsSingleMode(Integer isSingleMode) {
		this.isSingleMode = isSingleMode;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MulAuthTypeInfo)) {
			return false;
		}
		MulAuthTypeInfo that = (MulAuthTypeInfo) other;
		return eq(this.authType, that.authType)
				&& eq(this.linkAuthType, that.linkAuthType);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.authType == null ? 0 : this.authType.hashCode());
		result = 31 * result + (this.linkAuthType == null ? 0 : this.linkAuthType.hashCode());
		return result;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
