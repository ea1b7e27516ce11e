/*
 * A plain holder of play-request settings: the caller fills it through setters and the player
 * reads it through getters. Only vid, cid, playType, URL, ifSwitchDefinition and playWindowType
 * have setters. The remaining fields keep their Java defaults (null, 0 or false) as far as this
 * class goes.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * What the caller asks the player to play: a video id (with its cover id) or a URL, the kind of
 * play (1 live, 2 vod, 3 local, 4 url, 5 other) and the options the report and strategy read.
 */
public class TVK_PlayerVideoInfo {
	private String vid;
	private String cid;
	/**
	 * One of the codes listed in the class comment; it is 0 until setPlayType is called, and 0
	 * matches none of them.
	 */
	private int playType;
	private String url;
	private String videoName;
	private boolean hotPointVideo;
	private int skipStartEnd;
	private boolean playUseDLNA;
	private int typeID;
	private int payType;
	private boolean ifSwitchDefinition;
	private boolean drm;
	private int playWindowType;
	private long videoEnd_forSkip;
	private String nextVid;
	private String nextCid;

	public TVK_PlayerVideoInfo() {
	}

	public String getVid() {
		return vid;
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

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	/**
	 * Nothing here ties the URL to play type 4 or checks that vid and URL are not both set.
	 */
	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getVideoName() {
		return videoName;
	}

	public boolean isHotPointVideo() {
		return hotPointVideo;
	}

	public int getSkipStartEnd() {
		return skipStartEnd;
	}

	public boolean isPlayUseDLNA() {
		return playUseDLNA;
	}

	public int getTypeID() {
		return typeID;
	}

	public int getPayType() {
		return payType;
	}

	public boolean getIfSwitchDefinition() {
		return ifSwitchDefinition;
	}

	public void setIfSwitchDefinition(boolean ifSwitchDefinition) {
		this.ifSwitchDefinition = ifSwitchDefinition;
	}

	public boolean isDrm() {
		return drm;
	}

	public int getPlayWindowType() {
		return playWindowType;
	}

	public void setPlayWindowType(int playWindowType) {
		this.playWindowType = playWindowType;
	}

	public long getVideoEnd_forSkip() {
		return videoEnd_forSkip;
	}

	public String getNextVid() {
		return nextVid;
	}

	public String getNextCid() {
		return nextCid;
	}
}
