/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

public interface IGetvinfoResult {
	String getXml();

	int getProgType();

	int getPaych();

	int getDuration();

	long getFileSize();

	int getVideoFormat();

	String getCDNID();

	String getPlayURL();

	int getDownloadType();

	String getClipMp4Xml();

	/* Only the native facade's results carry these; the Java CGI results answer none. */
	default boolean isSuccess() {
		return false;
	}

	default int getErrorCode() {
		return 0;
	}

	default int getFragmentCount() {
		return 0;
	}
}
