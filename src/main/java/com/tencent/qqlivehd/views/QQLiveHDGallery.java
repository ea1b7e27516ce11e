/*
 * A plain Gallery with the two constructors the framework uses: one for creating it in code, one
 * for inflating it from layout XML.
 */
package com.tencent.qqlivehd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The featured page's banner gallery (layout activity_featured). */
public class QQLiveHDGallery extends Gallery {

    public QQLiveHDGallery(Context context) {
        super(context);
    }

    public QQLiveHDGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
