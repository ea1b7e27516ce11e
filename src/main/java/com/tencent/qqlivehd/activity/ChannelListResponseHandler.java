/*
 * Handles the result of MainActivity's channel-list request. On failure (unless isExiting is
 * already set) or on a null list, it falls back to the activity's local channel data. On success,
 * it inserts a personal-centre entry and a search entry, gives the list to channelAdapter, and
 * then adds the top-3 history. The null-list path does not add history.
 */
package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;

	class ChannelListResponseHandler extends LoadCallback{

		ChannelListResponseHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onError(int errCode) {
			Logger.logInfo("AppResponseHandler", "Channel request onFailure :errorCode: " + errCode);
			activity.hideLoadingView();
			if(!activity.isExiting)
			{
			  //使用本地的频道数据
			  activity.updateChannels(activity.channelAdapter);
			  activity.addTop3History();
			}      
		}

		@Override
		public void onSuccess(Object obj, boolean isCache) {
			handleChannelList((ArrayList)obj,isCache);		
		}

		public void handleChannelList(ArrayList channelList, boolean fromCache){
			Logger.logError("AppResponseHandler",
					"ChannelList request onSuccess" + (fromCache?" cache true":"cache false") + ", channelList: " + channelList);
			// Set before the list is handled; onError checks this flag and skips its local
			// fallback once it is true.
			activity.isExiting = true;
			if(channelList == null){	
				Logger.logInfo("AppResponseHandler", "channelDataRespHandler onSuccess.but channellist==null.so, get local channel list");
				activity.updateChannels(activity.channelAdapter);
			}else{
				Channel personalCenter = new Channel();
				personalCenter.title = "personnal_center";
				Channel searchVideo = new Channel();
				searchVideo.title = "search_page";

				// Where the two extra entries go depends on size. With 3 channels, both are
				// appended, at indexes 3 and 4. With 7, personal centre goes to index 4 and search
				// to the end (index 8). With 12, they go to index 4 and then index 9, counted
				// after the first insert.
				if(channelList.size() < 5 ){
					channelList.add(personalCenter);
					channelList.add(searchVideo);
				}else if(channelList.size() < 9){
					channelList.add(4,personalCenter);
					channelList.add(searchVideo);
				}else{
					channelList.add(4,personalCenter);
					channelList.add(9,searchVideo);
				}
				activity.channelAdapter.setChannels(channelList, false);
				activity.addTop3History();
			}	
		}
		final MainActivity activity;	
	}
