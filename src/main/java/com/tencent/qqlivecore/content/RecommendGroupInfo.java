/*
 * Builds a recommendation group in two loads run one after the other: first the recommend list,
 * then the banner items. Both loaders report through one MultiLoaderTaskListner that wraps the
 * caller's listener. loadChildren reuses the existing children if the last full load is under an
 * hour old; otherwise it clears them and submits the recommend request. Binding that result turns
 * each returned VideoGroup into a child group and only then submits the banner request.
 * GalleryLoaderBinder appends a "banner" group, stamps mLastRequestTime and calls setEndFlag on
 * the shared listener.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.loader.MultiLoaderTaskListner;
import com.tencent.qqlivecore.protocol.BannerItem;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.RecommendList;
import com.tencent.qqlivecore.protocol.VideoGroup;
import com.tencent.qqlivecore.protocol.VideoItem;
import com.tencent.qqlivecore.utils.QQLiveLog;

import java.util.ArrayList;

public class RecommendGroupInfo extends VideoGroupInfo implements ContentLoader.ILoaderResultBinder{
	/**
	 * Set only when banner data is bound, so a load that stops before the banner step does not
	 * renew the cache. Its start value of 0 makes the first loadChildren call always request.
	 */
	private long mLastRequestTime;
	private static final String TAG = "RecommendGroupInfo";
	private ContentLoader<RecommendList> mRecommendContentLoader;
	private ContentLoader<ArrayList<BannerItem>> mBannerContentLoader;
	
	public RecommendGroupInfo(ContentLoader<RecommendList> contentLoader, String showName) {
		super(showName, VIDEO_TYPE_MIXED, false);
		// Both new loaders share this wrapper around the caller's listener, which lets the banner
		// step end the whole sequence through setEndFlag.
		MultiLoaderTaskListner galleryListner = new MultiLoaderTaskListner(contentLoader.getLoaderListener());
		
		mRecommendContentLoader = new ContentLoader<RecommendList>(contentLoader.getContext(), contentLoader.getLoadCode(), galleryListner);
		mBannerContentLoader = new ContentLoader<ArrayList<BannerItem>>(contentLoader.getContext(), contentLoader.getLoadCode(), galleryListner);
	}
	
	/* load sub-categories */
	@Override
	public int loadChildren() {
		long mCurrent = System.currentTimeMillis();
		/* request interval of one hour */
		long distance = (mCurrent - mLastRequestTime) / 1000 / 60;
		// The distance is counted in whole minutes by integer division. At 60 min 59 s it is 60,
		// so children are reused; at 61 min it is 61, so a reload starts.
		if (distance <= 60 && getChildNum() != 0) {
			mRecommendContentLoader.postLoadProcessDone();
		} else {
			// Old children are cleared first so the new groups and banner are not appended after
			// the stale ones.
			clearVideoInfo();
			mRecommendContentLoader.submitLoaderTask(this);
			QQLiveLog.e(TAG, "on the status of requestable!");
		}
		return 0;
	}
	
	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager request,
			ContentLoader<?> mContentLoader, DataResponse<?> response) {
		// Any earlier request is cancelled before the recommend list is asked for.
		request.cancelPreviousRequest();
		request.getRecommendList((DataResponse<RecommendList>) response, mContentLoader);
	}

	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object result) {
		RecommendList rl = (RecommendList)result;
		ArrayList<VideoGroup> vg = rl.getRecommendGroupList();
		// Each returned group becomes a VideoGroupInfo, and every item in it becomes a
		// UnicastVideoInfo of unknown type.
		for(VideoGroup vtemp : vg){
			VideoGroupInfo rgi = new VideoGroupInfo(vtemp.getShowName(),vtemp.getGroupName());
			ArrayList<VideoItem> vi = vtemp.getVideoList();
			if (vi != null && vi.size() > 0) {
				for(int j =0;j<vi.size();j++){
					rgi.addVideoInfo(new UnicastVideoInfo(vi.get(j), VIDEO_TYPE_UNKNOWN));
				}
			}
			
			// 当推荐分类内容不为空时才添加该分类
			if (rgi.getChildNum() != 0) {
				this.addVideoInfo(rgi);
			}
		}
		
		// The banner request is chained here, so it always runs after the recommend groups have
		// been added.
		QQLiveLog.e(TAG, "recommend datas returned,start to request gallery datas!");
		/*submit gallery list request task*/
		mBannerContentLoader.submitLoaderTask(new GalleryLoaderBinder());
		
		return 0;
	}

	@Override
	public ContentLoader<RecommendList> getContentLoader() {
		return mRecommendContentLoader;
	}
	
	private class GalleryLoaderBinder implements ContentLoader.ILoaderResultBinder{

		@Override
		public void onSubmitLoaderTask(Context context,
				IVideoManager request, ContentLoader<?> mContentLoader,
				DataResponse<?> response) {
			// The result is routed through the outer banner loader rather than the loader passed
			// in.
			request.getBannerItems((DataResponse<ArrayList<BannerItem>>) response, mBannerContentLoader);
		}

		@Override
		public int bindLoaderResult(ContentLoader<?> loader, Object result) {
			// The cache timestamp is renewed here, at the end of the two-step load.
			mLastRequestTime = System.currentTimeMillis();
			ArrayList<BannerItem> banners = (ArrayList<BannerItem>)result;
			VideoGroupInfo rgi = new VideoGroupInfo("banner", VIDEO_TYPE_MIXED, true);
			for(int i = 0;i < banners.size();i++){
				BannerItem bannerItem = banners.get(i);
				UnicastVideoInfo video = new UnicastVideoInfo(bannerItem, bannerItem.getMediaType());
				video.setImgURL(bannerItem.getBannerImgUrl());
				rgi.addVideoInfo(video);
			}
			// Because this runs after the recommend groups were added, the banner group is
			// appended after them.
			addVideoInfo(rgi);
			
			MultiLoaderTaskListner listner = (MultiLoaderTaskListner)mBannerContentLoader.getLoaderListener();
			// Marks the end of the combined recommend-plus-banner load on the shared listener.
			listner.setEndFlag();
			QQLiveLog.e(TAG, "gallery datas request over!");
			return 0;
		}
		
	}

}
