/*
 * All instances share one static AsyncHttpClient. getMediaUrl runs a MediaUrlProcessor built with
 * the stored cookie. A FailureException thrown before the request is sent goes to the callback
 * here, unless the callback is cancelled; later failures arrive through the steps' own handlers.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.loopj.android.http.AsyncHttpClient;

/** Entry to the video CGIs: requests the play URL of a video. */
public class VideoServices {
	private static final AsyncHttpClient sClient = new AsyncHttpClient();
	/**
	 * Read when getMediaUrl builds the processor, so it affects later requests only.
	 */
	private String mCookie;

	public static VideoServices create() {
		return new VideoServices();
	}

	public void setCookie(String cookie) {
		mCookie = cookie;
	}

	public void getMediaUrl(int playerId, String vid, String uin, int dlType, String format, boolean isCharge,
			boolean isDrm, MediaUrlCallback callback) {
		try {
			new MediaUrlProcessor(playerId, sClient, vid, uin, dlType, format, isCharge, isDrm, mCookie, callback)
					.execute();
		} catch (Processor.FailureException e) {
			if (!callback.isCancelled()) {
				callback.onFailure(playerId, e.sdkErrorCode, e.detailErrorCode, e.getMessage(), e.getCause());
			}
		}
	}
}
