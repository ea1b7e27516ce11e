/*
 * Turns ItemScaleLayout item clicks into MainActivity.openChannel calls using only the clicked
 * position; the parent, view and id are ignored.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlivetv.widget.ItemScaleLayout;
import com.tencent.qqlivetv.widget.OnItemScaleClickListener;

class ItemClickListener implements OnItemScaleClickListener 
{
	ItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(ItemScaleLayout parent, View view, int position, long id) 
	{
		activity.openChannel(position);
	}
	
	final MainActivity activity;

}
