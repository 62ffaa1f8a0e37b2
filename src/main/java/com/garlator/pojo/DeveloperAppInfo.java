/*
 * Maps DEVELOPER_APP_INFO, whose key is the developer and app pair held in an embedded
 * DeveloperAppInfoId, and converts it to and from DeveloperAppInfoVO, which carries that pair flat
 * beside the status.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.DeveloperAppInfoVO;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "DEVELOPER_APP_INFO", uniqueConstraints = {})
public class DeveloperAppInfo implements Serializable {
	private static final long serialVersionUID = 3580343773302800225L;
	private DeveloperAppInfoId id;
	private Integer status;

	public DeveloperAppInfo() {
	}

	// id is still null here, so a fresh key is created and filled from the VO. A null VO leaves
	// both id and status null.
	public DeveloperAppInfo(DeveloperAppInfoVO vo) {
		if (vo != null) {
			status = vo.getStatus();
			if (id == null) {
				id = new DeveloperAppInfoId();
			}
			id.setAppId(vo.getAppId());
			id.setDeveloperId(vo.getDeveloperId());
		}
	}

	// This method dereferences id without a check, so the key must already be set, by the VO
	// constructor or a load, or a NullPointerException results.
	public DeveloperAppInfoVO convertVO() {
		DeveloperAppInfoVO vo = new DeveloperAppInfoVO();
		vo.setStatus(status);
		vo.setAppId(id.getAppId());
		vo.setDeveloperId(id.getDeveloperId());
		return vo;
	}

	@EmbeddedId
	@AttributeOverrides({
			@AttributeOverride(name = "developerId", column = @Column(name = "DEVELOPER_ID", nullable = false, length = 32)),
			@AttributeOverride(name = "appId", column = @Column(name = "APP_ID", nullable = false, length = 64)) })
	public DeveloperAppInfoId getId() {
		return id;
	}

	public void setId(DeveloperAppInfoId id) {
		this.id = id;
	}

	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
