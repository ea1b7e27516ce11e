/*
 * Stand-in for the maker's video ad SDK (com.tencent.ads), which no registry serves: it has no
 * ads, so every request is answered with "no ad". Only the members the project calls.
 */
package com.tencent.ads.service;

import android.content.Context;

import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;

/** Preloads nothing: there are no ads. */
public class AdService {
	private static final AdService INSTANCE = new AdService();

	public static AdService getInstance() {
		return INSTANCE;
	}

	public void preLoadAd(Context context, AdListener listener, AdRequest request) {
	}
}
