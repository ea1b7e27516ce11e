/*
 * First step of the topic page load. When the topic profile arrives, it requests the cover image
 * and the topic's first video list at index 0, and the list result goes to the activity's
 * coverListener. A null profile, or an error before any success, shows an error toast and finishes
 * the activity.
 */
package com.tencent.qqlivehd.activity;

import android.widget.Toast;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.TopicProfile;
import com.tencent.qqlive.core.request.TopicVideoListRequest;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlive.util.Logger;

class TopicProfileCallback extends LoadCallback {

	final TopicActivity activity;
	
	TopicProfileCallback(final TopicActivity activity){
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler", "BaseTopicProfile request onFailure" + " errorCode : " + errorCode);
		if (activity.loading == false) {
			activity.showToast(activity.getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);
			activity.finish();
		}
	}
	
	@Override
	public void onSuccess(Object data, boolean fromCache) {
		this.onProfileLoaded((TopicProfile)data, fromCache);
	}
	
	public void onProfileLoaded(TopicProfile profile, boolean fromCache) {
		Logger.logError("AppResponseHandler", "BaseTopicProfile request onSuccess" + (fromCache ? " cache true" : "cache false"));
		// loading is set before the null check, so after any success, even with a null profile,
		// later errors no longer close the activity.
		activity.loading = true;		
		if (profile != null) {
			activity.imageLoader.get(profile.getSummary(), new TopicCoverImageListener(this));
			TopicVideoListRequest request = new TopicVideoListRequest(profile, 0);
			request.setMode(2);
			// A cached profile leaves the request in mode 2, and a fresh profile switches it to
			// mode 3.
			if (fromCache) {					
				request.setMode(2);
			} else {
				request.setMode(3);
			}			
			AppServices.getAppEngine().load(request, activity.coverListener);
		} else {
			Logger.logError("AppResponseHandler", "BaseTopicProfile request onSuccess, but profile is null");
			activity.hideLoadingView();
			activity.showToast(activity.getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);			
			activity.finish();
		}
	} 	
		
}
