/*
 * Ordered list of BaseItem entries for one group, with name, header, subtitle and paging values.
 * Items are appended with addItem and read back by index or through getItems. getItems returns the
 * live list, so changes made through it show up here.
 */
package com.tencent.qqlive.core.model;

import com.tencent.qqlive.util.QQLiveUtils;

import java.util.ArrayList;

public class ItemGroup {

	private ArrayList items = new ArrayList();
	private String name;
	private String header;
	private String footer;
	private String subtitle;
	private String caption;
	private String sortKey;
	private int total;
	private int pageSize;

	@SuppressWarnings("unchecked")
	public ItemGroup() {

	}

	public String getName() {
		return name;
	}

	public String getHeader() {
		return header;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getSize() {
		return items == null ? 0 : items.size();
	}

	public ArrayList getItems() {
		return items;
	}

	/**
	 * An index below 0, or at or past the size, returns null instead of throwing. Example: with 3
	 * items, getItem(3) is null. Entries are cast to BaseItem on the way out.
	 */
	public BaseItem getItem(int index) {
		if (index < 0 || QQLiveUtils.isEmptyList(items) || index >= items.size())
			return null;
		return (BaseItem) items.get(index);
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void addItem(BaseItem item) {
		items.add(item);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setSortKey(String key) {
		this.sortKey = key;
	}
}
