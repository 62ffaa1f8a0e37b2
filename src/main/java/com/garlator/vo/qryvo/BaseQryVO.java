/*
 * Base for the paged query objects. It holds page number, page size, total count and two flags,
 * and turns the page number and size into a zero-based row offset.
 */
package com.garlator.vo.qryvo;

import com.garlator.common.constant.Constant;
import com.garlator.vo.BaseVO;

/**
 * 分页查询条件基础类
 */
public class BaseQryVO extends BaseVO {

	/**
	 * The accessors are named getIsFirst and setIsFirst rather than isFirst, so bean tools see the
	 * properties isFirst and isNeedPage instead of first and needPage.
	 */
	private boolean isFirst;// 是否首次查询，首次查询时统计总数
	private boolean isNeedPage;// 是否分页
	private int totalNum;// 总记录数
	private int pageNo = 1;// 当前页码，从1开始
	private int pageSize = Constant.PAGE_SIZE;// 每页记录数
	private String pageUtil;// 分页条

	/**
	 * 当前页第一条记录的下标，从0开始
	 */
	public int getBeginIndex() {
		// Page numbers below 1 give offset 0. Otherwise, for example, pageNo 3 with pageSize 20
		// gives (3 - 1) * 20 = 40.
		if (pageNo < 1) {
			return 0;
		}
		return (pageNo - 1) * pageSize;
	}

	public boolean getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean getIsNeedPage() {
		return isNeedPage;
	}

	public void setIsNeedPage(boolean isNeedPage) {
		this.isNeedPage = isNeedPage;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageUtil() {
		return pageUtil;
	}

	public void setPageUtil(String pageUtil) {
		this.pageUtil = pageUtil;
	}
}
