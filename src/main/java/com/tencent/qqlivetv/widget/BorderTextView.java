/*
 * TextView that records whether focus was ever requested in the downward direction. Its isFocused
 * and onDraw overrides just defer to TextView.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BorderTextView extends TextView {
	
	private Context context = null;
	

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	@Override
	public boolean isFocused() {
		return super.isFocused();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Set to true by any FOCUS_DOWN request and never reset here. The request itself still
	 * proceeds unchanged.
	 */
	private boolean focusDownRequested= false;
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		if(direction == View.FOCUS_DOWN) focusDownRequested = true;
		return super.requestFocus(direction, previouslyFocusedRect);
	}
}
