/*
 * An ordered list of recommendation groups; the getter returns the backing list itself, so changes
 * made through it also show in the count and index lookups.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class RecommendList {
	private ArrayList<VideoGroup> recommendItems = new ArrayList<VideoGroup>();
	
	public ArrayList<VideoGroup> getRecommendGroupList() {
		return recommendItems;
	}
	
	public void addRecommendGroup(VideoGroup item) {
		recommendItems.add(item);
	}
	
	public int getRecommendGroupCount() {
		return recommendItems.size();
	}
	
	public VideoGroup getRecommedGroup(int index) {
		return recommendItems.get(index);
	}
}
