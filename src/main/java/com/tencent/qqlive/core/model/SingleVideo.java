/*
 * Video subtype that sets type to 1 and adds playback fields such as duration, cover link and play
 * count.
 */
package com.tencent.qqlive.core.model;

public class SingleVideo extends Video {
	public int duration;    //视频时长
	public int episodeCount;   //综艺集数
	public String episodeTitle; 	//综艺标题
	public String coverUrl;   //封面图片链接
	public boolean paid;  //是否付费
	public boolean live;
	public boolean appDownload;
	public String summary;
	public int playCount;  //播放次数

	public SingleVideo() {
	    type = 1;
	}
}
