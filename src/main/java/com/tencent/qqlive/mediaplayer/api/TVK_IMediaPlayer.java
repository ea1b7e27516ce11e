/*
 * Declares the player contract. Callers attach a video view, open a video by its info or by URL,
 * then drive playback with Start, Pause, SeekTo and Stop while reading position, size and buffer
 * state. Progress and failures come back only through the nested single-method listener
 * interfaces, each installed by its own setter. Every callback receives the player, so one
 * listener can serve several players. VideoDefinition names a definition; ExternVideoParams
 * declares no fields.
 */
package com.tencent.qqlive.mediaplayer.api;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;

/**
 * The player the SDK hands out through TVK_MediaPlayerFactory: open a video by id or URL, control
 * it, and hear of its progress through the listeners.
 */
public interface TVK_IMediaPlayer {

	public abstract void UpdatePlayerVideoView(IVideoViewBase videoView);

	/**
	 * The video info decides what is played; the last definition, the start offset, the charge
	 * flag and the audio-only flag shape how it is opened.
	 */
	public abstract void OpenMediaPlayer(TVK_PlayerVideoInfo vinfo, String lastPlaybackDef, int startPositionMilsec,
			boolean isChargedVideo, boolean audioOnly);

	public abstract void OpenMediaPlayerByUrl(String url, int startPositionMilsec);

	/**
	 * Same as the two-argument form, plus the extern parameters object.
	 */
	public abstract void OpenMediaPlayerByUrl(String url, int startPositionMilsec, ExternVideoParams externVideoParams);

	public abstract void Start();

	public abstract void Pause();

	/**
	 * The flag tells the player whether this stop belongs to a definition switch.
	 */
	public abstract void Stop(boolean ifSwitchDefinition);

	public abstract void SeekTo(int postionMilsec);

	public abstract long GetDuration();

	public abstract long GetCurrentPostion();

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract boolean isPlaying();

	public abstract boolean isPauseing();

	public abstract boolean isSurfaceReady();

	public abstract boolean IsAdMidPagePresent();

	public abstract void RemoveAdMidPagePresent();

	public abstract int getBufferPercent();

	public abstract long getPlayerBufferLength();

	public abstract int getCurrentPlayClipNo();

	public abstract String GetDownloadInfo();

	public abstract String getCurrentSubText();

	/**
	 * IllegalAccessException is a checked exception, so every caller must catch or declare it.
	 */
	public abstract int CaptureImageInTime(int width, int height, String path) throws IllegalStateException,
			IllegalArgumentException, IllegalAccessException;

	public abstract void pauseDownload();

	public abstract void resumeDownload();

	/**
	 * Takes a TCP timeout in milliseconds and a number of retries.
	 */
	public abstract void setTcpTimeOut(int tcpTimeoutMilliSec, int retryTimes);

	/**
	 * Each setter takes exactly one listener of its matching nested interface.
	 */
	public abstract void setOnAdPreparingListener(OnAdPreparingListener lis);

	public abstract void setOnAdPreparedListener(OnAdPreparedListener lis);

	public abstract void setOnVideoPreparingListener(OnVideoPreparingListener lis);

	public abstract void setOnVideoPreparedListener(OnVideoPreparedListener lis);

	public abstract void setOnCompletionListener(OnCompletionListener lis);

	public abstract void setOnSeekCompleteListener(OnSeekCompleteListener lis);

	public abstract void setOnErrorListener(OnErrorListener lis);

	public abstract void setOnInfoListener(OnInfoListener lis);

	public abstract void setOnAdClickReturnListener(OnAdReturnClickListener lis);

	public abstract void setOnAdFullScreenClickListener(OnAdFullScreenClickListener lis);

	public abstract void setOnAdExitFullScreenClickListener(OnAdExitFullScreenClickListener lis);

	public abstract void setOnVideoDefinitionListener(OnVideoDefinitionListener lis);

	public abstract void setOnFreeNewWorkFlowListener(OnFreeNewWorkFlowListener lis);

	public abstract void setOnCaptureImageListener(OnCaptureImageListener listener);

	public interface OnCompletionListener {
		void onCompletion(TVK_IMediaPlayer mp);
	}

	/**
	 * Besides the what and extra codes, an error carries a model code and a detail text; the
	 * listener answers the player with a boolean.
	 */
	public interface OnErrorListener {
		boolean onError(TVK_IMediaPlayer mp, int model, int what, int extra, String detailInfo);
	}

	public interface OnInfoListener {
		boolean onInfo(TVK_IMediaPlayer mp, int what, Object extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(TVK_IMediaPlayer mp);
	}

	public interface OnVideoPreparingListener {
		void onVideoPreparing(TVK_IMediaPlayer mp);
	}

	public interface OnVideoPreparedListener {
		void onVideoPrepared(TVK_IMediaPlayer mp);
	}

	/**
	 * Receives the definition now playing together with the full list of definitions as an
	 * ArrayList.
	 */
	public interface OnVideoDefinitionListener {
		void onVideoDefinition(TVK_IMediaPlayer mp, VideoDefinition curDefinition, ArrayList<VideoDefinition> definitionList);
	}

	public interface OnAdPreparingListener {
		void onAdPreparing(TVK_IMediaPlayer mp);
	}

	public interface OnAdPreparedListener {
		void onAdPrepared(TVK_IMediaPlayer mp);
	}

	public interface OnAdReturnClickListener {
		void onAdReturnClick(TVK_IMediaPlayer mp);
	}

	public interface OnAdFullScreenClickListener {
		void onAdFullScreenClick(TVK_IMediaPlayer mp);
	}

	public interface OnAdExitFullScreenClickListener {
		void onAdExitFullScreenClick(TVK_IMediaPlayer mp);
	}

	public interface OnFreeNewWorkFlowListener {
		/** Returns the URL to play in place of the given one. */
		String onFreeNewWorkFlow(TVK_IMediaPlayer mp, String url);
	}

	/**
	 * Success reports the image size and file path; failure reports an error code instead.
	 */
	public interface OnCaptureImageListener {
		void onCaptureImageSucceed(TVK_IMediaPlayer mp, int id, int width, int height, String path);

		void onCaptureImageFailed(TVK_IMediaPlayer mp, int id, int errCode);
	}

	/** One definition (e.g. "mp4", "hd") named by the video info. */
	public static class VideoDefinition {
		/**
		 * Stays null until setName is called, since the class has no constructor that sets it.
		 */
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** Parameters of an externally supplied video, handed through to the play report. */
	public static class ExternVideoParams {
	}
}
