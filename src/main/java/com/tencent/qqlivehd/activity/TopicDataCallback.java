/*
 * Applies a loaded topic profile to ChannelActivity's pager adapter under the topic_filter key,
 * with the topic header title, then refreshes filterAdapter if there is one. On error the same
 * call is made with a null profile. Nothing changes once the activity is finishing.
 */
package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;

class TopicDataCallback extends LoadCallback {

	final ChannelActivity activity;
	final String topicId;
	
	TopicDataCallback(final ChannelActivity activity, final String topicId){
		super();
		
		this.activity = activity;
		this.topicId = topicId;
	}
	
	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler", "loadTopicData " + " error , topicId id : " + topicId + " errorCode : " + errorCode);
		if (!activity.isFinishing()) {
			activity.pagerAdapter.setTopicProfile(null, 0, "topic_filter", activity.getResources().getString(R.string.headtitle_topic));	
			if (activity.filterAdapter != null) {
				activity.filterAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onSuccess(Object data, boolean fromCache) {
		this.handleTopic((TopicProfile)data, fromCache);
	}
	
	public void handleTopic(TopicProfile profile, boolean fromCache) {
		if (profile != null && !activity.isFinishing()) {
			TopicProfile oldProfile = activity.pagerAdapter.getTopicProfile();
			// A profile whose timestamp equals the one already shown is skipped. Loading the same
			// profile twice, for example from cache and then from the network, therefore refreshes
			// the views only once.
			if (oldProfile != null && profile != null && oldProfile.getTimestamp() == profile.getTimestamp()) {
				Logger.logError("AppResponseHandler", "loadTopicData TimeStamp is the same and return .");
				return;
			}
			activity.pagerAdapter.setTopicProfile(profile, 0, "topic_filter", activity.getResources().getString(R.string.headtitle_topic));
			if (activity.filterAdapter != null) {
				activity.filterAdapter.notifyDataSetChanged();
			}
		}
	}
}
