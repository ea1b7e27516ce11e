/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

public interface IPlayListener {
	void onPlayProgress(long current, long total);

	void onPlayInfoData(int playId, IGetvinfoResult data);

	void onPlayInfoError(int playId, int errorCode);

	void onPlayError(int playId);

	long getPlayerBufferLength();

	int getCurrentPlayClipNo();
}
