/*
 * Caches a channel row's icon and title views so ChannelAdapter can reuse them through the view
 * tag.
 */
package com.tencent.qqlivetv.model.main;

import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
  ImageView icon;
  TextView title;
  final ChannelAdapter adapter;

  ChannelViewHolder(ChannelAdapter adapter) {
    this.adapter = adapter;
  }
}
