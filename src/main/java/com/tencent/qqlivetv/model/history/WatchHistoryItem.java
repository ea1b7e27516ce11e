/*
 * Holds one cell of the history grid: video ids, title, poster URL, play position, duration,
 * completion flag and type, plus two display flags. Placeholders leave everything at its default
 * except visible.
 */
package com.tencent.qqlivetv.model.history;

import android.view.View;

public final class WatchHistoryItem {
	/**
	 * False marks a row-padding placeholder, which the adapter hides and the fragment's key
	 * handling skips.
	 */
	private boolean visible = true;
	/**
	 * Applied to the group title: VISIBLE for a group's first item, INVISIBLE for the rest of its
	 * first row, and GONE otherwise.
	 */
	private int visibility = View.GONE;
	private long playPos = 0;
	private long duration = 0;
	private String groupTitle = "";
	private String videoTitle = "";
	private String vid = "";
	private String cid = "";
	private String imageUrl = "";
	/**
	 * The value 1 opens the player directly; any other value opens the detail page.
	 */
	private int type = 0;
	private String unused = "";
	/**
	 * Any value above 0 shows the watched-to-end text.
	 */
	private int playComplete = 0;

	public int getVisibility() {
		return visibility;
	}

	public long getPlayPos() {
		return playPos;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setPlayPos(long playPos) {
		this.playPos = playPos;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getPlayComplete() {
		return playComplete;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setPlayComplete(int playComplete) {
		this.playComplete = playComplete;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public int getType() {
		return type;
	}

	public String getVid() {
		return vid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
