/*
 * Describes one grid page: row, column and page counts, the current page number, and the BaseItem
 * entries added with addItem. getItems returns the live list. The counts are set independently and
 * are never checked against the number of items.
 */
package com.tencent.qqlive.core.model;

import java.util.ArrayList;

public class PageInfo {

	public int rowCount;
	public int columnCount;
	public int pageCount;
	private ArrayList items = new ArrayList();
	public int currentPage;

	public PageInfo() {

	}

	public int getRowCount() {
		return rowCount;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setCurrentPage(int pageNumber) {
		currentPage = pageNumber;
	}

	public void addItem(BaseItem item) {
		items.add(item);
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
