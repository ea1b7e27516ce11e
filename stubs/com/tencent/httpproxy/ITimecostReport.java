/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

public interface ITimecostReport {
	int getvinfo();

	int getkey();

	int syncTime();

	int getTS(int idx);

	int getM3U8();

	/* Only the native facade's results carry these; the Java CGI results answer none. */
	default int getConnectTime(int idx) {
		return 0;
	}

	default int getDataRecvTime(int idx) {
		return 0;
	}

	default int getErrorCode(int idx) {
		return 0;
	}

	default int getDNSTime(int idx) {
		return 0;
	}

	default String getPlayURL() {
		return null;
	}

	default String getCDNID() {
		return null;
	}
}
