/*
 * Handles clicks in the cover video list. The clicked entry of coverVideos is played with
 * playlistVideos as its list and the click position as its index.
 */
package com.tencent.qqlivehd.activity;

import android.view.View;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemClickListener;

class DetailRelatedItemClickListener implements OnItemClickListener {

	final DetailActivity activity;
	
	DetailRelatedItemClickListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null list or an out-of-range position plays nothing, but the click is still reported
		// below.
		if(position >= 0 && activity.coverVideos != null && position < activity.coverVideos.size()) {
			BaseItem item = (BaseItem)activity.coverVideos.get(position);
			activity.playVideo(item, activity.playlistVideos, position);
		}		
		BossReporter.reportDetailPreviousProgramsClick(activity.getApplicationContext(), activity.detailItem.name, activity.pageTitle);		
		
	}	
}
