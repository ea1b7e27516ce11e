/*
 * Waits for the grid's first layout, then removes itself, sizes the adapter's cells from the
 * measured column width, and only then attaches the adapter.
 */
package com.tencent.qqlivetv.model.channel;

import android.view.ViewTreeObserver;

class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final FilterChannelFragment owner;

    GridLayoutListener(FilterChannelFragment owner){
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.gridView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        owner.adapter.updateSizes(owner.gridView.getColumnWidth());
        owner.gridView.setAdapter(owner.adapter);
    }
}
