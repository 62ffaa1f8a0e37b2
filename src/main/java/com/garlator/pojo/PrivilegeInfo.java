/*
 * Maps one row of privilege_info to a JPA entity and converts it to and from PrivilegeInfoVO.
 * Persistence goes through the annotated getters, while the VO constructor and convertVO copy the
 * private fields directly. Privileges are linked to a parent only by the integer parentId. The
 * many-to-many link to operators is the inverse side of OperatorInfo's privilegeInfos mapping and
 * is never carried into or out of the VO.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.PrivilegeInfoVO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "privilege_info")
public class PrivilegeInfo implements Serializable {

	private Integer privilegeId;
	private String privilegeName;
	/**
	 * Plain integer column with no relation mapping. Null is allowed, and the provider does not
	 * check that the value names an existing privilege.
	 */
	private Integer parentId;
	private String privilegePath; // 资源路径
	private String privilegeDesc; // 资源描述
	private Integer privilegeLevel;
	private Integer privilegeOrder;
	private Integer status;
	private Date insertTime;

	private Integer privilegeType;

	/**
	 * Starts as an empty set, so getOperators returns an empty collection rather than null on a
	 * new object.
	 */
	private Set operators = new HashSet(0);

	public PrivilegeInfo() {
	}

	/**
	 * Copies ten scalar fields, while operators keeps its empty default. A null VO leaves every
	 * scalar null, which the non-null name, level, status and insert-time columns reject on
	 * insert.
	 */
	public PrivilegeInfo(PrivilegeInfoVO privilegeInfoVO) {
		if (privilegeInfoVO != null) {
			this.privilegeId = privilegeInfoVO.getPrivilegeId();
			this.privilegeName = privilegeInfoVO.getPrivilegeName();
			this.parentId = privilegeInfoVO.getParentId();
			this.privilegePath = privilegeInfoVO.getPrivilegePath();
			this.privilegeDesc = privilegeInfoVO.getPrivilegeDesc();
			this.privilegeLevel = privilegeInfoVO.getPrivilegeLevel();
			this.privilegeOrder = privilegeInfoVO.getPrivilegeOrder();
			this.status = privilegeInfoVO.getStatus();
			this.insertTime = privilegeInfoVO.getInsertTime();
			this.privilegeType = privilegeInfoVO.getPrivilegeType();
		}
	}

	/**
	 * Writes the same ten fields back and leaves the operators set out, so converting never
	 * touches the lazy collection.
	 */
	public PrivilegeInfoVO convertVO() {
		PrivilegeInfoVO privilegeInfoVO = new PrivilegeInfoVO();
		privilegeInfoVO.setPrivilegeId(this.privilegeId);
		privilegeInfoVO.setPrivilegeName(this.privilegeName);
		privilegeInfoVO.setParentId(this.parentId);
		privilegeInfoVO.setPrivilegeDesc(this.privilegeDesc);
		privilegeInfoVO.setPrivilegePath(this.privilegePath);
		privilegeInfoVO.setPrivilegeLevel(this.privilegeLevel);
		privilegeInfoVO.setPrivilegeOrder(this.privilegeOrder);
		privilegeInfoVO.setStatus(this.status);
		privilegeInfoVO.setInsertTime(this.insertTime);
		privilegeInfoVO.setPrivilegeType(this.privilegeType);
		return privilegeInfoVO;
	}

	/**
	 * allocationSize = 1 draws one sequence value per insert, so each new privilege takes the next
	 * value of SEQ_PRIVILEGE_INFO.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_PRIVILEGE_INFO")
	@SequenceGenerator(name = "SEQ_PRIVILEGE_INFO", sequenceName = "SEQ_PRIVILEGE_INFO", allocationSize = 1)
	@Column(name = "PRIVILEGE_ID", unique = true, nullable = false)
	public Integer getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(Integer privilegeId) {
		this.privilegeId = privilegeId;
	}

	@Column(name = "PRIVILEGE_NAME", nullable = false, length = 64)
	public String getPrivilegeName() {
		return privilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	@Column(name = "PARENT_ID")
	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	@Column(name = "PRIVILEGE_PATH", length = 128)
	public String getPrivilegePath() {
		return privilegePath;
	}

	public void setPrivilegePath(String privilegePath) {
		this.privilegePath = privilegePath;
	}

	@Column(name = "PRIVILEGE_DESC", length = 128)
	public String getPrivilegeDesc() {
		return privilegeDesc;
	}

	public void setPrivilegeDesc(String privilegeDesc) {
		this.privilegeDesc = privilegeDesc;
	}

	@Column(name = "PRIVILEGE_LEVEL", nullable = false)
	public Integer getPrivilegeLevel() {
		return privilegeLevel;
	}

	public void setPrivilegeLevel(Integer privilegeLevel) {
		this.privilegeLevel = privilegeLevel;
	}

	@Column(name = "PRIVILEGE_ORDER")
	public Integer getPrivilegeOrder() {
		return privilegeOrder;
	}

	public void setPrivilegeOrder(Integer privilegeOrder) {
		this.privilegeOrder = privilegeOrder;
	}

	@Column(name = "STATUS", nullable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "INSERT_TIME", nullable = false, length = 19)
	public Date getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}

	/**
	 * mappedBy makes OperatorInfo.privilegeInfos the owning side, so links are stored only when
	 * that side changes. Adding to this set alone writes no join row. LAZY defers loading until
	 * the set is first used.
	 */
	@ManyToMany(targetEntity = OperatorInfo.class, fetch = FetchType.LAZY, mappedBy = "privilegeInfos")
	public Set getOperators() {
		return operators;
	}

	public void setOperators(Set operators) {
		this.operators = operators;
	}

	/**
	 * Unlike status and level, the type may be null, and the VO constructor copies whatever the VO
	 * holds, including null.
	 */
	@Column(name = "PRIVILEGE_TYPE", nullable = true)
	public Integer getPrivilegeType() {
		return privilegeType;
	}

	public void setPrivilegeType(Integer privilegeType) {
		this.privilegeType = privilegeType;
	}

}
