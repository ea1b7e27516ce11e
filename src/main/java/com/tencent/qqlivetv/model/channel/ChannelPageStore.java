/*
 * Holds a paged list of items. resize sets the total and creates one empty list per page index,
 * fillPage later stores a page's items, and getItemAt maps an index to its page and slot.
 */
package com.tencent.qqlivetv.model.channel;

import android.util.SparseArray;

import java.util.ArrayList;

public class ChannelPageStore {

	final private int pageSize;
	final private SparseArray pages;
	private int size = 0;
	private int pageCount = 0;
	private ChannelCallback loader;

	public ChannelPageStore(int pageSize) {
		this.pageSize = pageSize;
		this.pages = new SparseArray();
	}

	public int getTotal() {
		return size;
	}

	public int pageOf(int index) {
		final int pageIndex = index / pageSize;
		return pageIndex < pageCount ? pageIndex : -1;
	}

	public Object getItemAt(int index) {
		Object result = null;

		if (index >= size) {
			result = null;
		} else {
			// With pageSize 10, index 23 is page 2, slot 3. A page that has not been filled is
			// still empty and yields null.
			final int pageIndex = index / pageSize;
			final ArrayList items = (ArrayList) pages.get(pageIndex);
			final int subIndex = index % pageSize;
			result = items.isEmpty() ? null : items.get(subIndex);
		}

		return result;
	}

	public void resize(int size) {
		pages.clear();

		this.size = size;
		this.pageCount = this.size / pageSize;

		if (this.size % pageSize >= 0) {
			this.pageCount += 1;
		}

		for (int i = 0; i < pageCount; i++) {
			pages.put(i, new ArrayList(pageSize));
		}
	}

	public void setPageLoader(ChannelCallback loader) {
		this.loader = loader;
	}

	public boolean fillPage(int pageIndex, ArrayList items, Object marker) {
		final boolean invalid = (pages.indexOfKey(pageIndex) < 0);

		if (invalid) {
			return false;

		} else {
			// A short page is padded in place with marker up to pageSize, so slot lookups do not
			// run past its end. The caller's own list is what gets stored.
			if (items.size() < pageSize && pageIndex < pageCount) {
				int size = pageSize - items.size();

				for (int i = 0; i < size; i++) {
					items.add(marker);
				}
			}

			pages.put(pageIndex, items);

		}

		return true;
	}

}
