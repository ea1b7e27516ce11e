/*
 * Stores the related videos loaded for the detail page in the activity's relatedVideos and shows
 * them through bottomViewItem. On error it only logs.
 */
package com.tencent.qqlivehd.activity;

import java.util.ArrayList;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.util.Logger;

class DetailRelatedVideoCallback extends LoadCallback {

	final DetailActivity activity;
	
	DetailRelatedVideoCallback(final DetailActivity activity){
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler", "failed to load related video from server, error code: " + errorCode);
	}
	
	@Override
	public void onSuccess(Object data, boolean fromCache) {
		this.handleRelatedVideos((ArrayList<BaseItem>)data, fromCache);
	}
	
	public void handleRelatedVideos(ArrayList<BaseItem> items, boolean fromCache) {
		Logger.logError("AppResponseHandler", "load related video succeed" + (fromCache ? " cache true" : "cache false"));
		// relatedVideos is kept because DetailSeriesItemClickListener reads it by position to open
		// the clicked item. The field and the adapter are given the same list reference.
		this.activity.relatedVideos = items;
		this.activity.bottomViewItem.setItems(items);
		this.activity.bottomViewItem.notifyDataSetChanged();
	}	
	
}
