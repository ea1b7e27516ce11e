/*
 * Caches a card's subviews; ChannelVideoAdapter.getView fills it once and stores it as the row's
 * tag.
 */
package com.tencent.qqlivetv.model.channel;

import android.widget.TextView;

import com.tencent.qqlivetv.widget.VideoImageViewTag;

class ChannelVideoViewHolder {
	final ChannelVideoAdapter adapter;
	TextView titleView;
	TextView infoView;
	TextView profileView;
	VideoImageViewTag coverView;
	TextView headerView;
	
	ChannelVideoViewHolder(ChannelVideoAdapter adapter) {
		this.adapter = adapter;
	}
}
