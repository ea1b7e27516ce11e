/*
 * Stand-in for the maker's live player SDK "drop" (com.tencent.research.drop), a native engine that
 * is not rebuilt: it plays through android.media.MediaPlayer on the given SurfaceView and posts the
 * SDK's message codes to the caller's Handler (7 READY_TO_PLAY after Prepare, 0 COMPLETE, 15
 * NETWORK_ERR on a playback error). A Start() before the stream is prepared (the callers open it
 * asynchronously) is remembered and run once it is. Only the members the app calls.
 */
package com.tencent.research.drop.BusinessLogicLayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceView;

import com.tencent.research.drop.engines.PlayerState;
import com.tencent.research.drop.engines.NativePlayer.NativeDecoder;
import com.tencent.research.drop.model.PlayingConfigs;

public class VideoPlayer {

	public static final int COMPLETE = 0;
	public static final int READY_TO_PLAY = 7;
	public static final int NETWORK_ERR = 15;

	public static PlayingConfigs configs = new PlayingConfigs();
	public static Infos infos = new Infos();

	/** What the last opened stream holds. */
	public static class Infos {
		long totalTime;
		long filesize;
		int videoWidth;
		int videoHeight;

		public long getTotalTime() {
			return totalTime;
		}

		public long getFilesize() {
			return filesize;
		}

		public int getVideoWidth() {
			return videoWidth;
		}

		public int getVideoHeight() {
			return videoHeight;
		}
	}

	private final Handler mHandler;
	private SurfaceView mView;
	private MediaPlayer mPlayer;
	private PlayerState mState = PlayerState.IDLE;
	private boolean mStartWhenPrepared;

	public VideoPlayer(Handler handler, Context context) {
		mHandler = handler;
	}

	public void SetNativeVideoView(SurfaceView view) {
		mView = view;
	}

	public void OpenURL(String url, boolean playNext) throws NativeDecoder.NativePlayerException {
		CloseURL();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mState = PlayerState.STOPPED;
				mHandler.sendEmptyMessage(COMPLETE);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mHandler.obtainMessage(NETWORK_ERR, what, extra).sendToTarget();
				return true;
			}
		});
		try {
			mPlayer.setDataSource(url);
		} catch (Exception e) {
			throw new NativeDecoder.NativePlayerException("cannot open " + url + ": " + e);
		}
		mState = PlayerState.OPENED;
	}

	public void Prepare() throws NativeDecoder.NativePlayerException {
		try {
			if (mView != null) {
				mPlayer.setDisplay(mView.getHolder());
			}
			mPlayer.prepare();
		} catch (Exception e) {
			throw new NativeDecoder.NativePlayerException("cannot prepare the stream: " + e);
		}
		infos.totalTime = mPlayer.getDuration();
		infos.videoWidth = mPlayer.getVideoWidth();
		infos.videoHeight = mPlayer.getVideoHeight();
		synchronized (this) {
			mState = PlayerState.PREPARED;
			if (mStartWhenPrepared) {
				Start();
			}
		}
		mHandler.sendEmptyMessage(READY_TO_PLAY);
	}

	public synchronized void Start() {
		mStartWhenPrepared = mPlayer == null || mState == PlayerState.OPENED || mState == PlayerState.IDLE;
		if (!mStartWhenPrepared) {
			mPlayer.start();
			mState = PlayerState.STARTED;
		}
	}

	public void Pause() {
		mPlayer.pause();
		mState = PlayerState.PAUSED;
	}

	public synchronized void Stop() {
		mStartWhenPrepared = false;
		if (mPlayer == null) {
			return;
		}
		mPlayer.stop();
		mState = PlayerState.STOPPED;
	}

	public void CloseURL() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mState = PlayerState.IDLE;
	}

	public void Mute(boolean mute) {
		float v = mute ? 0f : 1f;
		mPlayer.setVolume(v, v);
	}

	public void SetFullScreen(boolean fullScreen) {
		// the SurfaceView is sized by its caller
	}

	public PlayerState GetState() {
		return mState;
	}

	public int GetPlayedTime() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}
}
