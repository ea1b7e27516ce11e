/*
 * Shows the topic cover image fetched by Volley's ImageLoader in TopicActivity's backgroundImage.
 * It reaches the activity through the TopicProfileCallback that made the request. Replies without
 * a bitmap are skipped, and failures are only logged.
 */
package com.tencent.qqlivehd.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.tencent.qqlive.util.Logger;

class TopicCoverImageListener implements ImageListener {

	final TopicProfileCallback owner;
	
	TopicCoverImageListener(final TopicProfileCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.logInfo("AppResponseHandler", "BaseTopicProfile cover image loader response failed ");
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		if(response.getBitmap() != null) {
			this.owner.activity.backgroundImage.setImageBitmap(response.getBitmap());
		}
	}	
	
}
