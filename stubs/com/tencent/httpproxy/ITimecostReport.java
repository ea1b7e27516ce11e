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
}
