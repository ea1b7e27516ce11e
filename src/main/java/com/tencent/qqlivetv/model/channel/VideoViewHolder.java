/*
 * Holds the views of one grid cell, filled once in ChannelVideoAdapter2.getView and kept as the
 * view's tag for bindItem to reuse.
 */
package com.tencent.qqlivetv.model.channel;

import android.widget.TextView;

import com.tencent.qqlivetv.widget.VideoImageViewTag;

class VideoViewHolder {
    final ChannelVideoAdapter2 adapter;
    TextView infoText;
    TextView mainText; // 标题区域1
    TextView profileText; // 文本说明
    VideoImageViewTag imageView;
    TextView titleText; // 标题区域2

    VideoViewHolder(ChannelVideoAdapter2 adapter) {
        this.adapter = adapter;
    }
}
