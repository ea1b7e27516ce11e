/*
 * Holds a topic row's title, duration, score and cover views; TopicAdapter.getView creates it and
 * stores it as the row's tag.
 */
package com.tencent.qqlivetv.model.topic;

import android.widget.TextView;

import com.tencent.qqlivetv.widget.VideoImageViewTag;

/* package */class TopicViewHolder {
	final TopicAdapter adapter;
	TextView titleView;
	TextView durationView;
	TextView scoreView;
	VideoImageViewTag coverView;
	
	TopicViewHolder(TopicAdapter adapter) {
		this.adapter = adapter;
	}
}
