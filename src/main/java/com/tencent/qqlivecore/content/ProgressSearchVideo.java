/*
 * Pages search results for a keyword into this group through its own search loader. loadMoreChild
 * works out the next page from the current child count and page size, and submits only while that
 * page is below totalPage. onSubmitLoaderTask recomputes the same page number and sends the search
 * request. bindLoaderResult sets totalPage from the total hit count and adds each item as a
 * UnicastVideoInfo. setKeyword clears the children and resets paging for a new search.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.Search;
import com.tencent.qqlivecore.protocol.VideoItem;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

public class ProgressSearchVideo extends ProgressiveVideos {

	private String keyword;
	private Search.SearchRequest searchRequest;
	/**
	 * Starts at 1 so the first loadMoreChild submits before any response arrives.
	 */
	private int totalPage = 1;
	private ContentLoader<Search.SearchResponse> contentLoader;
	private int videoSize;

	public ProgressSearchVideo(
			ContentLoader<Search.SearchResponse> contentLoader,
			String keyword, int loadChildrenNumPerTime) {
		// The superclass receives no VideoItemLoader because loading here goes through
		// contentLoader. The page size becomes the divisor below, so it must be non-zero.
		super(loadChildrenNumPerTime, null, "");
		this.contentLoader = contentLoader;
		this.keyword = keyword;
		searchRequest = new Search.SearchRequest();
		searchRequest.setPageSize(loadChildrenNumPerTime);
		searchRequest.setSearchKey(keyword);
	}

	/**
	 * After the reset the child count is 0 and totalPage is 1, so the next loadMoreChild requests
	 * page 0 again.
	 */
	public void setKeyword(String keyword) {
		clearVideoInfo();

		this.keyword = keyword;
		searchRequest.setSearchKey(keyword);
		searchRequest.setPageNumber(0);
		totalPage = 1;
	}

	@Override
	public int loadMoreChild() {
		int pageIndex = 0;
		// This rounds up, so 25 children at a page size of 10 gives page 3.
		if (getChildNum(this) % searchRequest.getPageSize() == 0) {
			pageIndex = getChildNum(this) / searchRequest.getPageSize();
		} else {
			pageIndex = getChildNum(this) / searchRequest.getPageSize() + 1;
		}

		// Submits only when pageIndex is below totalPage. With totalPage 3 and 30 children,
		// pageIndex is 3, so nothing is sent.
		if (!(totalPage <= pageIndex)) {
			contentLoader.submitLoaderTask(ProgressSearchVideo.this);
		}
		return 0;
	}

	@Override
	public int loadMoreChild(int childObjOffSet) {
		return loadMoreChild();
	}

	@Override
	public int loadChildren() {
		return loadMoreChild(0);
	}

	@Override
	public void setTotalPages(int totalPage) {
		this.totalPage = totalPage;
	};

	@Override
	public int getTotalPages() {
		return totalPage;
	};

	@Override
	public void addVideoInfo(VideoInfo videoInfo) {
		// Rejects a video once at least one page is held and totalPage is at most the number of
		// full pages. At page size 10, totalPage 2 and 20 children, it rejects; at 15 children it
		// adds.
		if (!(getChildNum(this) >= searchRequest.getPageSize() && totalPage <= getChildNum(this)
				/ searchRequest.getPageSize())) {
			super.addVideoInfo(videoInfo, true);
		} else {
			QQLiveLog.e("ProgressiveSearchVideos",
					"addVideoInfo: have no space to add this video");
		}
	}

	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object response) {
		Search.SearchResponse searchResponse = (Search.SearchResponse) response;
		ArrayList<VideoItem> videoItemList = searchResponse.getItems();
		videoSize = searchResponse.getTotoalNum();
		// Pages are rounded up, so 45 hits at size 10 give 5 pages. Zero hits give 0 pages, so a
		// later loadMoreChild with no children does not submit.
		setTotalPages(searchResponse.getTotoalNum() % searchRequest.getPageSize() == 0 ? searchResponse
				.getTotoalNum() / searchRequest.getPageSize()
				: searchResponse.getTotoalNum() / searchRequest.getPageSize()
						+ 1);
		if (videoItemList != null) {
			for (VideoItem videoItem : videoItemList) {
				if (videoItem != null) {
					UnicastVideoInfo uniVideoInfo = new UnicastVideoInfo(
							videoItem, VIDEO_TYPE_UNKNOWN);
					addVideoInfo(uniVideoInfo);
				}
			}
		} else {
			// A response without an item list empties the group.
			clearVideoInfo();
		}

		return 0;
	}

	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager manager,
			ContentLoader<?> loader, DataResponse<?> response) {

		int pageIndex = 0;
		if (getChildNum(this) % searchRequest.getPageSize() == 0) {
			pageIndex = getChildNum(this) / searchRequest.getPageSize();
		} else {
			pageIndex = getChildNum(this) / searchRequest.getPageSize() + 1;
		}

		// Pages are counted from 0, so with no children page 0 is requested.
		searchRequest.setPageNumber(pageIndex);
		manager.getSearchVideos(
				(DataResponse<Search.SearchResponse>) response, keyword,
				searchRequest, contentLoader);
	}

	public ContentLoader<Search.SearchResponse> getSeaqrchResponseContentLoader() {
		return contentLoader;
	}
	public int getVideoSize() {
		return videoSize;
	}

}
