package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The 1.25 growth that ScaleItemListLayout sizes its list padding for.
 */
class ScaleAnimationTask extends FocusScaleAnimator {
    ScaleAnimationTask(ViewGroup parent, View view, Context context) {
        super(parent, view, context, 1.25f);
    }
}
