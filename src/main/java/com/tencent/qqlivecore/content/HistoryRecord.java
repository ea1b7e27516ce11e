/*
 * A plain data holder for one watch-history entry, passed between callers and HistoryManager. It
 * has no logic beyond its accessors. LiveVideoInfo fills it with the station's id, name, icon URL,
 * play URL, play date and video type.
 */
package com.tencent.qqlivecore.content;

public class HistoryRecord {
	private String videoId;
	private int watchedTime;
	private int episodeNumber;
	private String episodeName;
	private String videoName;
	/**
	 * For live entries LiveVideoInfo stores the station's play URL here rather than an episode id.
	 */
	private String episodeId;
	private String videoImgUrl;
	/**
	 * Kept as text. LiveVideoInfo writes only a four-digit year produced by the "yyyy" pattern.
	 */
	private String playDate;
	private int shortvideo;
	private boolean isSelected;
	private int videoType;
	private int seriesIndex;
	/**
	 * LiveVideoInfo sets this to false for live entries.
	 */
	private boolean isEnd;

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public String getEpisodeId() {
		return episodeId;
	}

	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}

	public int getWatchedTime() {
		return watchedTime;
	}

	public void setWatchedTime(int watchedTime) {
		this.watchedTime = watchedTime;
	}

	public int getEpisodeNumber() {
		return episodeNumber;
	}

	public void setEpisodeNumber(int episodeNumber) {
		this.episodeNumber = episodeNumber;
	}

	public void setPlayDate(String date) {
		this.playDate = date;
	}

	public String getPlayDate() {
		return playDate;
	}

	public int getShortvideo() {

		return shortvideo;
	}

	public void setShortvideo(int shortvideo) {
		this.shortvideo = shortvideo;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

}
