/*
 * On click, slides the bottom view up to the top and attaches DetailToggleAnimationListener to the
 * animation that slideUpToTop returns.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

class DetailToggleClickListener implements View.OnClickListener {

	final DetailActivity activity;
	
	DetailToggleClickListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.bottomView.slideUpToTop().setAnimationListener(new DetailToggleAnimationListener(this));			
	}
	
}
