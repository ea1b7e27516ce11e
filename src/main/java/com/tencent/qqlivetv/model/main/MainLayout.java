/*
 * RelativeLayout that acts on D-pad presses no child consumed. It finds where focus would move
 * next and sets focus links on that target, so pressing the opposite direction returns to the view
 * just left. handleDpadKey only records these links and always returns false, so the framework's
 * default arrow-key focus move still follows and can use them.
 */
package com.tencent.qqlivetv.model.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.widget.BaseVideoItemView;

public class MainLayout extends RelativeLayout {
    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSearchOrAvatar(View current) {
        return current != null && (current.getId() == R.id.btn_tb_search || current.getId() == R.id.img_usericon);
    }

    private boolean isTypeOneItem(View current) {
        return current != null && (current instanceof BaseVideoItemView) && ((BaseVideoItemView) current).getDisplayMode() == 1;
    }

    private boolean isTypeThreeItem(View current) {
        return current != null && (current instanceof BaseVideoItemView) && ((BaseVideoItemView) current).getDisplayMode() == 3;
    }

    public boolean handleDpadKey(KeyEvent event) {
        View current = findFocus();
        // findFocus returns this layout itself when it holds focus; mapping that to null makes
        // FocusFinder search without a starting view.
        if (current == this) {
            current = null;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            View nextFocus = null;
            switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_RIGHT);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_UP);
                // Moving up from a display-mode-3 item onto a display-mode-1 item makes DOWN on
                // the mode-1 item return to this exact item, not to whichever item FocusFinder
                // would pick.
                if (nextFocus != null && isTypeThreeItem(current) && isTypeOneItem(nextFocus)) {
                    nextFocus.setNextFocusDownId(current.getId());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextFocus = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_DOWN);
                // Same pairing for DOWN: UP from the mode-1 item returns to the mode-3 item just
                // left.
                if (nextFocus != null && isTypeThreeItem(current) && isTypeOneItem(nextFocus)) {
                    nextFocus.setNextFocusUpId(current.getId());
                }
                break;
            }
            // Moving onto search or avatar remembers where to come back down to.
            if (nextFocus != null && current != null && isSearchOrAvatar(nextFocus) && (!isSearchOrAvatar(current))) {
                nextFocus.setNextFocusDownId(current.getId());
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // handleDpadKey runs only when no child consumed the event, so links are written only for
        // keys the hierarchy left unhandled.
        return super.dispatchKeyEvent(event) || handleDpadKey(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }
}
