/*
 * Carries the start and end time strings of a query body, kept exactly as set with no parsing or
 * range check.
 */
package com.garlator.controller.sp.openapi.idp.civil.vo;

import com.garlator.vo.BaseVO;

/**
 * 查询采集数据的报文体：起止时间
 */
public class BalanceBodyVO extends BaseVO {

	private String starttime; // 开始时间
	private String endtime; // 结束时间

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
