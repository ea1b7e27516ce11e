/*
 * Loads the TV station list through its ContentLoader, acting as its own result binder, and wraps
 * each station in a LiveVideoInfo. loadChildren submits the station request and then returns the
 * base class result. Each bound result replaces both the station list and the wrapper list, so
 * getLiveVideoInfos gives the latest result, or null before the first one arrives.
 */
package com.tencent.qqlivecore.content;

import android.content.Context;

import com.tencent.qqlivecore.loader.ContentLoader;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.IVideoManager;
import com.tencent.qqlivecore.protocol.ProgramItem;
import com.tencent.qqlivecore.protocol.TvStation;

import java.util.ArrayList;

public class TelevisionGroupInfo extends VideoGroupInfo implements ContentLoader.ILoaderResultBinder{
	
	private ArrayList<LiveVideoInfo> liveVideoInfos;

	private ContentLoader<ArrayList<TvStation>> contentLoader;
	
	private boolean isLoadedTvStation = true;
	
	private String tvStationId;
	
	private ArrayList<TvStation> tvStations;
	
	private boolean isToday;

	private ContentLoader<ArrayList<ProgramItem>> programContentLoader;

	public TelevisionGroupInfo(String name, ContentLoader<ArrayList<TvStation>> loader) {
		super(name);
		this.contentLoader = loader;
	}
	
	@Override
	public int loadChildren() {
		contentLoader.submitLoaderTask(this);
		// The request is only submitted here, so the wrapper list may still be unset when this
		// returns.
		return super.loadChildren();
	}

	@Override
	public int bindLoaderResult(ContentLoader<?> loader, Object result) {
		tvStations = (ArrayList<TvStation>)result;
		// A new list is built on every result, so earlier wrappers are dropped rather than merged.
		liveVideoInfos = new ArrayList<LiveVideoInfo>();
		
		for (int i = 0; i < tvStations.size(); i++) {
			LiveVideoInfo liveVideoInfo = new LiveVideoInfo(tvStations.get(i));
			liveVideoInfos.add(liveVideoInfo);
		}
		return 0;
	}

	@Override
	public ContentLoader getContentLoader() {
		return contentLoader;
	}

	@Override
	public void onSubmitLoaderTask(Context context, IVideoManager request,
			ContentLoader<?> mContentLoader, DataResponse<?> response) {
		// The response is routed through this group's own station loader rather than the loader
		// passed in.
		request.getTvStations((DataResponse<ArrayList<TvStation>>)response, contentLoader);
	}
	
	public ArrayList<LiveVideoInfo> getLiveVideoInfos(){
		return liveVideoInfos;
	}
	
}
