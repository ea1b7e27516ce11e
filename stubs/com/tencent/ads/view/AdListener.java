/*
 * Stand-in for the maker's video ad SDK (com.tencent.ads), which no registry serves: it has no
 * ads, so every request is answered with "no ad". Only the members the project calls.
 */
package com.tencent.ads.view;

import com.tencent.ads.data.AdItem;

public interface AdListener {
	void onReceiveAd(AdItem[] items, int adType);

	void onFailed(ErrorCode errorCode);

	void onLandingViewClosed();

	void onLandingViewPresented();

	void onLandingViewWillPresent();

	void onReturnClicked();

	void onSkipAdClicked();

	void onFullScreenClicked();

	int reportPlayPosition();
}
