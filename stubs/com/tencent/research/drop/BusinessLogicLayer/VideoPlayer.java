// Stand-in for the maker's live player SDK "drop" (com.tencent.research.drop), whose native engine
// no registry serves and which is not rebuilt (PLAN §6). It plays the stream with the platform's
// MediaPlayer on the given SurfaceView and reports to the caller's Handler with the SDK's message
// codes: 7 READY_TO_PLAY, 0 COMPLETE, 16 OPEN_URL_ERR.
package com.tencent.research.drop.BusinessLogicLayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceView;

import com.tencent.research.drop.engines.NativePlayer.NativeDecoder;
import com.tencent.research.drop.engines.PlayerState;
import com.tencent.research.drop.model.PlayingConfigs;

public class VideoPlayer {
	private static final int COMPLETE = 0;
	private static final int READY_TO_PLAY = 7;
	private static final int OPEN_URL_ERR = 16;

	/** What is known of the open stream. */
	public static class Infos {
		private int mVideoWidth;
		private int mVideoHeight;
		private long mTotalTime;
		private long mFilesize;

		public int getVideoWidth() {
			return mVideoWidth;
		}

		public int getVideoHeight() {
			return mVideoHeight;
		}

		public long getTotalTime() {
			return mTotalTime;
		}

		public long getFilesize() {
			return mFilesize;
		}
	}

	public static PlayingConfigs configs = new PlayingConfigs();
	public static Infos infos = new Infos();

	private final Handler mHandler;
	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	private PlayerState mState = PlayerState.IDLE;

	public VideoPlayer(Handler handler, Context context) {
		mHandler = handler;
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mState = PlayerState.PREPARED;
				infos.mVideoWidth = mp.getVideoWidth();
				infos.mVideoHeight = mp.getVideoHeight();
				infos.mTotalTime = mp.getDuration();
				mHandler.sendEmptyMessage(READY_TO_PLAY);
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mState = PlayerState.STOPPED;
				mHandler.sendEmptyMessage(COMPLETE);
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mState = PlayerState.STOPPED;
				mHandler.obtainMessage(OPEN_URL_ERR, what, extra).sendToTarget();
				return true;
			}
		});
	}

	public void SetNativeVideoView(SurfaceView view) {
		if (view != null)
			mMediaPlayer.setDisplay(view.getHolder());
	}

	public void OpenURL(String url, boolean playNext) throws NativeDecoder.NativePlayerException {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			infos = new Infos();
			mState = PlayerState.OPENED;
		} catch (Exception e) {
			throw new NativeDecoder.NativePlayerException("cannot open " + url + ": " + e);
		}
	}

	public void Prepare() {
		mMediaPlayer.prepareAsync();
	}

	public void Start() {
		mMediaPlayer.start();
		mState = PlayerState.STARTED;
	}

	public void Pause() {
		mMediaPlayer.pause();
		mState = PlayerState.PAUSED;
	}

	public void Stop() {
		mMediaPlayer.stop();
		mState = PlayerState.STOPPED;
	}

	public void CloseURL() {
		mMediaPlayer.reset();
		mState = PlayerState.IDLE;
	}

	public void SetFullScreen(boolean fullScreen) {
	}

	public void Mute(boolean mute) {
		float volume = mute ? 0f : 1f;
		mMediaPlayer.setVolume(volume, volume);
	}

	public PlayerState GetState() {
		return mState;
	}

	public long GetPlayedTime() {
		return mMediaPlayer.getCurrentPosition();
	}
}
