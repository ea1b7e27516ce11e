/*
 * A recommend group for tests. It is built with a null first argument and the given group name.
 */
package com.tencent.qqlivecore.test;

import com.tencent.qqlivecore.content.RecommendGroupInfo;
import com.tencent.qqlivecore.protocol.VideoGroup;
import com.tencent.qqlivecore.protocol.VideoItem;

import java.util.ArrayList;

public class MocRecommendGroupInfo extends RecommendGroupInfo {
	private static final String TAG = "MocRecommendGroupInfo";

	public MocRecommendGroupInfo(String groupName) {
		super(null, groupName);
	}

	/**
	 * Builds 10 groups named "000" to "009", each holding 5 items from getVideoItem, so 50 items
	 * in all.
	 */
	private ArrayList<VideoGroup> getVideoGroups()
	{
		ArrayList<VideoGroup> vg = new ArrayList<VideoGroup>();
		for(int i = 0; i < 10; i++)
		{
			VideoGroup vgp = new VideoGroup();
			vgp.setGroupName("00" + i);
			for(int j = 0; j < 5; j++) {
				vgp.addVideoItem(getVideoItem());
			}
			vg.add(vgp);
		}
		return vg;
	}
	
	/**
	 * Each call returns a new item with the same fixed test fields.
	 */
	private VideoItem getVideoItem()
	{
		VideoItem videoItem = new VideoItem();
		videoItem.setId("MockVideo");
		videoItem.setVideoTab("tv");
		videoItem.setName("测试视频");
		videoItem.setRating("9.1");		
		videoItem.setActors("王心慰");
		videoItem.setActors("王喜 黄宗泽 郑嘉颖 胡杏儿 马浚伟");
		videoItem.setArea("香港");
		videoItem.setYear("2011");
		videoItem.setStt("消防员火线拯救");

		return videoItem;
	}	

}
