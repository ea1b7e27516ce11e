/*
 * Forwards any click on the view it is attached to to the owning BaseActivity's onErrorShown,
 * whichever view was clicked.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

class BaseActivityClickListener implements View.OnClickListener 
{
	BaseActivityClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onErrorShown();

	}
	
	final BaseActivity activity;
}
