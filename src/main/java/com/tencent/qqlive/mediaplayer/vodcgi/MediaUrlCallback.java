package com.tencent.qqlive.mediaplayer.vodcgi;

/** Receives the outcome of one play-URL request; a cancelled request reports nothing more. */
public abstract class MediaUrlCallback {
	private volatile boolean mCancelled = false;

	public abstract void onFailure(int playerId, int sdkErrorCode, int detailErrorCode, String errorMsg, Throwable error);

	public abstract void onSuccess(int playerId, VideoInfo videoInfo);

	public boolean isCancelled() {
		return mCancelled;
	}

	public void cancel() {
		mCancelled = true;
	}
}
