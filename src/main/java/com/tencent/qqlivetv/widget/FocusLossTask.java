package com.tencent.qqlivetv.widget;

import android.view.View;

/**
 * Posted when the list loses focus: drops the scale view's growth and hides it.
 */
class FocusLossTask implements Runnable {
    final ScaleItemListLayout layout;

    FocusLossTask(ScaleItemListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.scaleView != null) {
            layout.scaleView.clearAnimation();
            layout.scaleView.setSelected(false);
            layout.scaleView.setVisibility(View.INVISIBLE);
        }
    }
}
