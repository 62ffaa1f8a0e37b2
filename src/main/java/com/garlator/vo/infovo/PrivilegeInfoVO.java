package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 权限信息VO
 */
public class PrivilegeInfoVO extends BaseVO {
	private Integer privilegeId;
	private String privilegeName;
	private Integer parentId;
	private String privilegePath;  // 资源路径
	private String privilegeDesc;  // 资源描述
	private Integer privilegeLevel;
	private Integer privilegeOrder;  // 排序
	private Integer status;
	private Date insertTime;
	private Integer privilegeType;

	public Integer getPrivilegeId() {
		return privilegeId;
	}
	public void setPrivilegeId(Integer privilegeId) {
		this.privilegeId = privilegeId;
	}
	public String getPrivilegeName() {
		return privilegeName;
	}
	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}
	public Integer getParentId() {
		return parentId;
	}
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
	public String getPrivilegePath() {
		return privilegePath;
	}
	public void setPrivilegePath(String privilegePath) {
		this.privilegePath = privilegePath;
	}
	public String getPrivilegeDesc() {
		return privilegeDesc;
	}
	public void setPrivilegeDesc(String privilegeDesc) {
		this.privilegeDesc = privilegeDesc;
	}
	public Integer getPrivilegeLevel() {
		return privilegeLevel;
	}
	public void setPrivilegeLevel(Integer privilegeLevel) {
		this.privilegeLevel = privilegeLevel;
	}
	public Integer getPrivilegeOrder() {
		return privilegeOrder;
	}
	public void setPrivilegeOrder(Integer privilegeOrder) {
		this.privilegeOrder = privilegeOrder;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public Integer getPrivilegeType() {
		return privilegeType;
	}
	public void setPrivilegeType(Integer privilegeType) {
		this.privilegeType = privilegeType;
	}
}
