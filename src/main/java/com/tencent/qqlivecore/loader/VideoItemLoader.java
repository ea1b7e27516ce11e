/*
 * A ContentLoader for PageVideos that holds four filter values (sort order, year, type and area)
 * and copies them onto its video manager just before each submit. The values stay 0 until they are
 * set.
 */
package com.tencent.qqlivecore.loader;

import android.content.Context;

import com.tencent.qqlivecore.base.ILoaderListner;
import com.tencent.qqlivecore.protocol.PageVideos;

public class VideoItemLoader extends ContentLoader<PageVideos> {
	private final static String TAG = "VideoItemLoader";
	
	private int mSortBy;
	
	private int mYearId;
	
	private int mTypeId;	
	
	private int mAreaId;
	
	public VideoItemLoader(Context context, int loadCode, ILoaderListner listner) {
		super(context, loadCode, listner);
	}
	
	public void setSortBy(int sortBy){
		mSortBy = sortBy;
	}
	
	public void setYearId(int yearId){
		mYearId = yearId;
	}
	
	public void setTypeId(int typeId){
		mTypeId = typeId;
	}
	
	public void setAreaId(int areaId){
		mAreaId = areaId;
	}

	@Override
	public int submitLoaderTask(ILoaderResultBinder resultBinder) {
		mVideoManager.setSortBy(mSortBy);
		mVideoManager.setAreaId(mAreaId);
		mVideoManager.setTypeId(mTypeId);
		mVideoManager.setYearId(mYearId);
		return super.submitLoaderTask(resultBinder);
	}

}
