/*
 * Each CreateMediaPlayer call builds a new MediaPlayerManager, passes it the context, display
 * view, qq, login cookie and VIP flag unchanged, and returns it as a TVK_IMediaPlayer.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class TVK_MediaPlayerFactory {

    /**
     * 创建 MediaPlayerManager
     */
	static public TVK_IMediaPlayer CreateMediaPlayer(Context context, IVideoViewBase dispView, String qq, String loginCookie, boolean isVipForHollywood) {
		return new MediaPlayerManager(context, dispView, qq, loginCookie,isVipForHollywood);

	}
}
