/*
 * Implements the ad interface with no behaviour. Every method ignores its arguments, so no ad is
 * loaded or shown and no listener is ever called, and each query gives the idle answer.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class NoVideoAdImpl implements IVideoAdBase {
	/**
	 * Neither argument is stored.
	 */
	public NoVideoAdImpl(Context context, IVideoViewBase dispView){
		
	}
	@Override
	public void setVideoAdListener(VideoAdListener lis) {
		
	}
	@Override
	public void loadAd(TVK_PlayerVideoInfo PlayerVideoInfo, String openid,
			int type, String token,String guid, boolean vipLoginSuccess) {		
	}

	@Override
	public void preLoadNextAd(TVK_PlayerVideoInfo PlayerVideoInfo,
			String openid, int type, String token,String guid, boolean vipLoginSuccess) {
	}
	@Override
	public void startAd() {
	}
	@Override
	public void pauseAd() {
	}
	@Override
	public void resumeAd() {
	}
	@Override
	public int getViewID() {
		// Even with no ad it names a real render target, the plain SurfaceView id, rather than an
		// invalid value.
		return IVideoViewBase.VIEW_ID_SURFACEVIEW;
	}
	@Override
	public boolean IsContinuePlaying() {
		return false;
	}
	@Override
	public void CloseAdVideoBySurfaceDestroy() {		
	}
	@Override
	public void CloseAd() {		
	}
	@Override
	public void OnSurfaceCreate() {		
	}
	@Override
	public boolean IsAdMidPagePresent() {		
		return false;
	}
	@Override
	public void RemoveAdMidPage() {		
	}
	@Override
	public boolean isPauseState() {
		return false;
	}
	@Override
	public boolean isPlayState() {
		return false;
	}
}
