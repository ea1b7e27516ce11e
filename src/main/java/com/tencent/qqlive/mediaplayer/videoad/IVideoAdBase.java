/*
 * Declares the link between the player and an ad component. The player registers a
 * VideoAdListener, loads or preloads an ad for a video, then drives it with start, pause, resume
 * and close calls and polls its state. Ad events come back through the listener callbacks.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;

public interface IVideoAdBase {
	
	/**
	 * Interface fields are implicitly public, static and final, so these ad type codes are
	 * constants.
	 */
	public static int AD_TYPE_LOADING = 1;
	public static int AD_TYPE_PAUSEING = 2;

	//广告播放回调
	public static interface VideoAdListener {
		public void OnAdDownloadDone();

		public boolean IsNeedPlayAd();
		
		public void OnReceivedAd(int adtype, int adCount);
		
		public void OnGetAdError(int error);
		
		public void OnAdCompletion(int adtype);
		
		public void OnClickSkip(int adtype);
		
		public void OnReturnClick(int adtype);
		
		public void OnClickDetail();

		public void OnFullScreenClick();
		
		public void OnPlayAdError(int error, int playTime);
		/*
		 * 全屏播放中，退出全屏
		 */
		public void OnExitFullScreenClick();
		
		public boolean IsSurfaceReady(int viewid);
		
		public void OnAdPrepared();
	}

	public abstract void setVideoAdListener(VideoAdListener lis);
	
	public abstract void loadAd(TVK_PlayerVideoInfo PlayerVideoInfo, String openid, int type, 
			String token,String guid,boolean vipLoginSuccess);
	
	public abstract void preLoadNextAd(TVK_PlayerVideoInfo PlayerVideoInfo, String openid, int type, 
			String token,String guid,boolean vipLoginSuccess);
	
	public abstract void startAd();
	
	public abstract void pauseAd();
	
	public abstract void resumeAd();
	
	/**
	 * Names the render target the ad uses as an IVideoViewBase VIEW_ID value; NoVideoAdImpl
	 * returns VIEW_ID_SURFACEVIEW.
	 */
	public abstract int getViewID();
	
	public abstract boolean IsContinuePlaying();
	
	public abstract void CloseAdVideoBySurfaceDestroy();
	
	public abstract void CloseAd();
	
	public abstract void OnSurfaceCreate();
	
	public abstract boolean IsAdMidPagePresent();
	
	// 立即移除掉当前的AdMidPage
	public abstract void RemoveAdMidPage();
	
	public abstract boolean isPauseState();
	
	public abstract boolean isPlayState();
}
