/*
 * Gives a LinearLayout its own arrow-key focus movement. dispatchKeyEvent first runs the normal
 * dispatch, so the focused child gets the key first. Only when that returns false does
 * handleDirectionKey search this layout for the next focusable view in the pressed direction and
 * move focus there. When both return false, the key goes on to the parent.
 */
package com.tencent.qqlivetv.model.channel;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ChannelLinearLayout extends LinearLayout {
    
	public ChannelLinearLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	@TargetApi(11)
    public ChannelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
	
    /**
     * Acts only on key-down. For each arrow key it looks for the next focusable view in that
     * direction. It returns true only if that view is not the layout itself and accepts focus, so
     * key-up events and unhandled keys return false.
     */
    public boolean handleDirectionKey(KeyEvent event) {
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_DPAD_UP: {
    			// When the layout itself holds focus, null is passed, so FocusFinder searches from
    			// the layout's bounds instead of treating the layout as its own child.
    			View focused = this.findFocus() != this ? this.findFocus() : null;
            	View nextFocused = FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_UP);
            	if (nextFocused != null && nextFocused != this && nextFocused.requestFocus(FOCUS_UP)) {
            		return true;
            	}
        		return false;
    		}
    		case KeyEvent.KEYCODE_DPAD_DOWN: {
    			View focused = this.findFocus() != this ? this.findFocus() : null;
            	View nextFocused = FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_DOWN);
            	if (nextFocused != null && nextFocused != this && nextFocused.requestFocus(FOCUS_DOWN)) {
            		return true;
            	}
        		return false;
    		}
    		case KeyEvent.KEYCODE_DPAD_LEFT: {
    			View focused = this.findFocus() != this ? this.findFocus() : null;
            	View nextFocused = FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_LEFT);
            	if (nextFocused != null && nextFocused != this && nextFocused.requestFocus(FOCUS_LEFT)) {
            		return true;
            	}
        		return false;
    		}
    		case KeyEvent.KEYCODE_DPAD_RIGHT: {
    			View focused = this.findFocus() != this ? this.findFocus() : null;
            	View nextFocused = FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_RIGHT);
            	if (nextFocused != null && nextFocused != this && nextFocused.requestFocus(FOCUS_RIGHT)) {
            		return true;
            	}
        		return false;
    		}
    		case KeyEvent.KEYCODE_TAB:
    			return false;
    		default:
    			break;
    		}
    	}
    	
    	return false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Super goes first, so this fallback never overrides a child that consumed the key.
    	return super.dispatchKeyEvent(event) || handleDirectionKey(event);
    }
}
