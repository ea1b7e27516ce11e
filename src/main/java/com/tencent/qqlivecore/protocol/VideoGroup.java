/*
 * Collects VideoItem entries in insertion order under a group name, a display name, a sort order
 * and type and module ids, together with a cover flag and an expanded state for the group.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

public class VideoGroup {
	private ArrayList<VideoItem> mItems = new ArrayList<VideoItem>();
	private String name;
	private int order;
	private String showName;
	private int typeId;
	private int moduleId;
	private boolean isExpand;
	/**
	 * Starts at UNKNOWN (-1) until setIsCover supplies a value.
	 */
	private int isCover = UNKNOWN;
	public static final int UNKNOWN = -1;
	
	public String getGroupName() {
		return name;
	}

	public void setGroupName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so items added through it are counted by getCount.
	 */
	public ArrayList<VideoItem> getVideoList() {
		return mItems;
	}

	public void addVideoItem(VideoItem item) {
		mItems.add(item);
	}

	public int getCount() {
		return mItems.size();
	}

	/**
	 * Unlike the bounds-checked episode and season lookups, an index outside 0 to count-1 throws
	 * IndexOutOfBoundsException instead of returning null.
	 */
	public VideoItem getVideoItem(int index) {
		return mItems.get(index);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getIsCover() {
		return isCover;
	}

	public void setIsCover(int isCover) {
		this.isCover = isCover;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
}
