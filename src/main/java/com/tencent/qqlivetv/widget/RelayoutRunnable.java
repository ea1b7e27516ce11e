package com.tencent.qqlivetv.widget;

/**
 * Posted by setAdapter: builds the item views of the new adapter.
 */
class RelayoutRunnable implements Runnable {
    final ItemScaleLayout layout;

    RelayoutRunnable(ItemScaleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.rebuildChildren();
        layout.requestLayout();
    }
}
