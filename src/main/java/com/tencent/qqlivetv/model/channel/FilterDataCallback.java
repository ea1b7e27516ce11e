/*
 * A placeholder item with a null title, created for each filled page and passed to the page store
 * with that page's items.
 */
package com.tencent.qqlivetv.model.channel;

import com.tencent.qqlive.core.model.BaseItem;

class FilterDataCallback extends BaseItem {
	final FilterChannelFragment owner;

	FilterDataCallback(FilterChannelFragment owner) {
		this.owner = owner;
	}

	@Override
	public String getTitle() {
		return null;
	}
}
