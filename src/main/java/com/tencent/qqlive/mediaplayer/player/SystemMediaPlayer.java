/*
 * Wraps one android MediaPlayer per open call behind IPlayerBase. OpenPlayerByURL creates the
 * player, registers this object for all seven callbacks and starts an asynchronous prepare. The
 * callbacks update the private PlayerState and forward events through send, which stamps each
 * message with the current position and the state's ordinal. Start, Pause, Resume, SeekTo and
 * setDisplay call mPlayer directly, so they need an opened player that Stop has not released.
 * After Stop nulls the player, the getters and send fall back to 0.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The system player: android.media.MediaPlayer drawing into the view's SurfaceView (or its
 * TextureView where the view has one). Its events go to the handler as IPlayerBase codes, with
 * arg1 the position and arg2 the player state.
 */
class SystemMediaPlayer implements IPlayerBase, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {

	private final Context mContext;
	private final Handler mHandler;
	private final IVideoViewBase mVideoView;
	private MediaPlayer mPlayer;
	/**
	 * Its ordinal goes out as arg2, and the getters compare ordinals against PREPARED, so the
	 * enum's declaration order matters here.
	 */
	private PlayerState mState = PlayerState.IDLE;
	/**
	 * Offset in milliseconds; it is kept until onPrepared, because MediaPlayer can only seek once
	 * it is prepared.
	 */
	private int mStartPosition;
	/**
	 * Last percentage (0 to 100) from onBufferingUpdate; only getPlayerBufferLen reads it.
	 */
	private int mBufferPercent;

	SystemMediaPlayer(Context context, Handler handler, IVideoViewBase videoView) {
		mContext = context;
		mHandler = handler;
		mVideoView = videoView;
	}

	@Override
	public void DealDisplaySurfaceView() {
		// Each view is null-checked, so a video view with only one of the two views still works.
		if (mVideoView.getSelfPlayerView() != null) {
			mVideoView.getSelfPlayerView().setVisibility(View.GONE);
		}
		if (mVideoView.getSysPlayerView() != null) {
			mVideoView.getSysPlayerView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OpenPlayerByURL(String url, int type, int playidx, int offset, String cookie, boolean bReConnect)
			throws Exception {
		mPlayer = new MediaPlayer();
		// The listeners are set before prepareAsync so that onPrepared and early errors reach this
		// object.
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mStartPosition = offset;
		try {
			mPlayer.setDataSource(mContext, Uri.parse(url));
			// The TextureView is used only once its SurfaceTexture exists; otherwise the
			// SurfaceView's holder is used, and with neither view no output surface is set.
			if (mVideoView.getTextureView() != null && mVideoView.getTextureView().getSurfaceTexture() != null) {
				mPlayer.setSurface(new Surface(mVideoView.getTextureView().getSurfaceTexture()));
			} else if (mVideoView.getSysPlayerView() != null) {
				mPlayer.setDisplay(mVideoView.getSysPlayerView().getHolder());
			}
			mState = PlayerState.INITIALIZED;
			// prepareAsync returns at once; onPrepared later moves the state on from PREPARING.
			mPlayer.prepareAsync();
			mState = PlayerState.PREPARING;
		} catch (IllegalStateException e) {
			send(PLAYER_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION);
		} catch (IllegalArgumentException e) {
			send(PLAYER_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION);
		} catch (SecurityException e) {
			send(PLAYER_SYSPLAYER_OPEN_SECURITY_EXCEPTION);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mState = PlayerState.PREPARED;
		// With offset 30000 the player seeks to 30000 ms while the state stays PREPARED, so the
		// later onSeekComplete leaves the state alone but still sends PLAYER_SEEK_COMPLETED.
		if (mStartPosition > 0) {
			mp.seekTo(mStartPosition);
		}
		send(PLAYER_PREPARED);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		send(PLAYER_COMPLETE);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Restores whichever state SeekTo left, playing or paused.
		if (mState == PlayerState.STARTED_SEEKING) {
			mState = PlayerState.STARTED;
		} else if (mState == PlayerState.PAUSED_SEEKING) {
			mState = PlayerState.PAUSED;
		}
		send(PLAYER_SEEK_COMPLETED);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		send(PLAYER_SIZE_CHANGE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mBufferPercent = percent;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			// Only these three info kinds produce a message (21, 22, 23); returning true marks
			// every info as handled.
			send(21);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			send(22);
		} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			send(23);
		}
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// what is checked before extra, and the unknown code is the fallback; for example an
		// unknown what with extra MEDIA_ERROR_IO gives the network code. Returning true tells
		// MediaPlayer the error was handled, so it does not go on to call onCompletion.
		int code = PLAYER_SYSPLAYER_UNKNOW_ERROR;
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			code = 2014;
		} else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
			code = PLAYER_SYSPLAYER_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
		} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
			code = PLAYER_SYSPLAYER_ERROR_MALFORMED;
		} else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
			code = PLAYER_SYSPLAYER_ERROR_UNSUPPORTED;
		} else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
			code = PLAYER_SYSPLAYER_ERROR_NET_ERR;
		} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			code = PLAYER_SYSPLAYER_PREPARE_TIMEOUT;
		}
		send(code);
		return true;
	}

	private void send(int what) {
		int position = 0;
		try {
			// getCurrentPosition can throw in an error or released state; the position then stays
			// 0 and the message is still sent.
			position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
		}
		mHandler.sendMessage(mHandler.obtainMessage(what, position, mState.ordinal()));
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mPlayer.setDisplay(sh);
	}

	@Override
	public void Start() throws Exception {
		mPlayer.start();
		mState = PlayerState.STARTED;
	}

	@Override
	public void Pause() throws Exception {
		mPlayer.pause();
		mState = PlayerState.PAUSED;
	}

	@Override
	public void Resume() throws Exception {
		mPlayer.start();
		mState = PlayerState.STARTED;
	}

	@Override
	public void Stop() throws Exception {
		// Null-guarded, so a second Stop does nothing; stop() may throw when the player was never
		// prepared, which is ignored so that release still runs.
		if (mPlayer != null) {
			mState = PlayerState.STOPPED;
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void SeekTo(int nMode, int mSec) throws Exception {
		// nMode is not used; a PAUSED player becomes PAUSED_SEEKING and every other state becomes
		// STARTED_SEEKING.
		mState = mState == PlayerState.PAUSED ? PlayerState.PAUSED_SEEKING : PlayerState.STARTED_SEEKING;
		mPlayer.seekTo(mSec);
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	@Override
	public boolean isPauseing() {
		return mState == PlayerState.PAUSED || mState == PlayerState.PAUSED_SEEKING;
	}

	@Override
	public long GetDuration() {
		// Before PREPARED, MediaPlayer has no duration, so 0 is returned.
		return mPlayer == null || mState.ordinal() < PlayerState.PREPARED.ordinal() ? 0 : mPlayer.getDuration();
	}

	@Override
	public long GetCurrentPostion() {
		return mPlayer == null || mState.ordinal() < PlayerState.PREPARED.ordinal() ? 0 : mPlayer.getCurrentPosition();
	}

	@Override
	public int GetPlayedTime() {
		return (int) GetCurrentPostion();
	}

	/** The buffered time ahead of the position, in milliseconds. */
	@Override
	public long getPlayerBufferLen() {
		// Duration 200000 ms at 50 percent with position 60000 gives 100000 - 60000 = 40000; a
		// position past the buffered part clamps the result to 0.
		long buffered = GetDuration() * mBufferPercent / 100 - GetCurrentPostion();
		return buffered > 0 ? buffered : 0;
	}

	@Override
	public int getVideoWidth() {
		return mPlayer == null ? 0 : mPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mPlayer == null ? 0 : mPlayer.getVideoHeight();
	}

	/** The system decoders are the device's own (hardware) ones. */
	@Override
	public boolean isUseHWDecodeSucceed() {
		return true;
	}

	@Override
	public boolean isTryingHWDecode() {
		return true;
	}

	@Override
	public String getCurrentSubText() {
		return "";
	}

	@Override
	public int getPlayingSliceNO() {
		return 0;
	}

	@Override
	public int getViewID() {
		// Picks the id from whether a TextureView exists at all, even when its SurfaceTexture is
		// not ready yet.
		return mVideoView.getTextureView() != null ? IVideoViewBase.VIEW_ID_TEXTRUREVIEW : IVideoViewBase.VIEW_ID_SURFACEVIEW;
	}

	@Override
	public int getPlayerDescriptionId() {
		return PLAYER_DESC_ID_ANDROIDPLAYER;
	}

	/** MediaPlayer takes no network timeouts. */
	@Override
	public void setTcpTimeOut(int nConnectTimeout, int nIOTimeout) {
	}

	/** MediaPlayer reports no download figures. */
	@Override
	public void setExtraDownloadInfo(int arrId, int equipId, int suggestSpeed, int cacheTime, int clienttype, int filesize) {
	}
}
