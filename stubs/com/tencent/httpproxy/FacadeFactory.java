/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeDRM;

/**
 * Hands out the download facade. The native P2P facade is not built here, so every kind of
 * facade is the Java one that asks the video CGIs itself; it has no P2P and no 3G download to
 * pause.
 */
public class FacadeFactory {
	public static final int NONP2P = 1;

	public static IDownloadFacade getFacade(int type) {
		return DownloadFacadeDRM.instance();
	}

	public static void pauseDownloadOn3G() {
	}

	public static void resumeDownloadOn3G() {
	}

	public static boolean getMPreferP2P() {
		return false;
	}
}
