/*
 * Maps one cache record to a JPA entity and converts it to and from CacheInfoVO field for field. A
 * record holds a string key, a code, a validity window from start time to end time, a type and a
 * parameter string. The annotations on the getters make the provider work through the accessors.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.CacheInfoVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 缓存信息 (CACHE_INFO). The id is given by the caller, not taken from a sequence.
 */
@Entity
@Table(name = "CACHE_INFO")
public class CacheInfo implements Serializable {

	/**
	 * The key is unique and not generated, so saving a new entity with an id already in the table
	 * collides with that row. The schema limits it to 64 characters.
	 */
	private String cacheId; // 缓存ID
	private String cacheCode; // 缓存代码
	private Date startTime; // 开始时间
	private Date endTime; // 结束时间
	private Integer cacheType; // 缓存类型
	private String param; // 缓存参数

	public CacheInfo() {
	}

	/**
	 * A null VO leaves every field null.
	 */
	public CacheInfo(CacheInfoVO vo) {
		if (vo != null) {
			this.cacheId = vo.getCacheId();
			this.cacheCode = vo.getCacheCode();
			this.startTime = vo.getStartTime();
			this.endTime = vo.getEndTime();
			this.cacheType = vo.getCacheType();
			this.param = vo.getParam();
		}
	}

	/**
	 * Copies all six fields into a new VO with nothing derived, so the VO's start and end times
	 * are exactly the stored ones.
	 */
	public CacheInfoVO convertVO() {
		CacheInfoVO vo = new CacheInfoVO();
		vo.setCacheId(this.cacheId);
		vo.setCacheCode(this.cacheCode);
		vo.setStartTime(this.startTime);
		vo.setEndTime(this.endTime);
		vo.setCacheType(this.cacheType);
		vo.setParam(this.param);
		return vo;
	}

	@Id
	@Column(name = "CACHE_ID", unique = true, nullable = false, length = 64)
	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	@Column(name = "CACHE_CODE", length = 64)
	public String getCacheCode() {
		return cacheCode;
	}

	public void setCacheCode(String cacheCode) {
		this.cacheCode = cacheCode;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_TIME", length = 26)
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Start and end are separate TIMESTAMP columns. No check here keeps the end after the start.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_TIME", length = 26)
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Column(name = "CACHE_TYPE")
	public Integer getCacheType() {
		return cacheType;
	}

	public void setCacheType(Integer cacheType) {
		this.cacheType = cacheType;
	}

	/**
	 * Capped at 2000 characters only in the generated schema. The mapping does not trim longer
	 * values.
	 */
	@Column(name = "PARAM", length = 2000)
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
