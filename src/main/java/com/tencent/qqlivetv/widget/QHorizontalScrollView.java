/*
 * A HorizontalScrollView with no added behaviour: both constructors only pass the context, the XML
 * attributes and, in the second, the default style on to the superclass.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The home page's horizontally scrolling content.
 */
public class QHorizontalScrollView extends HorizontalScrollView {
    public QHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
