/*
 * Plain mutable record for one list entry: an int id, four display strings and a selection flag,
 * each with a getter and setter that do no checks or copying.
 */
package com.tencent.qqlivehd.entity;

public class HistoryItem {
	
	private int iconId;
	private String title;
	private String episodeStr;
	private String date;
	private String watchTime;
	
	/**
	 * Kept apart from the content fields; setSelect changes it in place and leaves the other
	 * fields alone.
	 */
	private boolean isSelect;
	
	/**
	 * Leaves iconId at 0, every String null and isSelect false until the setters fill them.
	 */
	public HistoryItem(){}
	
	public HistoryItem(int iconId, String title, String episodeStr, String date, String watchTime, boolean isSelect){
		this.iconId = iconId;
		this.title = title;
		this.episodeStr = episodeStr;
		this.date = date;
		this.watchTime = watchTime;
		
		this.isSelect = isSelect;

	}

	public boolean isSelect() {
		return isSelect;
	}


	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

 
	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEpisodeStr() {
		return episodeStr;
	}

	public void setEpisodeStr(String episodeStr) {
		this.episodeStr = episodeStr;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWatchTime() {
		return watchTime;
	}

	public void setWatchTime(String watchTime) {
		this.watchTime = watchTime;
	}	

	
}
