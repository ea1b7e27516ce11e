package com.tencent.qqlivetv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlivecore.base.QQLiveBaseApp;
import com.tencent.qqlivetv.download.UpgradeManager;
import com.tencent.qqlivetv.model.main.MainAlarmReciever;
import com.tencent.qqlivetv.utils.AppPreferences;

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
        AppPreferences.fetchConfig();
        UpgradeManager.getInstance().checkUpgradeInfo2();
        scheduleDataUpdate();
    }

    /** Wakes MainAlarmReciever twice a day to refresh the home data in the background. */
    private void scheduleDataUpdate() {
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, new Intent(this, MainAlarmReciever.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY, operation);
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
