package com.tencent.qqlivetv;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tencent.qqlive.core.DeviceInfo;

/**
 * The application: holds the process-wide context and fills DeviceInfo at start.
 */
public class QQLiveApplication extends Application {

    public static Context mContext;

    /** Set once the native log client is up; Logger drops messages until then. */
    public static boolean isLogInitialize;

    /** Chooses the test CGI hosts over the production ones (read once by CgiUrls). */
    public static final boolean isDebugCGI = false;

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initDeviceInfo();
        AppServices.init(this);
    }

    private void initDeviceInfo() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            DeviceInfo.setAppVersion(info.versionName);
            DeviceInfo.setInstallTime(info.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always found
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DeviceInfo.setScreenWidth(metrics.widthPixels);
        DeviceInfo.setScreenHeight(metrics.heightPixels);
        DeviceInfo.setGuid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        DeviceInfo.setUserAgent(System.getProperty("http.agent"));
    }
}
