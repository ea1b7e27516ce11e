package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

/**
 * Grows the focused view about its centre up to scale and keeps it there (fillAfter) until the
 * caller clears the animation.
 */
class FocusScaleAnimator {
    final ViewGroup parent;
    final View view;
    final Context context;
    final float scale;

    FocusScaleAnimator(ViewGroup parent, View view, Context context, float scale) {
        this.parent = parent;
        this.view = view;
        this.context = context;
        this.scale = scale;
    }

    void start() {
        ScaleAnimation anim = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(150);
        anim.setFillAfter(true);
        anim.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
        view.startAnimation(anim);
        parent.invalidate();
    }
}
