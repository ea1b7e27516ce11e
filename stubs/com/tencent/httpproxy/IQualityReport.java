/*
 * Stand-in for the maker's download-proxy SDK (com.tencent.httpproxy), which is not served by any
 * registry: only the members the project calls.
 */
package com.tencent.httpproxy;

public interface IQualityReport {
	String getStateInfo();

	int getCGINetErrors();
	int getCGIHttpErrors();
	int getCGIServerErrors();
	int getCDNNetErrors();
	int getCDNHttpErrors();
	int getCDNSpeed();
	int getPrepareTime();
	int getFirstArrivalTime();
}
