/*
 * A FrameLayout that makes itself INVISIBLE after a timeout. show(time) makes it visible, sets
 * mShowing and schedules a FADE_OUT message; the handler then clears mShowing and hides the view.
 * A touch down cancels the countdown, and lifting or cancelling the touch restarts the full
 * interval. Window visibility changes also cancel the countdown or restart it. onTouchEvent
 * consumes every touch that reaches this view.
 */
package lib.tencent.qqlivehd.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewAutoHide extends FrameLayout {

	/** Fade out messages */
	private static final int FADE_OUT = 1;

	/** ui will be hide 8 second later default. */
	private static final int DEFAULT_INTERVAL = 8000;
	
	/** ui will be hide mShowTime milliseconds later. */
	private int mShowTime = DEFAULT_INTERVAL;

	public ViewAutoHide(Context context) {
		this(context, null);
	}

	public ViewAutoHide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// While the window is hidden, the pending fade is dropped but mShowing stays true, so the
		// view restarts a full interval when the window shows again.
		if (visibility != VISIBLE) {
			mHandler.removeMessages(FADE_OUT);
		} else if (mShowing) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendEmptyMessageDelayed(FADE_OUT, mShowTime);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// DOWN stops the countdown so the view stays up while touched. UP or CANCEL restarts the
		// full interval, but only while shown.
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeMessages(FADE_OUT);
		} else if ((MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) && mShowing) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendEmptyMessageDelayed(FADE_OUT, mShowTime);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Uses 8000 ms. Because show(int) stores the time, later touch and visibility restarts reuse
	 * whatever interval was last passed.
	 */
	public void show() {
		show(DEFAULT_INTERVAL);
	}
	
	/**
	 * mShowing is not cleared here, so a later touch release or window show schedules another
	 * fade, which only sets INVISIBLE again.
	 */
	public void hide() {
		setVisibility(INVISIBLE);
		mHandler.removeMessages(FADE_OUT);
	}

	/**
	 * The time is in milliseconds. For example, show(3000) hides the view 3 s after this call, or
	 * 3 s after the last finger lift.
	 */
	public void show(int time) {
		setVisibility(VISIBLE);
		mShowTime = time;
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendEmptyMessageDelayed(FADE_OUT, mShowTime);
		mShowing = true;
	}

	/**
	 * True from show until FADE_OUT fires; it gates the timer restarts in the touch and visibility
	 * callbacks.
	 */
	private boolean mShowing;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				mShowing = false;
				setVisibility(INVISIBLE);
				break;
			}
		}
	};
}
