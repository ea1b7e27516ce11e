package com.tencent.qqlivetv.widget;

import android.widget.AdapterView;

/**
 * Posted when the list gains focus: selects the row that holds focusIndex, where it stands, and
 * scales it up.
 */
class ScrollToSelectionRunnable implements Runnable {
    final ItemScaleListView listView;

    ScrollToSelectionRunnable(ItemScaleListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        int position = listView.getPositionForView(listView.focusedView);
        if (position != AdapterView.INVALID_POSITION) {
            listView.setSelectionFromTop(position, listView.focusedView.getTop());
        }
        new ScaleAnimationTask(listView, listView.focusedView, listView.context).start();
    }
}
