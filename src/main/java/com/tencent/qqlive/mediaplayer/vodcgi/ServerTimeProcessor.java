package com.tencent.qqlive.mediaplayer.vodcgi;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the video CGI server for its time (seconds), which the key of the video-info request is
 * made from; the time is kept for later requests until a key is refused.
 */
public class ServerTimeProcessor extends LinkedProcessor<Void, Integer> {
	public static int mServerTime = 0;

	public ServerTimeProcessor(int playerId, AsyncHttpClient client, Processor next) {
		super(playerId, client, next);
	}

	@Override
	protected int getModuleId() {
		return 231;
	}

	@Override
	protected String getRequestUrl() {
		return "http://vv.video.qq.com/checktime?otype=json";
	}

	@Override
	public void setInput(Void input) {
	}

	@Override
	protected Integer parseOutput(String httpText) throws ParseException {
		try {
			JSONObject json = new JSONObject(Utils.escapeQZOutputJson(httpText));
			mServerTime = json.getInt("t");
			return mServerTime;
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}
}
