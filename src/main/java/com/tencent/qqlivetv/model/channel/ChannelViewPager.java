/*
 * ViewPager whose executeKeyEvent always returns false, which switches off the pager's own key
 * handling for arrow and tab page turns.
 */
package com.tencent.qqlivetv.model.channel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ChannelViewPager extends ViewPager {
	
	public ChannelViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
    	return false;
    }
	
}
