/*
 * Grid view that switches its selector by input type: a touch installs a transparent selector, a
 * key press restores the focus-highlight drawable, and the key style is the starting one.
 */
package com.tencent.compatibility;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;

import com.tencent.qqlivehd.R;

public class TVPadGridView extends GridView {
    
    private Drawable tvSelector;

    private Drawable padSelector;

    public TVPadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tvSelector = context.getResources().getDrawable(R.drawable.drawable_selector);
        padSelector = new ColorDrawable(0);
        setSelector(tvSelector);// 默认为tv样式
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The swap happens before the superclass handles the event, so the current touch already
        // draws with the transparent selector.
        if (!getSelector().equals(padSelector)) {
            setSelector(padSelector);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checked first so that setSelector runs only when the mode really changes.
        if (!getSelector().equals(tvSelector)) {
            setSelector(tvSelector);
        }
        return super.onKeyDown(keyCode, event);
    }

}
