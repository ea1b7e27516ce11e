/*
 * Holds one TV station's id, name, icon and playback addresses, and the programme currently
 * airing.
 */
package com.tencent.qqlivecore.protocol;

public class TvStation {
	public static final int HAS_RIGHT = 1;
	private String id;
	
	private String name;
	private String iconUrl;
	private String playUrl;
	private String curTime;
	private String curProgram;
	/**
	 * appPlay and hasAppPlay are separate fields set independently; changing one does not update
	 * the other.
	 */
	private int appPlay;
	private boolean hasAppPlay;
	public boolean hasAppPlay() {
		return hasAppPlay;
	}
	public void setHasAppPlay(boolean hasAppPlay) {
		this.hasAppPlay = hasAppPlay;
	}
	public int getAppPlay() {
		return appPlay;
	}
	public void setAppPlay(int appPlay) {
		this.appPlay = appPlay;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public String getCurTime() {
		return curTime;
	}
	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}
	public String getCurProgram() {
		return curProgram;
	}
	public void setCurProgram(String curProgram) {
		this.curProgram = curProgram;
	}

}
