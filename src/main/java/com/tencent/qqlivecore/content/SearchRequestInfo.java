/*
 * Keeps one ProgressSearchVideo across searches. The first call creates it with a fresh
 * ContentLoader and a batch size of 15; later calls only change its keyword, so the context,
 * listener and loadCode from the first call stay in use. getVideos returns null and getVideoSize
 * returns 0 until the first load.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.Search;

public class SearchRequestInfo {
	private ProgressSearchVideo searchVideo = null;
	private static final int loadChildrenNum = 15;

	public void loadSearchResult(Context context, ILoaderListner loaderListener, String keyword, int loadCode){
		if(searchVideo == null){
			ContentLoader<Search.SearchResponse> contentLoader = new ContentLoader<Search.SearchResponse>(context, loadCode, loaderListener);
			searchVideo = new ProgressSearchVideo(contentLoader, keyword,loadChildrenNum);
		}
		else
		  searchVideo.setKeyword(keyword);
		 // The load runs for both a new and a reused search object.
		 searchVideo.loadChildren();
	}
	
	public VideoGroupInfo getVideos() {
	     return searchVideo;
	}
	
	public int getVideoSize(){
		if(searchVideo == null)
			return 0;
		else
			return searchVideo.getVideoSize();
	}
}
