/*
 * Checks that drawing a Z over the About page's gesture view opens a dialog whose CGI info text
 * starts with the expected prefix. The stroke is fed as raw touch events, and the looper then runs
 * for a second before the latest dialog is checked.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlivehd.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void theDebugGestureOpensTheCgiSettings() {
        // With this set, starting an activity that the manifest does not declare fails instead of
        // passing silently.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View gestures = about.findViewById(R.id.gestures);
        // a Z drawn over the page
        float[][] z = {{20, 20}, {220, 20}, {20, 220}, {220, 220}};
        long t = SystemClock.uptimeMillis();
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int c = 0; c < 3; c++) {
            for (int i = 1; i <= 20; i++) {
                // Each of the three strokes is split into 20 steps. For example, on the first
                // stroke i = 10 gives (120, 20).
                float x = z[c][0] + (z[c + 1][0] - z[c][0]) * i / 20, y = z[c][1] + (z[c + 1][1] - z[c][1]) * i / 20;
                // Event time moves on 10 ms per move, so the whole Z takes about 600 ms.
                gestures.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 220, 220, 0));
        // Lets anything the gesture handling posted run before the dialog is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.cgi_info)).getText().toString().startsWith("当前CGI服务器设置"));
    }
}
