/*
 * Adjusts grid focus after a data change: when there are no more items than two rows hold, it
 * clears focus; otherwise a selection in the first or last row is moved one row down, capped at
 * position count - columns - 1, and placed at the grid's maskMargin from the top.
 */
package com.tencent.qqlivetv.model.channel;

import android.annotation.TargetApi;

class RowAdvanceRunnable implements Runnable {
    final GridDataObserver observer;

    RowAdvanceRunnable(GridDataObserver observer) {
        this.observer = observer;
    }

    @TargetApi(11)
    public void run() {
        if (this.observer.gridView.getAdapter() != null) {
            int selectedPosition = this.observer.gridView.getSelectedItemPosition();
            int count = this.observer.gridView.getAdapter().getCount();
            int columns = this.observer.gridView.getNumColumns();
            if (count <= columns * 2) {
                this.observer.gridView.clearFocus();
            } else if (selectedPosition > (count - columns) - 1 || selectedPosition < columns) {
                // keep the selection away from the first and last rows
                int scrollPosition = selectedPosition + columns;
                // For count 20 and 5 columns, selection 17 gives 22, capped to 14; selection 2
                // gives 7.
                if (scrollPosition >= (count - columns) - 1) {
                    scrollPosition = (count - columns) - 1;
                }
                this.observer.gridView.selectPositionFromTop(scrollPosition, this.observer.gridView.maskMargin);
            }
        }
    }
}
