/*
 * Computes page counts from a record total and a page size, and builds an HTML pager div whose
 * links call a client-side pageSubmit function with a target page number. getTxtPageBar is the
 * entry point: it clamps the current page into range, then emits first and previous links only
 * when a previous page exists, and next and last links only when a next page exists.
 */
package com.garlator.webutil;

public class PageUtil {
	
	/**
	 * -1 marks an unknown total; getTotalPages then reports -1 and no bar is built.
	 */
	private int totalCount = -1;
	
	private int pageSize;
	
	private int pageno;
	
	private int isCurrent;
	
	private int totalpagecount;
	
	private StringBuffer pagebar = null;
	
	public PageUtil()
	{
		
	}
	
	public PageUtil(int totalCount,int pageSize,int pageno)
	{
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.pageno = pageno;
		// Ceiling division for positive counts: 1090 records at 10 per page gives 109, 1091 gives
		// 110. A pageSize of 0 throws ArithmeticException here.
		this.totalpagecount = (totalCount + pageSize - 1)/pageSize;
	}
	
	public static void main(String[] args)
	{
		PageUtil page = new PageUtil(1090,10,0);
		String bar = page.getTxtPageBar();
		System.out.println(bar);
	}
	
	public String getTxtPageBar(){
		int totalpage = getTotalPages();
		// Returns null rather than an empty bar when all records fit on one page or the total is
		// unknown.
		if(totalpage <= 1) return null;
		// Clamping must come before the text and link checks, since they all read pageno; in the
		// main example pageno 0 becomes 1, so only next and last links appear.
		getOutPage();
		pagebar = new StringBuffer();
		pagebar.append("<div id='pagebar' class='pagebar'>");
		pagebar.append("第").append(pageno).append("/")
			   .append(totalpage).append("页");
		pagebar.append("  ");
		pagebar.append("共").append(this.totalCount).append("条记录");
		pagebar.append("  ");
		if(isHasPre()){
			pagebar.append("<a href='#' onclick='pageSubmit(1)'>首页</a>");
			pagebar.append("  ");
			pagebar.append("<a href='#' onclick='pageSubmit(")
			       .append(getPrePage()).append(")'>");
			pagebar.append("上一页").append("</a>");
			pagebar.append("  ");
		}
		if(isHasNext()){
			pagebar.append("<a href='#' onclick='pageSubmit(")
				   .append(getNextPage()).append(")'>");
	        pagebar.append("下一页").append("</a>");
	        pagebar.append("  ");
	        pagebar.append("<a href='#' onclick='pageSubmit(")
			       .append(totalpage).append(")'>");
	       pagebar.append("末页").append("</a>");
	       pagebar.append("  ");
		}
		pagebar.append("</div>");
		return pagebar.toString();
	}

	
	public Integer getTotalPages() {
		if (totalCount == -1)
			return -1;
		// Ceiling division again: 25 records at 10 per page gives 2 with remainder 5, so 3 pages.
		int count = totalCount / pageSize;
		if (totalCount % pageSize > 0) {
			count++;
		}
		return count;
	}
	
	public void getOutPage()
	{
		if(pageno < 1)
		{
			pageno = 1;
		}
		int totalpage = (int)this.getTotalPages();
		// With zero records totalpage is 0, so a page just raised to 1 drops back to 0.
		if(pageno > totalpage)
		{
			pageno = totalpage;
		}
	}

	public boolean isHasNext() {
		if (pageno + 1 <= getTotalPages()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * At the last page this returns the current page instead of one past it.
	 */
	public int getNextPage() {
		if (isHasNext())
			return pageno + 1;
		else
			return pageno;
	}

	public boolean isHasPre() {
		if (pageno - 1 >= 1) {
			return true;
		} else {
			return false;
		}
	}

    public int getPrePage() {
        if (isHasPre())
            return pageno - 1;
        else
            return pageno;
    }
	

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(int isCurrent) {
		this.isCurrent = isCurrent;
	}

	public int getTotalpagecount() {
		return totalpagecount;
	}

	public void setTotalpagecount(int totalpagecount) {
		this.totalpagecount = totalpagecount;
	}

	public StringBuffer getPagebar() {
		return pagebar;
	}

	public void setPagebar(StringBuffer pagebar) {
		this.pagebar = pagebar;
	}

	
	
}
