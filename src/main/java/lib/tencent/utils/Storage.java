package lib.tencent.utils;

import android.content.Context;

/**
 * The old UI's settings, kept as strings in one SharedPreferences file.
 */
public class Storage {

	private static final String NAME = "QQLiveHD";

	/** Null when the key was never set. */
	public static String getShareValue(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setShareValue(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
