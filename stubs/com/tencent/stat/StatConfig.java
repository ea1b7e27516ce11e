/*
 * Stand-in for the maker's statistics SDK (MTA) settings: the device id the SDK would assign is
 * this device's Android id.
 */
package com.tencent.stat;

import android.content.Context;
import android.provider.Settings;

public class StatConfig {

    public static String getMid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
