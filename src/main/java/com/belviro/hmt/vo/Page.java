package com.belviro.hmt.vo;

import java.io.Serializable;

/**
 * 分页
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 当前页
	 */
	private int currentPage;

	/**
	 * 每页条数
	 */
	private int pageSize;

	/**
	 * 下一页
	 */
	private int nextPage;

	/**
	 * 总条数
	 */
	private int totalRowsAmout;

	/**
	 * 是否有下一页
	 */
	private boolean hasNext;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public int getTotalRowsAmout() {
		return totalRowsAmout;
	}

	public void setTotalRowsAmout(int totalRowsAmout) {
		this.totalRowsAmout = totalRowsAmout;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
