/*
 * Stand-in for the maker's statistics SDK (WDK): no statistics server is reached; each event is
 * written to the log.
 */
package com.tencent.omg.WDK;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class WDKService {

    private static final String TAG = "WDK";

    public static void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void trackCustomEvent(Context context, String key, Properties properties) {
        Log.i(TAG, "event " + key + " " + properties);
    }

    public static void reportException(Context context, Throwable exception) {
        Log.i(TAG, "exception " + exception);
    }

    public static void reportAppMonitorStat(Context context, WDKAppMonitorStat stat) {
        Log.i(TAG, "monitor " + stat);
    }
}
