/*
 * Caches a video cell's image tag and text views, stored in the cell's tag by
 * ChannelVideoAdapter3.
 */
package com.tencent.qqlivetv.model.channel;

import android.widget.TextView;

import com.tencent.qqlivetv.widget.VideoImageViewTag;

class VideoItemHolder {
	final ChannelVideoAdapter3 adapter;
	VideoImageViewTag imageTag;
	TextView scoreText, titleText, infoText;

	VideoItemHolder(ChannelVideoAdapter3 adapter) {
		this.adapter = adapter;
	}
}
