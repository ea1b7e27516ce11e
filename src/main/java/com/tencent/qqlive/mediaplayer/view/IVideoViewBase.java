/*
 * Declares what the player needs from its display: up to three render targets, each named by a
 * VIEW_ID constant, and a readiness query per target. It also has hooks to register the player and
 * the media controller and to forward pause and resume.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaController;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.opengl.TCGLSurface;

/*
 * 视频播放渲染所依赖的最底层的接口，包括显示实现用什么类(TExtureView, SurfaceView, 或者是纯粹的OpenGL画面等)
 */
public interface IVideoViewBase {
	public static int VIEW_ID_TEXTRUREVIEW = 1;
	public static int VIEW_ID_SURFACEVIEW = 2;
	public static int VIEW_ID_GLVIEW = 3;
	
	/*
	 * 注册打算挂靠的MediaController，处理点击到播放窗口上的消息，用于前层显示控制面板
	 */
	public abstract void registerMediaController(TVK_IMediaController mediaController);

	/*
	 * 视频界面暂停时候由外部回调
	 */
	public abstract void onPaused();

	/*
	 * 视频界面恢复时由外部回调
	 */
	public abstract void OnResume();

	/*
	 * 注册MediaPlayer，用于将点击到平面窗口上的消息处理分发
	 */
	public abstract void registerMediaPlayer(MediaPlayerManager mediaPlayer);
	
	/*
	 * 传统解码渲染器即Android的本地SurfaceView
	 */
	public abstract SurfaceView getSysPlayerView();
	
	/*
	 * TextureView渲染
	 */
	public abstract TextureView getTextureView();
	
	/*
	 * 自主解码的GLSurfaceView
	 */
	public abstract TCGLSurface getSelfPlayerView();

	/**
	 * Takes one of the VIEW_ID constants; the shown implementations answer false for any other
	 * value, or for a target whose surface does not exist yet.
	 */
	public abstract boolean isSurfaceReady(int viewID);
}
