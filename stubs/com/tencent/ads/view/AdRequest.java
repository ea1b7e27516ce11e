/*
 * Stand-in for the maker's video ad SDK (com.tencent.ads), which no registry serves: it has no
 * ads, so every request is answered with "no ad". Only the members the project calls.
 */
package com.tencent.ads.view;

public class AdRequest {
	private final String vid;
	private final String cid;
	private final int adType;

	public AdRequest(String vid, String cid, int adType) {
		this.vid = vid;
		this.cid = cid;
		this.adType = adType;
	}

	public void setUin(String uin) {
	}

	public void setSkey(String skey) {
	}

	public void setFmt(String fmt) {
	}

	public void setAppVersion(String appVersion) {
	}

	public void setTypeId(int typeId) {
	}

	public void setLive(int live) {
	}

	public void setPlayMode(int playMode) {
	}

	public void setPu(int pu) {
	}

	public void setMid(String mid) {
	}
}
