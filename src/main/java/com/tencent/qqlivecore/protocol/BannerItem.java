/*
 * Banner entry that adds an image URL, a media type and an optional episode list to VideoItem.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class BannerItem extends VideoItem{
	private String bannerImgUrl;
	private ArrayList<Episode> epList = null;
	private int mediaType;
	public void setBannerImgUrl(String imgUrl) {
		bannerImgUrl = imgUrl;
	}

	public String getBannerImgUrl() {
		return bannerImgUrl;
	}
	
	public void setEpisodeList(ArrayList<Episode> epList) {
		this.epList = epList;
	}
	
	public Episode getEpisode(int index) {
		Episode ret = null;
		// Returns null when no list is set or when index is at or past the end. A negative index
		// still throws from ArrayList.get.
		if  (epList != null && index < epList.size()) {
			ret = epList.get(index);
		}
		return ret;
	}
	
	public int getEpisodeCount() {
		return epList == null ? 0: epList.size();
	}
	
	public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
