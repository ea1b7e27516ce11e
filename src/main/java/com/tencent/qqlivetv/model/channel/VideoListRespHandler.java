/*
 * Carries one page request's result back to FilterChannelFragment: success hands the PageInfo to
 * updateData, and an error sets the page's state back to 0 so scrolling can request it again.
 */
package com.tencent.qqlivetv.model.channel;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly; responses arriving after it is collected or reset are dropped.
 */
class VideoListRespHandler extends LoadCallback {
	WeakReference ownerRef;
	int pageIndex;
	int resetCount;

	public VideoListRespHandler(FilterChannelFragment owner, int pageIndex) {
		this.ownerRef = new WeakReference(owner);
		this.pageIndex = pageIndex;
		// The fragment's reset count at request time; any later reset makes it stale.
		this.resetCount = owner.resetCount;
	}

	public void handleData(PageInfo pageInfo, boolean isCache) {
		FilterChannelFragment filterCommonFragment = (FilterChannelFragment) this.ownerRef
				.get();
		// A reply to a request made before the filter or channel changed is dropped.
		if (filterCommonFragment != null && filterCommonFragment.resetCount == resetCount) {
			filterCommonFragment.updateData(pageInfo);
		}
	}

	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler",
				" ChannelVideoListRespHandler error mPageIndex : "
						+ this.pageIndex + ", errorCode : " + errorCode);
		FilterChannelFragment filterCommonFragment = (FilterChannelFragment) this.ownerRef
				.get();
		// A stale or collected fragment is left alone, so an old error cannot undo the state of a
		// newer request for the same page.
		if (filterCommonFragment != null && filterCommonFragment.resetCount == resetCount) {
			filterCommonFragment.pageStates.put(this.pageIndex,
					0);
		}
	}

	@Override
	public void onSuccess(Object result, boolean isCache) {
		// The result is cast to PageInfo; handleData does not use isCache.
		handleData((PageInfo) result, isCache);
	}
}
