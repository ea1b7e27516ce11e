/*
 * ListView that always reports having window focus and being in touch mode, whatever the real
 * state is, so any framework code that asks gets those answers.
 */
package com.tencent.qqlivehd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QQLiveHDListView extends ListView {

	public QQLiveHDListView(Context context) {
		super(context);
	}
	
	public QQLiveHDListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QQLiveHDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean hasWindowFocus() {
		return true;
	}
	
	@Override
	public boolean isInTouchMode() {
		return true;
	}

}
