/*
 * Reads the Wi-Fi state from one shared WifiManager for VideoManager. WifiStateException carries a
 * state value in its message.
 */
package com.tencent.qqlivecore.protocol;

import android.content.Context;
import android.net.wifi.WifiManager;

/** The Wi-Fi state (WifiManager.WIFI_STATE_*) for VideoManager.assertWifiState. */
public class WifiHelper {
	private static WifiHelper _instance = null;
	private final WifiManager mWifiManager;

	public static class WifiStateException extends Exception {
		private static final long serialVersionUID = 1L;

		public WifiStateException(int state) {
			super("wifi state " + state);
		}
	}

	private WifiHelper(Context context) {
		// Uses the application context, so the shared instance does not hold on to the caller's
		// activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Only the first caller's context is used; later calls ignore the argument.
	 */
	public static synchronized WifiHelper getInstance(Context context) {
		if (_instance == null)
			_instance = new WifiHelper(context);
		return _instance;
	}

	public int getWifiState() {
		return mWifiManager.getWifiState();
	}
}
