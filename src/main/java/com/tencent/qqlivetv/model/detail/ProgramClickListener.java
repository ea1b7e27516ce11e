/*
 * Receives the index picked in the single episode chooser, plays it through the owner's playVideo,
 * then reports an episodes click with the item's name and title.
 */
package com.tencent.qqlivetv.model.detail;

import com.tencent.qqlivetv.report.BossReporter;

class ProgramClickListener implements OnIndexSelectedListener {
	
	final DetailBottomView owner;

	ProgramClickListener(DetailBottomView owner) {
		this.owner = owner;
	}

	@Override
	public void onIndexSelected(int index) {
        owner.playVideo(index);
        BossReporter.reportDetailEpisodesClick(owner.context, owner.videoItem.name, owner.videoItem.title);
    }
}
