/*
 * Fills this group page by page from the video service through mVideoItemLoader. The page size is
 * learned from the first page. Until then mLoadedChildrenPerTime is 0 and page 0 is requested;
 * after the first bind it takes the child count. Each submit turns the child count into the next
 * page index and asks for that page unless it reaches mTotalPages. Each bind adds the returned
 * items as UnicastVideoInfo children.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.loader.VideoItemLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.PageVideos;
import com.tencent.qqlivecore.protocol.VideoItem;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

/**
 * 提供只含child节点的逐渐加载视频组
 * 
 */
public class ProgressiveVideos extends VideoGroupInfo implements
		ContentLoader.ILoaderResultBinder {

	private static final String TAG = "ProgressiveVideos";

	/**
	 * Starts at 1 so page 0 is not taken for the end before the first response.
	 */
	private int mTotalPages = 1;
	public VideoItemLoader mVideoItemLoader;
	/**
	 * The constructor does not set this. It stays 0 until the first bindLoaderResult copies the
	 * child count into it.
	 */
	private int mLoadedChildrenPerTime; // 每次加载的视频数量

	public ProgressiveVideos(int loadChildrenNumPerTime,
			VideoItemLoader videoItemLoader, String groupName) {
		super(groupName);
		mVideoItemLoader = videoItemLoader;
	}

	public int getLoadedNumPerTime() {
		return mLoadedChildrenPerTime;
	}

	public void setTotalPages(int totalPage) {
		mTotalPages = totalPage;
	}

	public int getTotalPages() {
		return mTotalPages;
	}

	/**
	 * mVideoItemLoader must be set, from the constructor or setVideoItemLoader, before this is
	 * called.
	 */
	public int loadMoreChild() {
		mVideoItemLoader.submitLoaderTask(ProgressiveVideos.this);
		return 0;
	}

	/**
	 * The offset is ignored; the next page always follows from the child count.
	 */
	public int loadMoreChild(int childObjOffSet) {
		return loadMoreChild();

	}

	@Override
	public int loadChildren() {
		return loadMoreChild(0);
	}

	/**
	 * The prepare flag is not used here, but subclasses override addVideoInfo and can call this
	 * with it.
	 */
	public void addVideoInfo(VideoInfo info, boolean prepare) {
		super.addVideoInfo(info);
	}

	private boolean isEndPage(int page) {
		return page >= mTotalPages;
	}

	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager manager,
			ContentLoader<?> mContentLoader, DataResponse<?> response) {
		int lastChildNum = getChildNum(this);

		int pageIndex = 0;
		if(this.mLoadedChildrenPerTime == 0){
			pageIndex = 0;
		}else{
			// Rounded up: 45 children at 20 per page asks for page 3.
			pageIndex = (lastChildNum + this.mLoadedChildrenPerTime - 1)
					/ this.mLoadedChildrenPerTime;
		}
		
		// Once the index reaches the total, the loader is told the load is done and no request is
		// sent.
		if (isEndPage(pageIndex)) {
			// 最后一页已加载完成
			mContentLoader.loadProcessDone();
		} else {
			int moduleId = ChannelItemInfo.getModuleIDByChannelId(this
					.getChannelId());
			manager.getVideos((DataResponse<PageVideos>) response, moduleId,
					pageIndex, 0, mContentLoader);
		}

	}

	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object response) {
		// 绑定视频数据
		QQLiveLog.e(TAG, "bindLoaderResult->page:");

		PageVideos pageVideos = (PageVideos) response;

		ArrayList<VideoItem> videoItemList = pageVideos.getVideoList();

		// Each response replaces the page total, which isEndPage compares against.
		setTotalPages(pageVideos.getTotalPage());

		for (VideoItem videoItem : videoItemList) {
			if (videoItem != null) {
				UnicastVideoInfo uniVideoInfo = new UnicastVideoInfo(videoItem,
						this.getVideoType());
				addVideoInfo(uniVideoInfo);
			}
		}
		
		// For example, if the first page brings 20 items, the page size becomes 20, and the next
		// submit with 20 children asks for page 1.
		if(this.mLoadedChildrenPerTime == 0){
			this.mLoadedChildrenPerTime = this.getChildNum(this);
		}

		return 0;
	}

	@Override
	public ContentLoader getContentLoader() {
		return mVideoItemLoader;
	};

	public void setVideoItemLoader(VideoItemLoader videoItemLoader) {
		this.mVideoItemLoader = videoItemLoader;
	}
}
