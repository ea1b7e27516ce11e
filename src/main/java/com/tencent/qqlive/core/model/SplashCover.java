/*
 * Holds one splash picture's settings and runtime counters, decides from the clock whether it may
 * be shown, and round-trips itself through a JSON string. The constructor fixes the server fields,
 * while priority and showCount are set later by callers or restored by parse(). isAvailable()
 * combines the close flag with both time bounds.
 */
package com.tencent.qqlive.core.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One splash picture: shown between its begin and expire times ("yyyy-MM-dd HH:mm:ss", empty
 * means no bound) unless closed. toString() is the JSON form that parse() reads back.
 */
public class SplashCover {
	private final String id;
	private final boolean close;
	private final int duration;
	private final String beginTime;
	private final String expireTime;
	private final String imageUrl;
	private String name;
	private int priority;
	private int showCount;

	public SplashCover(String id, boolean close, int duration, String beginTime, String expireTime, String imageUrl, String name) {
		this.id = id;
		this.close = close;
		this.duration = duration;
		this.beginTime = beginTime;
		this.expireTime = expireTime;
		this.imageUrl = imageUrl;
		this.name = name;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return id;
	}

	/** Seconds the picture stays on screen. */
	public int getDuration() {
		return duration;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public boolean isExpired() {
		// A missing, empty or unparsable expire time yields Long.MAX_VALUE, so such a cover never
		// expires.
		return time(expireTime, Long.MAX_VALUE) < System.currentTimeMillis();
	}

	public boolean isAvailable() {
		// An unreadable begin time counts as 0, so the cover has already started; it must also be
		// open and unexpired.
		return !close && !isExpired() && time(beginTime, 0) <= System.currentTimeMillis();
	}

	private static long time(String text, long unbounded) {
		try {
			// The text is read in the device's default time zone, and a new SimpleDateFormat is
			// made on each call.
			return text == null || text.length() == 0 ? unbounded : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException e) {
			return unbounded;
		}
	}

	@Override
	public String toString() {
		try {
			// org.json drops a key put with a null value, so a null id, begin, expire or name is
			// simply absent, and parse() reads it back as null.
			return new JSONObject().put("id", id).put("close", close).put("duration", duration).put("begin", beginTime)
					.put("expire", expireTime).put("pic", imageUrl).put("name", name).put("priority", priority)
					.put("count", showCount).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/** Returns null for text that is not a cover's toString(). */
	public static SplashCover parse(String text) {
		try {
			JSONObject jo = new JSONObject(text);
			// pic is read with getString, so JSON without it fails here and yields null; every
			// other key falls back to null, false or 0.
			SplashCover cover = new SplashCover(jo.optString("id", null), jo.optBoolean("close"), jo.optInt("duration"),
					jo.optString("begin", null), jo.optString("expire", null), jo.getString("pic"), jo.optString("name", null));
			cover.priority = jo.optInt("priority");
			cover.showCount = jo.optInt("count");
			return cover;
		} catch (JSONException e) {
			return null;
		}
	}
}
