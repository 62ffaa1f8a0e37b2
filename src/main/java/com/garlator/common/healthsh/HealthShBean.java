/*
 * Caches one set of statistics: a boxed total, a map of counts keyed by auth kind, and a
 * MultiSourceCntResponse. It also holds a query flag and two dates. The bean only stores values:
 * nothing in it sets the flag, compares the dates or fills the map, and the setters keep the
 * caller's references without copying them.
 */
package com.garlator.common.healthsh;

import com.garlator.vo.sp.MultiSourceCntResponse;

import java.util.Date;
import java.util.Map;

/**
 * 卫健委（健康上海）统计缓存：按时间段缓存认证总量、认证方式占比和大屏数据
 */
public class HealthShBean {

	/**
	 * Boxed, so a total not yet computed reads null instead of 0.
	 */
	private Integer total;// 认证总量
	private Map<String, Integer> authProMap;// 认证方式占比（wechat、idCard、mobile、other）
	private MultiSourceCntResponse multiSourceCntResponse;// 大屏数据
	/**
	 * Defaults to false. No lock or check ties this flag to the other fields, so setting and
	 * clearing it is up to whoever uses the bean.
	 */
	private boolean query;// 正在统计
	private Date createTime;// 统计时间
	private Date updateTime;// 过期时间

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Map<String, Integer> getAuthProMap() {
		return authProMap;
	}

	public void setAuthProMap(Map<String, Integer> authProMap) {
		this.authProMap = authProMap;
	}

	public MultiSourceCntResponse getMultiSourceCntResponse() {
		return multiSourceCntResponse;
	}

	public void setMultiSourceCntResponse(MultiSourceCntResponse multiSourceCntResponse) {
		this.multiSourceCntResponse = multiSourceCntResponse;
	}

	public boolean isQuery() {
		return query;
	}

	public void setQuery(boolean query) {
		this.query = query;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
