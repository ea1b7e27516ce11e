/*
 * Reports channel-group changes on the main screen. When a BaseVideoItemView gains focus with a
 * selectedIndex above zero, its selectedIndex and highlightIndex go to BossReporter. Index 0,
 * focus loss and other view types report nothing.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.widget.BaseVideoItemView;

class ChannelFocusListener implements View.OnFocusChangeListener 
{
	ChannelFocusListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if(v instanceof BaseVideoItemView && hasFocus)
		{
			BaseVideoItemView view = (BaseVideoItemView) v;
			if(view.selectedIndex > 0)
			{						
				BossReporter.reportMainGroupChange(activity.getApplicationContext(), view.selectedIndex, view.highlightIndex);
			}
		}
		
	}

	final MainActivity activity;
}
