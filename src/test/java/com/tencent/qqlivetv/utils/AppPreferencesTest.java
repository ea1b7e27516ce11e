/*
 * Starts ContentServer, clears the default shared preferences and calls
 * AppPreferences.fetchConfig. It then idles the main looper until the download key appears. The
 * fetched config's rules must then be stored as strings under their rule names.
 */
package com.tencent.qqlivetv.utils;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    /** The common config's rules become preferences, each under its rule name. */
    @Test
    public void fetchedConfigRulesAreStored() throws Exception {
        ContentServer.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Clearing first makes a null download value mean the fetch has not finished yet.
        prefs.edit().clear().commit();

        AppPreferences.fetchConfig();
        // Polls at most 1000 times, 10 ms apart, while the fetch runs in the background.
        for (int i = 0; i < 1000 && prefs.getString("download", null) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("hd", prefs.getString("play", null));
        assertEquals("sd", prefs.getString("download", null));
    }
}
