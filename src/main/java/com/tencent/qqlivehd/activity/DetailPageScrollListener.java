/*
 * Requests the next page of a section's videos when the selected episode reaches the page that was
 * last requested.
 */
package com.tencent.qqlivehd.activity;

import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlivetv.model.detail.EpisodeSelectListener;

class DetailPageScrollListener implements EpisodeSelectListener {

	final DetailActivity activity;
	
	DetailPageScrollListener(final DetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onEpisodeSelected(int position) {
		// Maps a 0-based position to a page of 20. Position 18 gives 19/20 = 0. Position 19 gives
		// 20, a multiple of 20, so 20/20 - 1 = 0. Position 20 gives 21/20 = 1.
		int currIndex = (position + 1) % 20 == 0 && (position + 1) >= 20 ? ((position + 1) / 20) - 1 : (position + 1) / 20;
		// requestedIndex is raised before the call, so further selections on the same page don't
		// request it again. detailItem is cast to SectionItem here.
		if(currIndex == activity.requestedIndex && activity.requestedIndex < activity.lastIndex - 1) {
			SectionItem sectionItem = (SectionItem)activity.detailItem;
			activity.loadVideoPage(sectionItem.columnid, ++activity.requestedIndex);
		}
	}
	
}
