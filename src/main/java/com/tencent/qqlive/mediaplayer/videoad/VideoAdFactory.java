/*
 * Creates the ad component for a player view; every call returns a new NoVideoAdImpl, so no ads
 * play.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class VideoAdFactory {
	public static IVideoAdBase CreateVideoAdBase(Context ctx, IVideoViewBase dispView){
		return new NoVideoAdImpl(ctx,dispView);
	}
}
