/*
 * Receives the topic's grouped video list for TopicActivity. On success it marks that data has
 * loaded, stores the groups, and shows the first group's items in the list adapter. The total
 * count is read from the first item, and the click listener is then installed. On error it hides
 * the loading view and closes the activity only if no list has loaded.
 */
package com.tencent.qqlivehd.activity;

import android.widget.Toast;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

class TopicVideoListCallback extends LoadCallback {

	final TopicActivity activity;
	
	TopicVideoListCallback(final TopicActivity activity) {
		super();		
		this.activity = activity;
	}	
	
	@Override
	public void onError(int errorCode) {
		activity.hideLoadingView();
		Logger.logInfo("AppResponseHandler", "TopicVideoList request onFailure" + " errorCode : " + errorCode);
		if (!activity.hasData) {
			activity.showToast(activity.getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);
			activity.finish();
		}
	}

	@Override
	public void onSuccess(Object data, boolean fromCache) {		
		this.handleVideoList((ArrayList<ItemGroup>)data, fromCache);
	}	

	public void handleVideoList(ArrayList<ItemGroup> videoList, boolean fromCache) {
		Logger.logError("AppResponseHandler", "TopicVideoList request onSuccess" + (fromCache ? " cache true" : "cache false"));
		activity.hasData = true;		
		activity.hideLoadingView();
		activity.topicItems = videoList;
		// Only the first group is shown. An empty group list, or an empty first group, only logs
		// and leaves the adapter unchanged.
		if(activity.topicItems.size() > 0){
			ArrayList<BaseItem> videoItems = ((ItemGroup)activity.topicItems.get(0)).getItems();
			if(null != videoItems && videoItems.size() > 0) {
				//获取总数
				int count = videoItems.get(0).getCount();
				activity.adapter.setCount(count);
				activity.adapter.setItems(videoItems);
				// Each successful load with items sets a new click listener in place of the
				// previous one.
				activity.topicList.setOnItemClickListener(new TopicVideoItemClickListener(this));			
			} else {
				Logger.logInfo("AppResponseHandler", "topicVideoListRequestHandler videoList size is 0 ");
			}
		} else {
			Logger.logInfo("AppResponseHandler", "topicVideoListRequestHandler TopicVideoList size is 0 ");
		}
	}		
	
}
