/*
 * Serves as the base for the app's activities and bundles shared screen helpers: loading and error
 * views that subclasses assign, a styled toast, and network and foreground checks. It also follows
 * the whole app's move between foreground and background. Any activity's onResume marks the app
 * active once, through the shared static flag. An onStop that finds the process no longer in the
 * foreground marks it inactive. Each transition is logged, reported and passed to UpgradeManager.
 * Each instance registers its listener with UpgradeManager in onCreate and removes it in
 * onDestroy.
 */
package com.tencent.qqlivehd.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.download.Cancellable;
import com.tencent.qqlivetv.download.UpgradeManager;
import com.tencent.qqlivetv.report.BossReporter;

import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Stays null unless a subclass assigns it; the show and hide helpers do nothing while it is
     * null.
     */
    protected View loadingView;
    protected View errorView;
    protected Button retryButton;
    /**
     * Shared by every subclass instance. It starts false, so the first onResume in the process
     * counts as coming to the foreground.
     */
    protected static boolean sAppActive = false;
    /**
     * Created once per instance, so the same object is added in onCreate and removed in onDestroy.
     */
    private Cancellable stateListener;

    public BaseActivity() {
        this.stateListener = new ActivityFinishListener(this);
    }

    protected void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void showToast(String msg) {
        // The one-argument form uses a long duration at the top; the two-argument form below uses
        // the bottom instead.
        this.showToast(msg, Toast.LENGTH_LONG, Gravity.TOP);
    }

    protected void showToast(String msg, int duration) {
        this.showToast(msg, duration, Gravity.BOTTOM);
    }

    protected void showToast(String msg, int duration, int gravity) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast toast = Toast.makeText(getApplicationContext(), msg, duration);
            int margin = this.getResources().getDimensionPixelSize(R.dimen.video_title_toast_margin);
            int textSize = this.getResources().getDimensionPixelSize(R.dimen.video_title_toast_textsize);
            TextView textView = new TextView(getApplicationContext());
            textView.setBackgroundColor(this.getResources().getColor(android.R.color.black));
            textView.setPadding(margin, margin, margin, margin);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(this.getResources().getColor(android.R.color.white));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setText(msg);
            toast.setView(textView);
            // The chosen edge is combined with horizontal centering and a 150 px offset. With
            // Gravity.TOP, for example, the toast sits at top centre, 150 px below the edge.
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 150);
            toast.show();
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Counts as connected only when there is an active network, it is available and its state
        // is CONNECTED.
        return (info == null || !info.isAvailable()) ? false : (info.getState() == NetworkInfo.State.CONNECTED);
    }

    protected void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.requestFocus();
            // Sets a fresh listener each time the error view is shown, replacing the previous one.
            retryButton.setOnClickListener(new BaseActivityClickListener(this));
        }
    }

    protected void onErrorShown() {
    }

    protected void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }
    }

    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The process list can come back null, which is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matches the process whose name equals the package name, and only at
            // IMPORTANCE_FOREGROUND.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    @TargetApi(14)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the low-profile system UI for this window; the flag needs API 14, which the
        // annotation marks.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        UpgradeManager.getInstance().addStateListener(this.stateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpgradeManager.getInstance().removeStateListener(this.stateListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WDKService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the first resume after the app was marked inactive, so switching between
        // the app's own activities reports nothing.
        if (!sAppActive) {
            sAppActive = true;
            Logger.logError(this.getClass().getSimpleName(), "App active from background, the local time is " + System.currentTimeMillis());
            BossReporter.reportForeground(this.getApplicationContext());
            UpgradeManager.getInstance().setAppExit(false);
        }
        WDKService.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While another activity of the app is still showing, the process stays in the foreground
        // and the flag is left alone. Only leaving the app reports background.
        if (!this.isAppOnForeground()) {
            sAppActive = false;
            Logger.logError(this.getClass().getSimpleName(), "App back to background, the local time is " + System.currentTimeMillis());
            BossReporter.reportBackground(this.getApplicationContext());
            UpgradeManager.getInstance().setAppExit(true);
        }
    }
}
