/*
 * Holds one video's details text, its ordered episode list, a single VideoItem and a module id;
 * episodes are appended with addEpisode and read back by index, and clear() resets only the
 * episode list.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;
import java.util.List;

public class VideoDetails {
	private String details;
	private List<Episode> episodeList = new ArrayList<Episode>();
	private VideoItem vItem = null;
	private int moduleId;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * Returns the live list, so changes made through it show up in getEpisodeCount and getEpisode.
	 */
	public List<Episode> getEpisodeList() {
		return episodeList;
	}

	public void addEpisode(Episode item) {
		episodeList.add(item);
	}

	public void clear() {
		episodeList.clear();
	}

	public int getEpisodeCount() {
		return episodeList.size();
	}

	/**
	 * Gives null for an index outside 0 to count-1 instead of throwing.
	 */
	public Episode getEpisode(int index) {
		if (index >= 0 && index < getEpisodeCount())
			return episodeList.get(index);
		else
			return null;
	}

	public VideoItem getVideoItem() {
		return vItem;
	}

	public void setVideoItem(VideoItem vItem) {
		this.vItem = vItem;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
}
