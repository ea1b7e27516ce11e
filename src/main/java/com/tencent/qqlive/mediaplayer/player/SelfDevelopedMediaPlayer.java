/*
 * Adapts the native core to IPlayerBase. OpenPlayerByURL creates a core player and starts
 * preparing. The core then calls back through IPlayerNativeCallBack with events, YUV frames, PCM
 * audio and subtitle text. This class turns the events into handler messages, draws the frames on
 * the GL view and plays the audio. mState mirrors the playback state, is updated by both the
 * control methods and the core events, and travels in every message. mPlayID ties all core calls
 * to one core player.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The self-developed player: the native player core decodes, its frames are drawn on the view's
 * GL surface and its sound is played through an AudioTrack. Core events go to the handler as
 * IPlayerBase codes, with arg1 the position and arg2 the player state.
 */
class SelfDevelopedMediaPlayer implements IPlayerBase, IPlayerNativeCallBack {

	private final Context mContext;
	private final Handler mHandler;
	private final IVideoViewBase mVideoView;
	private final PlayerNative mNative;
	/**
	 * -1 means there is no core player, before open and after Stop; the getters then return 0
	 * instead of calling the core.
	 */
	private int mPlayID = -1;
	private PlayerState mState = PlayerState.IDLE;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mConnectTimeout;
	private int mRetryTimes;
	/**
	 * Starts empty, so getCurrentSubText never returns null before the first subtitle arrives.
	 */
	private String mSubText = "";
	/**
	 * Created on the first audio chunk and released by Stop.
	 */
	private AudioTrack mAudioTrack;

	SelfDevelopedMediaPlayer(Context context, Handler handler, IVideoViewBase videoView) {
		mContext = context;
		mHandler = handler;
		mVideoView = videoView;
		mNative = PlayerNative.GetPlayerInstance();
	}

	@Override
	public void DealDisplaySurfaceView() {
		// Hides the system player's view and shows the GL view, so only one surface is visible.
		if (mVideoView.getSysPlayerView() != null) {
			mVideoView.getSysPlayerView().setVisibility(View.GONE);
		}
		if (mVideoView.getSelfPlayerView() != null) {
			mVideoView.getSelfPlayerView().setVisibility(View.VISIBLE);
			mVideoView.getSelfPlayerView().prepareRender();
		}
	}

	@Override
	public void OpenPlayerByURL(String url, int type, int playidx, int offset, String cookie, boolean bReConnect)
			throws Exception {
		mPlayID = mNative.InitPlayer(this, mContext, type, false);
		// setTcpTimeOut must come before this call to take effect. For example, 15000 becomes 15
		// seconds, and values under 1000 become 0.
		if (mConnectTimeout > 0) {
			mNative.setTcpTimeoutAndRetry(mPlayID, mConnectTimeout / 1000, mRetryTimes);
		}
		mNative.setDataSource(mPlayID, url, "", 0, offset, false);
		mState = PlayerState.INITIALIZED;
		mNative.prepareAsync(mPlayID);
		// Preparation finishes asynchronously; PREPARED is set only when the core reports
		// EV_PLAYER_PREPARED.
		mState = PlayerState.PREPARING;
	}

	@Override
	public void onEvent(int eventID, byte[] data, int param1, int param2) {
		switch (eventID) {
		case PlayerNative.EV_PLAYER_PREPARED:
			mState = PlayerState.PREPARED;
			send(PLAYER_PREPARED);
			break;
		case PlayerNative.EV_PLAYER_COMPLETED:
			send(PLAYER_COMPLETE);
			break;
		case PlayerNative.EV_PLAYER_SEEK_COMPLETED:
			// Returns to the state the seek started from: PAUSED_SEEKING ends as PAUSED, and
			// anything else ends as STARTED.
			mState = mState == PlayerState.PAUSED_SEEKING ? PlayerState.PAUSED : PlayerState.STARTED;
			send(PLAYER_SEEK_COMPLETED);
			break;
		case PlayerNative.EV_PLAYER_SIZE_CHANGE:
			mVideoWidth = param1;
			mVideoHeight = param2;
			send(PLAYER_SIZE_CHANGE);
			break;
		case PlayerNative.EV_PLAYER_START_BUFFERING:
			// Buffering and error events go out as bare numeric codes; unlisted events are
			// dropped.
			send(21);
			break;
		case PlayerNative.EV_PLAYER_ENDOF_BUFFERING:
			send(22);
			break;
		case PlayerNative.EV_PLAYER_URL_ERROR:
			send(2011);
			break;
		case PlayerNative.EV_PLAYER_OPEN_FAILED:
			send(2012);
			break;
		case PlayerNative.EV_PLAYER_NET_ERROR:
			send(2041);
			break;
		case PlayerNative.EV_PLAYER_ERR_TIMEOUT:
			send(2042);
			break;
		case PlayerNative.EV_PLAYER_ERR_UNKNOW:
			send(200);
			break;
		default:
			break;
		}
	}

	private void send(int what) {
		// arg1 is the position truncated to int and arg2 is the PlayerState ordinal, so reordering
		// that enum changes what receivers see.
		mHandler.sendMessage(mHandler.obtainMessage(what, (int) GetCurrentPostion(), mState.ordinal()));
	}

	@Override
	public void onVideoData(byte[] ydata, byte[] udata, byte[] vdata, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		// Passes rotation 0 and isFull false for every frame.
		mVideoView.getSelfPlayerView().DrawFrame(ydata, udata, vdata, srcWidth, srcHeight, dstWidth, dstHeight, 0, false);
	}

	@Override
	public void onExtraVideoData(byte[] ydata, byte[] udata, byte[] vdata, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		// Extra frames are drawn exactly like main frames.
		onVideoData(ydata, udata, vdata, srcWidth, srcHeight, dstWidth, dstHeight);
	}

	@Override
	public void onAudioData(byte[] audioData) {
		if (mAudioTrack == null) {
			int rate = mNative.getAudioSampleRate(mPlayID);
			// The track is stereo 16-bit PCM at the core's sample rate, with the minimum buffer
			// size. In stream mode, write blocks until each chunk fits.
			int size = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
			mAudioTrack.play();
		}
		mAudioTrack.write(audioData, 0, audioData.length);
	}

	@Override
	public void onSubtitleData(byte[] data, int size) {
		// Decoded with the platform default charset; size bounds the bytes used.
		mSubText = new String(data, 0, size);
	}

	/**
	 * Frames go to the GL view, so the holder is not used.
	 */
	@Override
	public void setDisplay(SurfaceHolder sh) {
	}

	@Override
	public void Start() throws Exception {
		mNative.start(mPlayID);
		mState = PlayerState.STARTED;
	}

	@Override
	public void Pause() throws Exception {
		mNative.pause(mPlayID);
		mState = PlayerState.PAUSED;
	}

	@Override
	public void Resume() throws Exception {
		mNative.resume(mPlayID);
		mState = PlayerState.STARTED;
	}

	@Override
	public void Stop() throws Exception {
		// The state becomes STOPPED before the core is torn down. Resetting mPlayID makes later
		// getters return 0, and dropping the AudioTrack lets the next playback create one at its
		// own sample rate.
		mState = PlayerState.STOPPED;
		mNative.stop(mPlayID);
		mNative.unInitPlayer(mPlayID);
		mPlayID = -1;
		if (mVideoView.getSelfPlayerView() != null) {
			mVideoView.getSelfPlayerView().stopRender();
		}
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	@Override
	public void SeekTo(int nMode, int mSec) throws Exception {
		// Records which state the seek came from, so the seek-complete event can restore it.
		mState = mState == PlayerState.PAUSED ? PlayerState.PAUSED_SEEKING : PlayerState.STARTED_SEEKING;
		mNative.seekTo(mPlayID, nMode, mSec);
	}

	@Override
	public boolean isPlaying() {
		// Seeking during playback still counts as playing, and seeking while paused counts as
		// paused.
		return mState == PlayerState.STARTED || mState == PlayerState.STARTED_SEEKING;
	}

	@Override
	public boolean isPauseing() {
		return mState == PlayerState.PAUSED || mState == PlayerState.PAUSED_SEEKING;
	}

	@Override
	public long GetDuration() {
		return mPlayID < 0 ? 0 : mNative.getDuration(mPlayID);
	}

	@Override
	public long GetCurrentPostion() {
		return mPlayID < 0 ? 0 : mNative.getCurrentPosition(mPlayID);
	}

	@Override
	public int GetPlayedTime() {
		// The current position narrowed to int.
		return (int) GetCurrentPostion();
	}

	@Override
	public long getPlayerBufferLen() {
		return mPlayID < 0 ? 0 : mNative.getPlayerBufferLen(mPlayID);
	}

	@Override
	public int getVideoWidth() {
		return mVideoWidth;
	}

	@Override
	public int getVideoHeight() {
		return mVideoHeight;
	}

	@Override
	public boolean isUseHWDecodeSucceed() {
		// Returns false here even when isTryingHWDecode is true.
		return false;
	}

	@Override
	public boolean isTryingHWDecode() {
		return PlayerNative.isCanTryHwDec();
	}

	@Override
	public String getCurrentSubText() {
		return mSubText;
	}

	@Override
	public int getPlayingSliceNO() {
		return mPlayID < 0 ? 0 : mNative.getPlayingSliceNO(mPlayID);
	}

	@Override
	public int getViewID() {
		return IVideoViewBase.VIEW_ID_GLVIEW;
	}

	@Override
	public int getPlayerDescriptionId() {
		return PLAYER_DESC_ID_FFMPEGPLAYER;
	}

	/** Kept until the open, where the core takes the timeout in seconds with the retry count. */
	@Override
	public void setTcpTimeOut(int nConnectTimeout, int nIOTimeout) {
		// nIOTimeout is kept as the retry count that the core receives at open.
		mConnectTimeout = nConnectTimeout;
		mRetryTimes = nIOTimeout;
	}

	@Override
	public void setExtraDownloadInfo(int arrId, int equipId, int suggestSpeed, int cacheTime, int clienttype, int filesize) {
		// Ignored before open and after Stop, when there is no core player.
		if (mPlayID >= 0) {
			mNative.setExtraDownloadInfo(mPlayID, arrId, equipId, suggestSpeed, cacheTime, clienttype, filesize);
		}
	}
}
