/*
 * Callbacks for each stage of one episode's download, from start through progress, retry and error
 * to stop and finish, plus the inherited disk-space callbacks; only the retry hook returns a
 * value.
 */
package com.tencent.qqlivecore.download.dao;

import com.tencent.qqlivecore.download.entity.MediaEpisode;

/**
 *在Videos存储管理时，需要提供视频下载更新动态给外部提供了解，因此提供回调
 */
public interface OnServiceVideoDownloadListener extends OnDeviceSpaceListener{

	public void onVideoDownloadStart(MediaEpisode bean);

	public void onVideoUpdatePrgress(MediaEpisode bean);

	//重新下载时调用
	public boolean onVideoDownloadRetry(MediaEpisode bean);
	
	public void onError(int errorCode,String errorMessage,MediaEpisode bean);
	
	public void onVideoDownloadStoped(MediaEpisode bean);
	
	public void onVideoDownloadOver(MediaEpisode bean);
}
