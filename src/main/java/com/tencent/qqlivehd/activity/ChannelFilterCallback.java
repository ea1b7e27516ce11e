/*
 * Passes the outcome of a channel filter load to ChannelActivity.applyFilter: the loaded filter on
 * success and null on error, so the activity handles both cases in one method. channelId is used
 * only in the error log.
 */
package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.ChannelFilter;
import com.tencent.qqlive.util.Logger;

class ChannelFilterCallback extends LoadCallback {

	final ChannelActivity activity;
	final String channelId;
	
	ChannelFilterCallback(final ChannelActivity activity, final String channelId){
		super();
		
		this.activity = activity;
		this.channelId = channelId;
	}
	
	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler", "loadDataFromHttp load ChannelFilterRequest error , channel id : " + channelId + ", errorCode : " + errorCode);
		activity.applyFilter(null);
	}
	
	@Override
	public void onSuccess(Object data, boolean fromCache) {
		this.handleFilter((ChannelFilter)data, fromCache);
	}
	
	public void handleFilter(ChannelFilter filter, boolean fromCache) {
		activity.applyFilter(filter);
	}
	
}
