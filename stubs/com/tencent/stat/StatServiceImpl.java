/*
 * Stand-in for the maker's statistics SDK (MTA): no statistics server is reached; each event is
 * written to the log.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatServiceImpl {

    public static void trackCustomKVEvent(Context context, String event, Properties properties, StatSpecifyReportedInfo info) {
        Log.i("MTA", "event " + event + " " + properties);
    }
}
