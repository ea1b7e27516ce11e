/*
 * Smooth-scrolls the grid so that the end of a position's row sits at the given offset from the
 * top over the given duration, clamping the target to the final adapter item.
 */
package com.tencent.qqlivetv.model.channel;

class SmoothScrollRunnable implements Runnable {
    final ChannelGridView gridView;
    final int duration;
    final int numColumns;
    final int offset;
    final int position;

    SmoothScrollRunnable(ChannelGridView gridView, int position, int numColumns, int offset, int duration) {
        this.gridView = gridView;
        this.position = position;
        this.numColumns = numColumns;
        this.duration = duration;
        this.offset = offset;
    }

    public void run() {
        // last position in the row of the given position
        int targetPosition = (this.position + this.numColumns) - 1;
        // For position 7 and 5 columns: 7 + 5 - 1 = 11, minus 7 % 5 = 2, gives 9; numColumns must
        // be non-zero, or this throws ArithmeticException.
        targetPosition -= this.position % this.numColumns;
        int count = this.gridView.getAdapter().getCount();
        if (targetPosition >= count) {
            targetPosition = count - 1;
        }
        this.gridView.smoothScrollToPositionFromTop(targetPosition, this.offset, this.duration);
    }
}
