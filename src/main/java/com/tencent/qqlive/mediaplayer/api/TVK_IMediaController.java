package com.tencent.qqlive.mediaplayer.api;

/**
 * The control panel a video view shows and hides when the user touches or keys the video.
 */
public interface TVK_IMediaController {

	public abstract void notifyShow();

	public abstract void notifyHide();

	public abstract boolean isShowing();
}
