/*
 * Stand-in for the maker's video ad SDK (com.tencent.ads), which no registry serves: it has no
 * ads, so every request is answered with "no ad". Only the members the project calls.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** The ad player view. It never has an ad: each load is answered with onFailed(NO_AD). */
public class AdView {
	public enum SkipCause {
		USER_RETURN, USER_SKIP, PLAY_FAILED, PLAY_STUCK, REQUEST_TIMEOUT, OTHER_REASON
	}

	private AdListener listener;

	public AdView(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailed(new ErrorCode(ErrorCode.NO_AD, "no ad"));
				}
			}
		});
	}

	public boolean hasLandingView() {
		return false;
	}

	public void closeLandingView() {
	}

	public void informAdSkipped(SkipCause cause) {
	}

	public void informAdFinished() {
	}

	public void informAdPrepared() {
	}

	public int getAdPlayedDuration() {
		return 0;
	}

	public void attachTo(FrameLayout parent) {
	}

	public void close() {
	}

	public void destroy() {
		listener = null;
	}
}
