/*
 * Opens a new DetailActivity for a related video clicked in the bottom view, passing its coverId
 * as the cover_id extra, then reports the recommend click.
 */
package com.tencent.qqlivehd.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemClickListener;

class DetailSeriesItemClickListener implements OnItemClickListener{

	final DetailActivity activity;
	
	DetailSeriesItemClickListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// only bottom view type 4 opens another detail page
		if(activity.bottomView.getChooserMode() == activity.bottomView.MODE_RECOMMENDS && activity.relatedVideos != null && activity.relatedVideos.size() > position) {
			BaseItem item = (BaseItem)activity.relatedVideos.get(position);
			Intent intent = new Intent();
			intent.setClass(activity, DetailActivity.class);
			intent.putExtra("cover_id", item.coverId);
			activity.startActivity(intent);
			BossReporter.reportDetailRecommendClick(activity.getApplicationContext(), activity.detailItem.name, activity.pageTitle);
		}
	}
	
}
