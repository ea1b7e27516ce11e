package lib.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves one item per fling or key press without the fling animation, and tells a
 * listener when it gains or loses focus.
 */
public class NoAniGallery extends Gallery {

	public interface onFocusChangedEvent {
		void onFocusChanged(boolean focus);
	}

	private onFocusChangedEvent mFocusChangedEvent;

	public NoAniGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAnimationDuration(0);
	}

	public void setOnFocusChangedEvent(onFocusChangedEvent event) {
		mFocusChangedEvent = event;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (mFocusChangedEvent != null) {
			mFocusChangedEvent.onFocusChanged(gainFocus);
		}
	}
}
