/*
 * Builds view animations: a static one-second, accelerating vertical slide, and property animators
 * for position and scale that use values stored by setValues. Both instance animators share the
 * same stored from/to pairs, so setValues must be called first. The same numbers act as
 * coordinates in moveAnimator and as scale factors in scaleAnimator.
 */
package com.tencent.qqlivetv.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewAnimator {

    private float fromX, fromY, toX, toY;

    public ViewAnimator() {
    }


    /**
     * Creates a Slide Animation of a View
     *
     * <p>
     * The animation will slide from startY to endY.
     *
     * @param startY      The start Y
     * @param endY        The end Y
     * @return the slide animation
     */
    public static Animation createSlideAnimation(int startY, int endY) {
        // The X deltas are zero, so only the Y offset moves, in pixels relative to the view's
        // laid-out position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, startY, endY);
        // Keeps the view drawn at endY after the animation finishes instead of snapping back.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(1000);
        return animation;
    }

    /**
     * The parameter order (fromX, toX, fromY, toY) differs from the field order, so callers must
     * pass the X pair first.
     */
    public void setValues(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    /*
    * 平移
    * */
    @SuppressLint("NewApi")
	public ObjectAnimator moveAnimator(View view){
        // Animates the view's absolute "x" and "y" properties. The animator is returned unstarted,
        // so the caller must call start().
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("x", fromX, toX),
                PropertyValuesHolder.ofFloat("y", fromY, toY)
        );
    }

    /*
    * 放大
    * */
    @SuppressLint("NewApi")
	public ObjectAnimator scaleAnimator(View view){
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", fromX, toX),
                PropertyValuesHolder.ofFloat("scaleY", fromY, toY)
        );
    }

}
