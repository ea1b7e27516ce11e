/*
 * Second stage of topic loading. It stores the received video groups in MainActivity.historyList,
 * cuts each group to at most three items, and sends message 0 to the activity's handler when the
 * received list is non-empty. A null list shows the error view, and errors call refreshData.
 */
package com.tencent.qqlivehd.activity;

import android.text.TextUtils;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;

import java.util.ArrayList;

	class TopicVideoListResponseHandler extends LoadCallback{



		 TopicVideoListResponseHandler(MainActivity activity) {
				this.activity = activity;
			}

		@Override
		public void onError(int errCode) {
			activity.hideLoadingView();
			Logger.logInfo("MainActivity", "topicVideoListRequestHandler.VideoGroup request onFailure errorCode : " + errCode);
			activity.refreshData();
		}

		@Override
		public void onSuccess(Object obj, boolean isCache) {	
			handleVideoGroups((ArrayList)obj,isCache);
		}

		public void handleVideoGroups(ArrayList videoGroups, boolean fromCache){
			Logger.logError("MainActivity", "topicVideoListRequestHandler.onsuccess begin.fromcache="+ fromCache+", videoGroups: " + videoGroups);
			activity.hideLoadingView();
			activity.hideErrorView();
			if(videoGroups == null){
				Logger.logInfo("MainActivity", "topicVideoListRequestHandler.onsuccess.videoGroups=null.");
				activity.showErrorView();
			}else{            				
				activity.isDataLoaded = true;
				// An empty list keeps the previous historyList, which is still trimmed below, but
				// no message is sent afterwards.
				if(videoGroups.size() > 0)
					activity.historyList = videoGroups;
				for(int i = 0; i < activity.historyList.size(); i ++)
				{
					ItemGroup historyItem = (ItemGroup)activity.historyList.get(i);
					historyItem.getItems().size();
					// 每组最多保留3个条目
					while(historyItem.getItems().size() > 3)
					{
						// Items are removed from the end, so the first three survive; a group of 5
						// loses indexes 4 and then 3.
						historyItem.getItems().remove(historyItem.getItems().size() - 1);	
						// Only groups that had items removed get their header cut: one longer than
						// 5 characters becomes its first 4. After the first cut it is 4 long, so
						// later passes leave it alone.
						if(!TextUtils.isEmpty(historyItem.getHeader()) && historyItem.getHeader().length() > 5)
							historyItem.setHeader(historyItem.getHeader().substring(0, 4));

					}
				}

				if(!QQLiveUtils.isEmptyList(videoGroups))
				{
					activity.handler.sendEmptyMessage(0);
				}
			}

		}
		final MainActivity activity;


	}
