/*
 * Waits for the grid's layout pass, then sizes the adapter's cells from the grid's column width
 * and attaches the adapter, so no cell is inflated before its size is known.
 */
package com.tencent.qqlivetv.model.channel;

import android.view.ViewTreeObserver;

class ChannelGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VarietyChannelFragment fragment;

    ChannelGridLayoutListener(VarietyChannelFragment channelFragment) {
        this.fragment = channelFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that the sizing and the adapter attachment run only once.
        this.fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int columnWidth = this.fragment.gridView.readColumnWidth();
        this.fragment.adapter.updateSizes(columnWidth);
        this.fragment.gridView.setAdapter(this.fragment.adapter);
    }

}
