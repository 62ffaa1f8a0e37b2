/*
 * Holds one cache entry: a string id and code, a validity window from startTime to endTime, a
 * numeric type and a parameter string.
 */
package com.garlator.vo.infovo;

import com.garlator.vo.BaseVO;

import java.util.Date;

/**
 * 缓存信息.
 */
public class CacheInfoVO extends BaseVO {

	/**
	 * A String id, unlike the Integer ids of the other value objects in this package.
	 */
	private String cacheId; // 缓存ID
	private String cacheCode; // 缓存代码
	/**
	 * startTime and endTime are set independently, so nothing here checks that endTime falls after
	 * startTime.
	 */
	private Date startTime; // 开始时间
	private Date endTime; // 结束时间
	private Integer cacheType; // 缓存类型
	private String param; // 缓存参数

	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public String getCacheCode() {
		return cacheCode;
	}

	public void setCacheCode(String cacheCode) {
		this.cacheCode = cacheCode;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Integer getCacheType() {
		return cacheType;
	}

	public void setCacheType(Integer cacheType) {
		this.cacheType = cacheType;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
