package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Makes the two players: the system one over android.media.MediaPlayer, and the self-developed
 * one over the native player core. Both report to the given handler.
 */
public class PlayerBaseFactory {

	public static IPlayerBase CreateSystemMediaPlayer(Context context, Handler handler, IVideoViewBase videoView) {
		return new SystemMediaPlayer(context, handler, videoView);
	}

	public static IPlayerBase CreateSelfDevelopedMediaPlayer(Context context, Handler handler, IVideoViewBase videoView) {
		return new SelfDevelopedMediaPlayer(context, handler, videoView);
	}
}
