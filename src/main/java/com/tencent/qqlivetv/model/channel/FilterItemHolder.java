/*
 * Caches a filter row's check icon and name views for ChannelFilterAdapter to reuse through the
 * row tag.
 */
package com.tencent.qqlivetv.model.channel;

import android.widget.ImageView;
import android.widget.TextView;

class FilterItemHolder {
    final ChannelFilterAdapter adapter;
    ImageView checkIcon;
    TextView nameText;

    FilterItemHolder(ChannelFilterAdapter adapter) {
        this.adapter = adapter;
    }
}
