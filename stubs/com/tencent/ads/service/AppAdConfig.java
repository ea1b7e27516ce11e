/*
 * Stand-in for the maker's video ad SDK (com.tencent.ads), which no registry serves: it has no
 * ads, so every request is answered with "no ad". Only the members the project calls.
 */
package com.tencent.ads.service;

import java.util.List;

/** The app's ad limits; kept, though no ad ever plays. */
public class AppAdConfig {
	private static final AppAdConfig INSTANCE = new AppAdConfig();

	public static AppAdConfig getInstance() {
		return INSTANCE;
	}

	public void setMaxAdFrequencyPerDay(int n) {
	}

	public void setMaxAdAmount(int n) {
	}

	public void setMinAdInterval(int n) {
	}

	public void setMaxSameAdInterval(int n) {
	}

	public void setSkipAdThreshold(int n) {
	}

	public void setIsShowAdDetailButton(boolean show) {
	}

	public void setAdDetailShowTime(int n) {
	}

	public void setOpenLandingPageWay(int way) {
	}

	public void setMinVideoDurationForAd(int n) {
	}

	public void setSupportFullscreenClick(boolean support) {
	}

	public void setUseMma(boolean use) {
	}

	public void setInterceptList(List<String> list, boolean intercept) {
	}
}
