package com.tencent.qqlivetv.widget;

import android.view.View;

/**
 * Click on an ItemScaleLayout item: the item view, its adapter position and the adapter's id.
 */
public interface OnItemScaleClickListener {
    void onItemClick(ItemScaleLayout parent, View view, int position, long id);
}
