package com.tencent.qqlivetv.widget;

import com.tencent.qqlivetv.model.channel.ItemSelectionListener;

/**
 * ItemScaleListView's selection callbacks, forwarded from the list's own OnItemSelectedListener.
 */
public interface OnItemScaleSelectedListener extends ItemSelectionListener {
}
