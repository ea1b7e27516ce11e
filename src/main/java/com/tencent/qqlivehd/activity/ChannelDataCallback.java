/*
 * Receives the result of a channel list load for one ChannelActivity. On error it shows a short
 * error toast and finishes the activity. On success it finds the channel whose id equals channelId
 * and stores it in the activity's mChannel. It then adds the topic tab and starts loading filter
 * data by that channel's ztid.
 */
package com.tencent.qqlivehd.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;

import java.util.ArrayList;

class ChannelDataCallback extends LoadCallback {
	
	final ChannelActivity activity;
	final String channelId;
	
	ChannelDataCallback(final ChannelActivity activity, final String channelId) {
		super();
		this.activity = activity;
		this.channelId = channelId;
	}
	
	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler", "loadDataFromHttp load channel data error and finish activity , channel id : " + channelId + ", errorCode : " + errorCode);
		activity.showToast(activity.getResources().getString(R.string.msg_getdataerror), Toast.LENGTH_SHORT);
		activity.finish();
	}
	
	@Override
	public void onSuccess(Object data, boolean fromCache) {
		this.handleChannelList((ArrayList<Channel>)data, fromCache);
	}

	public void handleChannelList(ArrayList<Channel> channels, boolean fromCache){
		String title = null;
		// TextUtils.equals also matches two nulls. If no channel matches or its title is empty,
		// no topic tab is added and the page stays as it is.
		for(Channel channel : channels){
			if(TextUtils.equals(channelId, channel.channelId)){
				title = channel.title;
				activity.mChannel = channel;
				break;
			}
		}
		if(!TextUtils.isEmpty(title)){
			activity.addTopicTab();
			// mChannel is always set here, because a non-empty title can only come from a matched
			// channel in the loop above.
			activity.loadFilterData(activity.mChannel.ztid);
		}		
	}		
}
