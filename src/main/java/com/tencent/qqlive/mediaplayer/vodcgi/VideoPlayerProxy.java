/*
 * Wraps one of two streaming proxies, a content proxy for HLS or a playlist proxy otherwise, and
 * turns a source URL into a local proxy URL. The kind is chosen once in the constructor, and
 * getProxyUrl follows that choice, not its own isHls argument. Start errors are printed and
 * swallowed, so callers check isWork before relying on the proxy. stop shuts down whichever proxy
 * was created.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.media.ContentProxy;
import com.intertrust.wasabi.media.PlaylistProxy;

/***
 * 视频代理
 */
public class VideoPlayerProxy {
	PlaylistProxy mPlaylistProxy;
	ContentProxy mContentProxy;
	/**
	 * Records the constructor's choice; getProxyUrl branches on it.
	 */
	boolean isContentProx = false;
	/**
	 * Becomes true only when the chosen proxy's start() returned normally.
	 */
	boolean isStarted = false;
	public VideoPlayerProxy(boolean isHls){
		if(isHls){
		    mContentProxy = ContentProxy.getInstance();
		    try {
				mContentProxy.start();
				isStarted = true;
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			}
		}else{
			try {
				mPlaylistProxy = new PlaylistProxy();
				mPlaylistProxy.start();
				isStarted = true;
			} catch (ErrorCodeException e1) {
				e1.printStackTrace();
			}
		}
		isContentProx = isHls;
	}
	
	/**
	 * Takes no action with its arguments and returns null in every case.
	 */
	public  String setVideoSource(String data, String  vid, int dlType,
			int clipIdx, int  bitRate, int playerId, boolean isTvkup){
		return null;
	}
	
	/**
	 * Returns the proxied URL, or null when the proxy throws. In playlist mode, clipIdx is used as
	 * the duration in seconds and bitRate as bits per second, with 0 passed through as 0. The
	 * source is always declared as an HLS playlist.
	 */
	public String getProxyUrl(String url, String vid, String fmt,
			int clipIdx,  int bitRate,  int playerId, boolean isHls,
			boolean isTvkup) {
		
		if(isContentProx){
			try {
				return mContentProxy.setDataSource(url, false);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			}
		}else{
			try
			{   
				PlaylistProxy.MediaSourceParams mediaParams = new PlaylistProxy.MediaSourceParams();
				if(clipIdx == 0)
				{
					mediaParams.durationSeconds = 0;
				}
				else
				{
					mediaParams.durationSeconds = clipIdx;
				}
				if(bitRate == 0)
				{
					mediaParams.bitrateBitsPerSecond = 0;
				}
				else
				{
					mediaParams.bitrateBitsPerSecond = bitRate;
				}
			    mediaParams.contentType =  "application/vnd.apple.mpegurl";
				return mPlaylistProxy.makeUrl(url, PlaylistProxy.MediaSourceType.HLS, mediaParams);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Only the proxy made by the constructor is non-null, so exactly one stop call is made.
	 */
	public void stop() {
		try {
			if(mContentProxy != null){
				mContentProxy.stop();
			}
			
			if(mPlaylistProxy != null){
				mPlaylistProxy.stop();
			}
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports whether the proxy started, not whether it is still running after stop.
	 */
	public boolean isWork(){
		return isStarted;
	}
	
}
