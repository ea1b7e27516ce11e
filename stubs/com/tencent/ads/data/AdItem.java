/*
 * Stand-in for the maker's video ad SDK (com.tencent.ads), which no registry serves: it has no
 * ads, so every request is answered with "no ad". Only the members the project calls.
 */
package com.tencent.ads.data;

public class AdItem {
	private final String videoUrl;
	private final int duration;

	public AdItem(String videoUrl, int duration) {
		this.videoUrl = videoUrl;
		this.duration = duration;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getDuration() {
		return duration;
	}
}
