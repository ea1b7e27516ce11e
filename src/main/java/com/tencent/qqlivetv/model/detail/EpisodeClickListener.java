/*
 * Handles a click in the episode title list by playing the clicked position through the owner's
 * playVideo, then reporting the click with the item's name and title through BossReporter.
 */
package com.tencent.qqlivetv.model.detail;

import android.view.View;

import com.tencent.qqlivetv.report.BossReporter;
import com.tencent.qqlivetv.widget.AdapterView;
import com.tencent.qqlivetv.widget.OnItemClickListener;

class EpisodeClickListener implements OnItemClickListener {

	final DetailBottomView owner;

	EpisodeClickListener(DetailBottomView owner) {
		this.owner = owner;
	}

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        owner.playVideo(position);
        BossReporter.reportDetailTextEpisodesClick(owner.context, owner.videoItem.name, owner.videoItem.title);
    }
}
