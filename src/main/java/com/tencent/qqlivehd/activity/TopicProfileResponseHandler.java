/*
 * First stage of MainActivity's topic loading. Once the topic profile arrives, it builds a
 * TopicVideoListRequest for it with the activity's refreshMode and loads it through
 * videoDataCallback. A failed request calls refreshData, while a null profile shows the error view
 * instead.
 */
package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.core.request.TopicVideoListRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.AppServices;

	class TopicProfileResponseHandler extends LoadCallback{




		TopicProfileResponseHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onError(int errCode) {

			Logger.logInfo("MainActivity", "topicDataRespHandler BaseTopicProfile request onFailure");
			activity.hideLoadingView();
			activity.refreshData();

		}

		@Override
		public void onSuccess(Object obj, boolean isCache) {
			handleTopicProfile((TopicProfile)obj,isCache);
		}

		public void handleTopicProfile(TopicProfile profile, boolean fromCache){

			Logger.logError("MainActivity", "topicDataRespHandler onSuccess.fromcache="+  fromCache+", profile::"+ profile);

			// A null profile ends the chain with the error view, unlike onError, which calls
			// refreshData.
			if(profile == null){
				Logger.logInfo("MainActivity", "topicDataRespHandler BaseTopicProfile request onFailure, profile is null");
				activity.hideLoadingView();
				activity.showErrorView();
				return;
			}

			//再请求正确的推荐数据;

			TopicVideoListRequest request = new TopicVideoListRequest(profile, 0);
			request.setMode(activity.refreshMode);

			activity.isNetworkUnavailable = true;
			// Results of this second request go to the activity's videoDataCallback, not back to
			// this handler.
			AppServices.getAppEngine().load(request, activity.videoDataCallback);
		}
		final MainActivity activity;


	}
