package com.tencent.qqlivetv.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Once the layout's children are laid out, takes its ListView child as listView, listens to the
 * list's focus and selection, and adds the scale view built from the list's ItemViewAdapter.
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScaleItemListLayout layout;

    GlobalLayoutListener(ScaleItemListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        if (layout.listView == null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ListView) {
                    layout.listView = (ListView) layout.getChildAt(i);
                    layout.listView.setOnItemSelectedListener(layout);
                    layout.listView.setOnFocusChangeListener(layout);
                    break;
                }
            }
        }
        if (layout.scaleView == null && layout.listView != null && layout.listView.getAdapter() != null
                && layout.listView.getAdapter().getCount() > 0) {
            View v = layout.obtainScaleView(null);
            if (v != null) {
                layout.scaleView = v;
                v.setVisibility(View.INVISIBLE);
                layout.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
