package com.tencent.qqlivetv.widget;

import android.view.View;

/**
 * Posted when the list gains focus: shows the scale view over the selected item and grows it.
 */
class FocusGainTask implements Runnable {
    final ScaleItemListLayout layout;

    FocusGainTask(ScaleItemListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.scaleView.setVisibility(View.VISIBLE);
        layout.scaleView.setSelected(true);
        new ScaleAnimationTask(layout, layout.scaleView, layout.getContext()).start();
    }
}
