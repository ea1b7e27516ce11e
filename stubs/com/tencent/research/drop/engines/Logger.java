// Stand-in for the maker's live player SDK "drop": its logger, writing to the Android log.
package com.tencent.research.drop.engines;

import android.util.Log;

public class Logger {
	public static void LogV(String tag, String msg) {
		Log.v(tag, msg);
	}
}
