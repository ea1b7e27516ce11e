package com.tencent.qqlive.mediaplayer.vodcgi;

public class Utils {
	private static final String QZ_PREFIX = "QZOutputJson=";

	/** The JSON inside a "QZOutputJson=...;" answer; any other text is returned as it is. */
	public static String escapeQZOutputJson(String text) {
		String json = text.trim();
		if (json.startsWith(QZ_PREFIX)) {
			json = json.substring(QZ_PREFIX.length());
			if (json.endsWith(";")) {
				json = json.substring(0, json.length() - 1);
			}
		}
		return json;
	}
}
