package com.tencent.qqlivehd.activity;

import com.android.volley.aa;
import com.android.volley.toolbox.p;
import com.android.volley.toolbox.q;
import com.tencent.qqlive.util.Logger;

class TopicCoverImageListener implements q {

	final TopicProfileCallback owner;
	
	TopicCoverImageListener(final TopicProfileCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void a(aa error) {
		Logger.logInfo("AppResponseHandler", "BaseTopicProfile cover image loader response failed ");
	}

	@Override
	public void a(p response, boolean isImmediate) {
		// A null result leaves the background image unchanged.
		if(response.a() != null) {
			this.owner.activity.backgroundImage.setImageBitmap(response.a());
		}
	}	
	
}
