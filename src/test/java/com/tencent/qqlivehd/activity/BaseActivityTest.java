/*
 * Exercises BaseActivity's shared screen behaviour through a small subclass: switching between the
 * error and loading views with retry, the top-centred toast, and closing when the upgrade manager
 * notifies its listeners.
 */
package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlivetv.download.UpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen as the app's screens build on BaseActivity: it fills the three views and retries. */
    public static class RetryScreen extends BaseActivity {
        /**
         * Counts calls to onErrorShown, which the retry button's click leads to.
         */
        int retries;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            loadingView = new View(this);
            errorView = new TextView(this);
            retryButton = new Button(this);
            root.addView(loadingView);
            root.addView(errorView);
            root.addView(retryButton);
            // Hidden before setContentView, so the screen starts with only the loading view
            // showing.
            hideErrorView();
            setContentView(root);
        }

        @Override
        protected void onErrorShown() {
            retries++;
            hideErrorView();
            showLoadingView();
        }
    }

    @Test
    public void errorViewRetryToastAndUpgradeExit() {
        ActivityController<RetryScreen> controller = Robolectric.buildActivity(RetryScreen.class).setup();
        RetryScreen screen = controller.get();
        assertEquals(View.GONE, screen.errorView.getVisibility());

        screen.hideLoadingView();
        screen.showErrorView();
        assertEquals(View.VISIBLE, screen.errorView.getVisibility());
        assertEquals(View.VISIBLE, screen.retryButton.getVisibility());
        assertEquals(View.GONE, screen.loadingView.getVisibility());
        // The click goes through BaseActivity's handler into onErrorShown, so retries becomes 1
        // and the views flip back.
        screen.retryButton.performClick();
        assertEquals(1, screen.retries);
        assertEquals(View.GONE, screen.errorView.getVisibility());
        assertEquals(View.VISIBLE, screen.loadingView.getVisibility());

        screen.showToast("network error");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("network error", ((TextView) toast.getView()).getText().toString());
        // showToast places its toast at the top centre rather than at the default position.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        screen.showToast("", Toast.LENGTH_SHORT);
        // The second, empty-text call must not add a toast, so the count stays at the one shown
        // above.
        assertEquals(1, ShadowToast.shownToastCount());

        // the upgrade manager's state listeners close every open screen
        UpgradeManager.getInstance().notifyStateListeners();
        // The activity is finishing but not yet destroyed, so the controller still walks it down
        // through pause, stop and destroy.
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }
}
