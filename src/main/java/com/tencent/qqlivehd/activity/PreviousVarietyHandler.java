package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.util.Logger;

/**
 * Receives one page of a variety column's previous programmes (VarietyPreviousRequest): puts them
 * at the page's place in the programmes list and the playlist (a stored copy and the network's
 * answer both arrive, and a reloaded detail asks for page 0 again), keeps the page count and shows
 * them in the panel.
 */
class PreviousVarietyHandler extends LoadCallback {
	final DetailActivity activity;
	final String column;
	/** The page asked for, recorded by loadVideoPage just before this handler is made. */
	final int page;

	PreviousVarietyHandler(final DetailActivity activity, final String column) {
		this.activity = activity;
		this.column = column;
		this.page = activity.requestedIndex;
	}

	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler", "failed to load previous programs of " + column + ", error code: " + errorCode);
	}

	@Override
	public void onSuccess(Object data, boolean fromLocal) {
		PageInfo info = (PageInfo) data;
		// VarietyPreviousRequest puts the number of pages of 20 in currentPage.
		activity.lastIndex = info.currentPage;
		int start = Math.min(this.page * 20, activity.coverVideos.size());
		activity.coverVideos.subList(start, activity.coverVideos.size()).clear();
		activity.playlistVideos.subList(Math.min(start, activity.playlistVideos.size()), activity.playlistVideos.size()).clear();
		activity.coverVideos.addAll(info.getItems());
		activity.copyPlayableVideos(info.getItems());
		activity.bottomViewItem.setItems(activity.coverVideos);
		activity.bottomViewItem.notifyDataSetChanged();
	}
}
