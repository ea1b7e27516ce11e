/*
 * Stand-in for the maker's live player SDK "drop" (com.tencent.research.drop), which no registry
 * serves: its logger, writing to android.util.Log.
 */
package com.tencent.research.drop.engines;

import android.util.Log;

public class Logger {
	public static void LogV(String tag, String msg) {
		Log.v(tag, msg);
	}
}
