package com.tencent.qqlivehd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of one featured group (layout featured_grid_item). The groups are stacked in a
 * ScrollView, so each grid is as tall as all its rows.
 */
public class QQLiveHDGridView extends GridView {

    public QQLiveHDGridView(Context context) {
        super(context);
    }

    public QQLiveHDGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
