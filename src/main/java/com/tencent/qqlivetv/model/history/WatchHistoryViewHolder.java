/*
 * Caches the title, name, time, poster, root and focus-shadow views of one history cell, so
 * WatchHistoryAdapter can rebind a recycled cell without looking them up again.
 */
package com.tencent.qqlivetv.model.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.AnimNetworkImageView;
import com.tencent.qqlivetv.widget.MarqueeTextView;

class WatchHistoryViewHolder {
	final WatchHistoryAdapter adapter;
	TextView titleView;
	TextView timeView;
	MarqueeTextView nameView;
	AnimNetworkImageView posterView;
	LinearLayout root;
	View focusShadow;
	WatchHistoryViewHolder(WatchHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
