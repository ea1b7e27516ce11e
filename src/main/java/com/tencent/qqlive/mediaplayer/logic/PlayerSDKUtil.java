package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.qqlive.sdk.TVKSdkManager;

/**
 * Starts the SDK for the app. The app key comes from the SDK's config asset, else it is the
 * SDK's default key for this app; a player opens videos only once the SDK holds a key.
 */
public class PlayerSDKUtil {

	public static void SDK_INIT(Context context, String qq) {
		TVKSdkManager.initSdk(context);
		if (TVKSdkManager.getAppKey() == null) {
			TVKSdkManager.initSdk(context, PlayerStrategy.SDK_APPKEY_DEFAULT);
		}
	}

	public static boolean isAuthorized() {
		return TVKSdkManager.getAppKey() != null;
	}
}
