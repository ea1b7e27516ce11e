/*
 * On every change or invalidation of the grid's adapter data, posts the same RowAdvanceRunnable on
 * the grid's handler to run 50 ms later, where it adjusts focus and selection.
 */
package com.tencent.qqlivetv.model.channel;

import android.database.DataSetObserver;

class GridDataObserver extends DataSetObserver {
    final ChannelGridView gridView;
    private Runnable refreshRunnable = new RowAdvanceRunnable(this);

    GridDataObserver(ChannelGridView view) {
        this.gridView = view;
    }

    public void onChanged() {
        this.gridView.getHandler().postDelayed(this.refreshRunnable, 50);
    }

    public void onInvalidated() {
        this.gridView.getHandler().postDelayed(this.refreshRunnable, 50);
    }
}
