/*
 * Exposes a VideoInfo through the IGetvinfoResult getters by delegating each call to it,
 * converting types where they differ.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.IGetvinfoResult;

/** The video info of a finished play-URL request, as the player reads it. */
public class GetvinfoResult implements IGetvinfoResult {
	private final VideoInfo mInfo;

	public GetvinfoResult(VideoInfo info) {
		mInfo = info;
	}

	public String getXml() {
		return mInfo.getXml();
	}

	public int getProgType() {
		return mInfo.getType();
	}

	public int getPaych() {
		return mInfo.getPayCh();
	}

	public int getDuration() {
		// The duration is a double and is truncated to an int.
		return (int) mInfo.getDuration();
	}

	public long getFileSize() {
		return mInfo.getFileSize();
	}

	public int getVideoFormat() {
		// The id of the selected format's name, or 0 when there are no formats or no name matches.
		return mInfo.findMatchedFormatId(mInfo.getSelectedFormat());
	}

	public String getCDNID() {
		// The first CDN URL's vt, as a string; "0" when there are no URLs.
		return String.valueOf(mInfo.getFirstCdnId());
	}

	public String getPlayURL() {
		return mInfo.getPlayUrl();
	}

	public int getDownloadType() {
		return mInfo.getDownloadType();
	}

	public String getClipMp4Xml() {
		return mInfo.getXml();
	}
}
