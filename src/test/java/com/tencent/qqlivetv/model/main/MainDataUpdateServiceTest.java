/*
 * Follows the twice-daily home refresh from the alarm the application schedules, through
 * MainAlarmReciever and MainDataUpdateService, to the cached responses. The test fires the alarm's
 * saved intent by hand, checks that a wake lock is taken, and runs the started service. It then
 * polls until the lock is released and the request-cache files written since the test began hold
 * both expected keys.
 */
package com.tencent.qqlivetv.model.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.tencent.qqlive.cache.AppFilePaths;
import com.tencent.qqlive.cache.CacheType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainDataUpdateServiceTest {

    /** The keys of the request-cache entries written since the given time. */
    private static String freshCacheKeys(Context context, long since) throws Exception {
        StringBuilder keys = new StringBuilder();
        // listFiles returns null when the cache directory does not exist yet; the loop guard
        // covers that case.
        File[] files = new File(AppFilePaths.getDirByType(context, CacheType.CGI)).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].lastModified() >= since) {
                // ISO-8859-1 maps every byte to one char, so any file content decodes without
                // error and ASCII keys can be matched.
                keys.append(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.ISO_8859_1));
            }
        }
        return keys.toString();
    }

    /** The alarm the application sets wakes the receiver, whose service refreshes both home feeds. */
    @Test
    public void alarmStartsTheServiceThatRefreshesChannelsAndHomeTopic() throws Exception {
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Rounded down to a whole second because file modification times may have only second
        // precision. For example, 12345 ms becomes 12000, so a file written at 12.5 s still passes
        // the check.
        long start = System.currentTimeMillis() / 1000 * 1000;

        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.interval);
        // The PendingIntent's saved intent is what the alarm would deliver to the receiver.
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        new MainAlarmReciever().onReceive(app, fired);

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(MainDataUpdateService.class.getName(), started.getComponent().getClassName());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The receiver takes a wake lock before the service has run.
        assertTrue(lock.isHeld());

        Robolectric.buildService(MainDataUpdateService.class, started).create().startCommand(0, 1);
        Thread.sleep(200);
        // 200 ms after the service starts, its requests are still pending, so the lock must still
        // be held.
        assertTrue("held while the requests are still to be sent", lock.isHeld());
        String keys = "";
        // The loop ends once the lock is released and both keys are present, or after 1000 rounds
        // of about 10 ms each.
        for (int i = 0; i < 1000 && (lock.isHeld() || !(keys.contains("auto_id=1175") && keys.contains("ztid=100140"))); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            keys = freshCacheKeys(app, start);
        }
        assertTrue(keys.contains("auto_id=1175"));
        assertTrue(keys.contains("ztid=100140"));
        // The service releases the lock only after both feeds are cached.
        assertFalse(lock.isHeld());
    }
}
