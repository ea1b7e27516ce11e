package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.ITimecostReport;

/**
 * Time costs of a play-URL request. This facade hands the CDN URL straight to the player and
 * fetches no TS or M3U8 pieces, nor does it time its CGI steps, so every cost is 0.
 */
public class TimecostReport implements ITimecostReport {

	public TimecostReport(VideoInfo info) {
	}

	public int getvinfo() {
		return 0;
	}

	public int getkey() {
		return 0;
	}

	public int syncTime() {
		return 0;
	}

	public int getTS(int idx) {
		return 0;
	}

	public int getM3U8() {
		return 0;
	}
}
