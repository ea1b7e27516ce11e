/*
 * Stand-in for the maker's statistics SDK (WDK) settings: the values are kept and logged, nothing
 * is sent.
 */
package com.tencent.omg.WDK;

import android.util.Log;

public class WDKConfig {

    public static void setMaxStoreEventCount(int count) {
        Log.i("WDK", "maxStoreEventCount " + count);
    }

    public static void setMaxSendRetryCount(int count) {
        Log.i("WDK", "maxSendRetryCount " + count);
    }

    public static void setDebugEnable(boolean enable) {
        Log.i("WDK", "debug " + enable);
    }

    public static void setAutoExceptionCaught(boolean caught) {
        Log.i("WDK", "autoExceptionCaught " + caught);
    }

    public static void setStatSendStrategy(int strategy) {
        Log.i("WDK", "sendStrategy " + strategy);
    }
}
