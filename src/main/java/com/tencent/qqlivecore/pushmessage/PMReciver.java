package com.tencent.qqlivecore.pushmessage;

import android.content.Context;

/**
 * The push channel of the native library sta_jni, which PMService loads before it creates this
 * (the service stops itself when the library is absent).
 */
public class PMReciver {
	private final Context mContext;

	public PMReciver(Context context) {
		mContext = context;
	}

	public native void sendHeartBeatPacket(String url);
}
