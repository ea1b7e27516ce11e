/*
 * Tests the upgrade flow of the UpgradeManager singleton, from requestUpdateInfo through
 * UpgradeDialogActivity and the download to the MD5 check and the install intent. The manager is
 * process-wide, so setUp first settles it into an idle step. setUp also clears the upgrade
 * preferences and deletes the package file, whose path it reads by reflection from the private
 * apkPath field. Each test therefore starts with nothing downloaded. Progress is watched either by
 * polling getStep or through a StepRecorder listener. Statistics events are read back from log
 * entries tagged WDK.
 */
package com.tencent.qqlivetv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qqlivehd.R;
import com.tencent.qqlivehd.activity.UpgradeDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.ContentServer;

/** The upgrade from UpgradeManager.requestUpdateInfo to the install step, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns the same object in every test, so its step, context and listeners carry
     * over unless setUp or the test resets them.
     */
    private final UpgradeManager manager = UpgradeManager.getInstance();
    private ActivityController<UpgradeDialogActivity> dialog;
    private File apk;

    /** Whether the statistics SDK got this event (its stand-in logs each one). */
    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WDK")) {
            // The trailing space after the event name keeps a longer event name that shares the
            // same prefix from counting as a match.
            if (item.msg.startsWith("event " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 1000 rounds, sleeping 10 ms in each, for roughly ten seconds in all. Each round
     * runs the tasks queued on the main looper, so callbacks posted to the main thread get
     * delivered. It returns the condition's final value so callers can assert on it.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.call();
    }

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // The application's own check at start goes first. A check that an earlier test's
        // application left unanswered (the main looper is reset between tests) is dropped.
        if (!waitFor(() -> manager.getStep() != 1)) {
            manager.goIdle();
        }
        app.getSharedPreferences("upgradeinfo_name", Context.MODE_PRIVATE).edit().clear().commit();
        Field apkPath = UpgradeManager.class.getDeclaredField("apkPath");
        apkPath.setAccessible(true);
        apk = new File((String) apkPath.get(manager));
        // Deleting the package means checkApk and the dialog's button cannot be satisfied by a
        // download from an earlier test.
        apk.delete();
    }

    @After
    public void tearDown() {
        if (dialog != null) {
            dialog.destroy();
        }
    }

    /** Asks as the About page does, takes the offered download, and installs it. */
    @Test
    public void goodPackageReachesTheInstallIntent() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager starts the dialog from this context, so the started intent is read from
        // home's shadow below.
        manager.setContext(home);
        manager.requestUpdateInfo(2);
        assertTrue(waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null));
        // Building the dialog from the very intent the manager started gives it the same extras a
        // real launch would carry.
        dialog = Robolectric.buildActivity(UpgradeDialogActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
        Button ok = (Button) dialog.get().findViewById(R.id.upgrade_dialog_ok);
        assertEquals(app.getString(R.string.upgrade_dialog_btn_download), ok.getText().toString());

        ok.performClick();
        // Step 4 together with the button switching to the upgrade label marks a finished
        // download. Either condition alone could be seen before the dialog has refreshed.
        assertTrue(waitFor(() -> manager.getStep() == 4
                && app.getString(R.string.upgrade_dialog_btn_upgrade).equals(ok.getText().toString())));
        TextView message = (TextView) dialog.get().findViewById(R.id.upgrade_dialog_msg);
        assertEquals("新增收藏同步，修复播放卡顿。", message.getText().toString());
        assertTrue(manager.checkApk());

        // The same button, now labelled upgrade, starts the install instead of a download.
        ok.performClick();
        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 400000 bytes is the full package size the server sends; the other test checks the same
        // size.
        assertEquals(400000, new File(install.getData().getPath()).length());
        assertTrue(dialog.get().isFinishing());
        assertTrue(reported("boss_app_action_upgrade_dialogshow"));
        // After the install is started, the manager is back at step 0.
        assertEquals(0, manager.getStep());
    }

    /**
     * Records each step and, at the install step, how much of the package is on disk (the steps
     * come on the download thread, after the manager has taken them).
     */
    private static class StepRecorder implements UpgradeStepListener {
        /**
         * StringBuffer is synchronized, because steps are appended on the download thread while
         * the test thread reads them.
         */
        final StringBuffer steps = new StringBuffer();
        /**
         * -1 means step 4 has not been seen yet. The field is volatile so the test thread sees the
         * value written on the download thread.
         */
        volatile long lengthAtInstallStep = -1;
        final File apk;

        StepRecorder(File apk) {
            this.apk = apk;
        }

        public void onStep(int step) {
            if (step == 4) {
                // The length is recorded before the step is appended. Once the test sees "4" in
                // steps, lengthAtInstallStep is already set.
                lengthAtInstallStep = apk.length();
            }
            steps.append(step);
        }

        public void onProgress(int total, int now) {
        }

        public void onError(int code) {
        }
    }

    @Test
    public void packageIsWholeAtTheInstallStepAndFailingItsMd5IsNotInstalled() throws Exception {
        StepRecorder recorder = new StepRecorder(apk);
        manager.setStepListener(recorder);
        manager.requestUpdateInfo(2);
        // The download is started only after the info request has reported its first step.
        assertTrue(waitFor(() -> recorder.steps.length() > 0));
        manager.startDownloadApk(true);
        assertTrue(waitFor(() -> recorder.steps.indexOf("4") >= 0));
        manager.removeStepListener(recorder);
        // Steps 2, 3 and 4 arrived once each, in that order.
        assertEquals("234", recorder.steps.toString());
        assertEquals(400000, recorder.lengthAtInstallStep);

        // Overwriting four bytes at offset 1000 keeps the file at 400000 bytes but changes its
        // MD5, so only the checksum can reject it.
        RandomAccessFile file = new RandomAccessFile(apk, "rw");
        file.seek(1000);
        file.write(new byte[] {0, 1, 2, 3});
        file.close();
        // Built with no intent, the dialog still shows the upgrade label, since it takes its state
        // from the manager and the package on disk.
        dialog = Robolectric.buildActivity(UpgradeDialogActivity.class).setup();
        Button ok = (Button) dialog.get().findViewById(R.id.upgrade_dialog_ok);
        assertEquals(app.getString(R.string.upgrade_dialog_btn_upgrade), ok.getText().toString());
        ok.performClick();
        // No install intent is started for the altered package; a toast and a statistics event are
        // produced instead.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.upgrade_apkfile_error), ShadowToast.getTextOfLatestToast());
        assertTrue(reported("boss_app_action_upgrade_md5_fail"));
    }
}
