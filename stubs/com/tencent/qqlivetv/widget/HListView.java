/*
 * Stand-in for the horizontal list library (HListView family) that the app kept in this package:
 * the horizontal list the layouts name; its work is in AbsHListView.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {
    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
