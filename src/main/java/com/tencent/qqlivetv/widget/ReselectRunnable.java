package com.tencent.qqlivetv.widget;

/**
 * Posted after a selection change: scales up the newly selected row.
 */
class ReselectRunnable implements Runnable {
    final ItemScaleListView listView;

    ReselectRunnable(ItemScaleListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        new ScaleAnimationTask(listView, listView.focusedView, listView.context).start();
    }
}
