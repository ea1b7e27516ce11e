/*
 * When the bottom view's slide-up animation ends, sets the root view of headerView's hierarchy to
 * GONE. Start and repeat events are ignored.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;
import android.view.animation.Animation;

class DetailToggleAnimationListener implements Animation.AnimationListener {

	final DetailToggleClickListener clickListener;
	
	DetailToggleAnimationListener(final DetailToggleClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		this.clickListener.activity.headerView.getRootView().setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {	
	}

}
