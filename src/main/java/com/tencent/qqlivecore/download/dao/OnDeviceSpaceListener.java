package com.tencent.qqlivecore.download.dao;

import com.tencent.qqlivecore.download.entity.MediaEpisode;

/**
 * OnServiceVideoDownloadListener extends this, so every download listener must implement these
 * space callbacks too.
 */
public interface OnDeviceSpaceListener {

	/***
	 * 计算媒体文件缓存空间时调用接口
	 * @param spaceOfFree 磁盘空余空间大小
	 * @param spaceOfCached 在磁盘上已经缓存的媒体文件大小
	 * @param percent 返回媒体文件占磁盘空间的百分点
	 */
	public void onCaculateCachedSpace(String spaceOfFree,String spaceOfCached,int percent);
	
	public void onCacheSpaceReachLimited(MediaEpisode bean);
	
	public void onSdcardDeviceUnmount();
}
