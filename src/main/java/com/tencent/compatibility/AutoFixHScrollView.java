/*
 * Horizontal scroll view that takes drag gestures away from its children only on displays narrower
 * than 1024 pixels; on wider displays every touch goes to the children, and the context must be an
 * Activity.
 */
package com.tencent.compatibility;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import lib.tencent.utils.UIUtils;

public class AutoFixHScrollView extends HorizontalScrollView{
    private boolean enableHScrollView = false;

    public AutoFixHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // tv 要动态修正
        int width = UIUtils.getDisplayWidth((Activity)context);
        // The width is read once here, so a later rotation or resize does not change the choice.
        if (width < 1024) {// 小于1024即当做ttv处理
            enableHScrollView = true;
        } else {
            enableHScrollView = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableHScrollView) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

}
