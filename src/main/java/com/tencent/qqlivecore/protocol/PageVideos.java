/*
 * Holds one page of a video list with the list's totals, page size and page number, each set
 * separately. The videos go into a list that starts empty and keeps the order of addVideoItem.
 */
package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

/** One page of a video list, with the list's paging numbers. */
public class PageVideos {
	private int mTotalItems;
	private int mPagesize;
	private int mCurrentPage;
	private int mTotalPage;
	private ArrayList<VideoItem> mVideoList = new ArrayList<VideoItem>();

	public void setTotalItems(int totalItems) {
		mTotalItems = totalItems;
	}

	public void setPagesize(int pagesize) {
		mPagesize = pagesize;
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
	}

	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
	}

	public int getTotalPage() {
		return mTotalPage;
	}

	public void addVideoItem(VideoItem item) {
		mVideoList.add(item);
	}

	public ArrayList<VideoItem> getVideoList() {
		// Returns the live list, not a copy.
		return mVideoList;
	}
}
