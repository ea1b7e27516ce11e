package com.tencent.qqlivetv;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlivecore.base.QQLiveBaseApp;

/**
 * The application: holds the process-wide context and fills DeviceInfo at start. It runs on the
 * MID QQLiveBaseApp, itself on the OLD QQLiveHD, so each generation's start runs once.
 */
public class QQLiveApplication extends QQLiveBaseApp {

    public static Context mContext;

    /** Set once the native log client is up; Logger drops messages until then. */
    public static boolean isLogInitialize;

    /** Chooses the test CGI hosts over the production ones (read once by CgiUrls). */
    public static final boolean isDebugCGI = false;

    public QQLiveApplication() {
        super(DEVICE_PLATFORM_PAD);
    }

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
