/*
 * Plays the detail item, with no playlist, starting at the activity's currentPosition, then
 * reports the play click with the item name and pageTitle.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlivetv.report.BossReporter;

class DetailPlayClickListener implements View.OnClickListener {

	final DetailActivity activity;
	
	DetailPlayClickListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.playVideo(this.activity.detailItem, null, this.activity.currentPosition);
		BossReporter.reportDetailPlayClick(activity.getApplicationContext(), activity.detailItem.name, activity.pageTitle);
	}
	
}
