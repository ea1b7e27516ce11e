/*
 * Turns marquee scrolling on or off on demand for a TextView that is set to marquee ellipsizing
 * when it is constructed. startMarquee and stopMarquee each set the selected flag, then call
 * TextView's private startStopMarquee(boolean) by reflection with inStartStop raised. Reflection
 * failures are printed and logged through Logger rather than thrown, so the text just keeps its
 * previous scrolling state.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qqlive.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MarqueeTextView extends TextView {
	/**
	 * Set while startStopMarquee runs. TextView has private startMarquee/stopMarquee of its own;
	 * where the runtime dispatches those calls to these public methods (the test host does), they
	 * return at once instead of calling startStopMarquee again without end.
	 */
	private boolean inStartStop;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// TextView only runs a marquee while it is selected or focused, which is why the start and
		// stop methods also toggle setSelected.
		this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	public void startMarquee() {
		if (inStartStop) return;
		setSelected(true);
		try {
			// Looked up on TextView.class rather than getClass(), because getDeclaredMethod only
			// finds methods declared by that exact class.
			Method m = TextView.class.getDeclaredMethod("startStopMarquee", boolean.class);
			try {
				if (!m.isAccessible()) {
					m.setAccessible(true);
				}
				inStartStop = true;
				m.invoke( this, true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "IllegalArgumentException: " + e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "IllegalAccessException: " + e);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "InvocationTargetException: " + e);
			} finally {
				// Cleared in finally, so a throwing invoke cannot leave the guard set and silence
				// every later call.
				inStartStop = false;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logger.logInfo("exception", "NoSuchMethodException: " + e);
		}
	}
	
	public void stopMarquee() {
		// Same guard and reflective call as startMarquee, passing false to stop scrolling.
		if (inStartStop) return;
		setSelected(false); 
		try {
			Method m = TextView.class.getDeclaredMethod("startStopMarquee", boolean.class);
			try {
				if (!m.isAccessible()) {
					m.setAccessible(true);
				}
				inStartStop = true;
				m.invoke( this, false);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "IllegalArgumentException: " + e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "IllegalAccessException: " + e);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Logger.logInfo("exception", "InvocationTargetException: " + e);
			} finally {
				inStartStop = false;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logger.logInfo("exception", "NoSuchMethodException: " + e);
		}
	}
}
