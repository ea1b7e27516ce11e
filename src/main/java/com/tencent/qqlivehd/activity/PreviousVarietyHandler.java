package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.LoadCallback;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.util.Logger;

/**
 * Receives one page of a variety column's previous programmes (VarietyPreviousRequest): appends
 * them to the programmes list and the playlist, keeps the page count and shows them in the panel.
 */
class PreviousVarietyHandler extends LoadCallback {
	final DetailActivity activity;
	final String column;

	PreviousVarietyHandler(final DetailActivity activity, final String column) {
		this.activity = activity;
		this.column = column;
	}

	@Override
	public void onError(int errorCode) {
		Logger.logInfo("AppResponseHandler", "failed to load previous programs of " + column + ", error code: " + errorCode);
	}

	@Override
	public void onSuccess(Object data, boolean fromLocal) {
		PageInfo page = (PageInfo) data;
		if (page == null) {
			return;
		}
		// VarietyPreviousRequest puts the number of pages of 20 in currentPage.
		activity.lastIndex = page.currentPage;
		activity.coverVideos.addAll(page.getItems());
		activity.copyPlayableVideos(page.getItems());
		activity.bottomViewItem.setItems(activity.coverVideos);
		activity.bottomViewItem.notifyDataSetChanged();
	}
}
