/*
 * Bundles multi-source authentication statistics: one total and five lists that break it down by
 * authentication type, result, failure reason, top applications, and application by type. The rows
 * reuse AuthLogVO and UserStatisticVO. Every field starts null, so a reader must check a list
 * before iterating in case that statistic was never filled.
 */
package com.garlator.vo.sp;

import com.garlator.vo.BaseVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserStatisticVO;

import java.util.List;

/**
 * 多源认证统计结果
 */
public class MultiSourceCntResponse extends BaseVO {

	/**
	 * A boxed Long, so null means "not computed", which is distinct from a real count of 0.
	 */
	private Long total;// 认证总量
	private List<UserStatisticVO> authTypeData;// 各认证方式认证量
	private List<AuthLogVO> authResultData;// 各认证结果认证量
	private List<AuthLogVO> authResultFailedTypeData;// 各失败原因认证量
	/**
	 * Keeping this to ten entries is up to whoever fills it; the setter accepts a list of any
	 * length.
	 */
	private List<AuthLogVO> appTop10Data;// 认证量前10的应用
	private List<AuthLogVO> authTotalData;// 各应用各认证方式认证量

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public List<UserStatisticVO> getAuthTypeData() {
		return authTypeData;
	}

	public void setAuthTypeData(List<UserStatisticVO> authTypeData) {
		this.authTypeData = authTypeData;
	}

	public List<AuthLogVO> getAuthResultData() {
		return authResultData;
	}

	public void setAuthResultData(List<AuthLogVO> authResultData) {
		this.authResultData = authResultData;
	}

	public List<AuthLogVO> getAuthResultFailedTypeData() {
		return authResultFailedTypeData;
	}

	public void setAuthResultFailedTypeData(List<AuthLogVO> authResultFailedTypeData) {
		this.authResultFailedTypeData = authResultFailedTypeData;
	}

	public List<AuthLogVO> getAppTop10Data() {
		return appTop10Data;
	}

	public void setAppTop10Data(List<AuthLogVO> appTop10Data) {
		this.appTop10Data = appTop10Data;
	}

	public List<AuthLogVO> getAuthTotalData() {
		return authTotalData;
	}

	public void setAuthTotalData(List<AuthLogVO> authTotalData) {
		this.authTotalData = authTotalData;
	}
}
