package com.garlator.pojo;

import com.garlator.vo.infovo.DictInfoVO;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 数据字典 (DICT_INFO_V2). The JDBC insert of the DAO lists no columns, so the table keeps the
 * order HEAD_ID, VALUE, NAME, STATUS.
 */
@Entity
@Table(name = "DICT_INFO_V2")
public class DictInfo implements Serializable {

	private DictInfoId id; // 字典类别和代码
	private String name; // 名称
	private Integer status; // 状态

	public DictInfo() {
	}

	/**
	 * A null VO leaves every field null. The key is always built from the VO's head id and value.
	 */
	public DictInfo(DictInfoVO vo) {
		if (vo != null) {
			this.id = new DictInfoId(vo.getHeadId(), vo.getValue());
			this.name = vo.getName();
			this.status = vo.getStatus();
		}
	}

	public DictInfoVO convertVO() {
		DictInfoVO vo = new DictInfoVO();
		vo.setHeadId(this.id == null ? null : this.id.getHeadId());
		vo.setValue(this.id == null ? null : this.id.getValue());
		vo.setName(this.name);
		vo.setStatus(this.status);
		return vo;
	}

	@EmbeddedId
	@AttributeOverrides({
			@AttributeOverride(name = "headId", column = @Column(name = "HEAD_ID", nullable = false, length = 64)),
			@AttributeOverride(name = "value", column = @Column(name = "VALUE", nullable = false, length = 64)) })
	public DictInfoId getId() {
		return id;
	}

	public void setId(DictInfoId id) {
		this.id = id;
	}

	@Column(name = "NAME", length = 256)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
