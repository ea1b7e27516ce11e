/*
 * Stand-in for the horizontal list library (HListView family) that the app kept in this package:
 * the list scrolled (first visible item, visible count, item count) or changed its scroll state.
 */
package com.tencent.qqlivetv.widget;

public interface OnScrollListener {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_TOUCH_SCROLL = 1;

    void onScrollStateChanged(AbsHListView view, int scrollState);

    void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
