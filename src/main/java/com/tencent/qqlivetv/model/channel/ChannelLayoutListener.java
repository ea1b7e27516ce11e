/*
 * One-shot layout listener for the topic grid: on the first global layout it unregisters itself,
 * sizes the fragment's adapter to the grid's column width, then attaches the adapter.
 */
package com.tencent.qqlivetv.model.channel;

import android.view.ViewTreeObserver;

class ChannelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FilterTopicFragment owner;

    ChannelLayoutListener(FilterTopicFragment outer) {
        owner = outer;
    }

    @Override
    public void onGlobalLayout() {
        owner.gridView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        owner.adapter.updateSize(owner.gridView.getColumnWidth());
        owner.gridView.setAdapter(owner.adapter);
    }
}
