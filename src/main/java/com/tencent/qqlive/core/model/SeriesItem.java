package com.tencent.qqlive.core.model;

/**
 * A series entry of a channel list, with its number of episodes.
 */
public class SeriesItem extends BaseItem {
	public int episodeCount;

	public int getEpisodeCount() {
		return episodeCount;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
