/*
 * Turns a channel id into a playable live address in two steps. getTvStationInfo asks the CGI
 * which programme is on and returns its id and result code. getLiveUrl then builds the stream
 * address from that programme id.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.net.Uri;

import com.tencent.qqlive.sdk.TVKSdkManager;
import com.tencent.qqlivecore.protocol.TvRetCode;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Live play: asks the TV station CGI for the programme of a channel, and builds the stream URL of
 * that programme.
 */
public class LiveGetInfo {

	private static final String CGI_TV_INFO = "http://zb.s.qq.com/getproginfo.fcgi?requestplay=1";
	private static final String LIVE_SERVER = "http://zb.s.qq.com/live/";

	/** Blocks on the network; null when the answer cannot be read. */
	public TvRetCode getTvStationInfo(String cnlId, String qq, Context context) throws Exception {
		// Uri.Builder percent-encodes each value, so ids containing spaces or symbols stay intact.
		String url = Uri.parse(CGI_TV_INFO).buildUpon().appendQueryParameter("cnlid", cnlId)
				.appendQueryParameter("qq", qq).appendQueryParameter("playerver", TVKSdkManager.getVersion())
				.appendQueryParameter("ostype", "android").toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads the whole body into memory, stopping when read returns 0 or -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			TvRetCode ret = new TvRetCode();
			// progid and iretcode are read with getString and getInt, so an answer without them
			// throws JSONException out of this method; only errinfo is optional.
			ret.setProgId(json.getString("progid"));
			ret.setRetCode(json.getInt("iretcode"));
			if (json.has("errinfo")) {
				ret.setErrInfo(json.getString("errinfo"));
			}
			return ret;
		} finally {
			conn.disconnect();
		}
	}

	public static String getLiveUrl(String progId, String qq, boolean isHls, boolean audioOnly, Context context) {
		// For example, progId "abc" with isHls gives LIVE_SERVER + "abc.m3u8?qq=…". The "&audio=1"
		// parameter is added only when audioOnly is set.
		Uri.Builder ub = Uri.parse(LIVE_SERVER + progId + (isHls ? ".m3u8" : ".flv")).buildUpon();
		ub.appendQueryParameter("qq", qq);
		if (audioOnly) {
			ub.appendQueryParameter("audio", "1");
		}
		return ub.toString();
	}
}
