/*
 * Holds the SDK's process-wide state in static fields: app key, package name, application context,
 * a debug flag and properties read from an assets file. initSdk fills them, so before it runs the
 * getters return null and getConfigProperty finds nothing. A second initSdk call is skipped only
 * once a non-null key has been stored. The synchronized static methods share the class lock, so a
 * getter cannot run in the middle of initSdk. The debug flag and network check need no lock.
 */
package com.tencent.qqlive.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.qqlive.sdk.internal.Reporter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

public final class TVKSdkManager {
    public static final String TAG = "TVKSdk";
    private static final String CONFIG_FILE_NAME = "TVKConfig.properties";
    /**
     * Volatile rather than locked, so setDebugMode and isDebugMode work without the class lock.
     */
    private volatile static boolean debug = false;
    private static final String VERSION = "1.5.5";
    private static Context applicationContext;
    private static String mAppKey;
    private static String mPackageName;
    private static Properties configProperties = new Properties();

    private TVKSdkManager() {
    }

    /**
     * 初始化sdk 并使用assets目录下的配置文件
     *
     * @param context    应用Context
     * @param appKey sdk注册key
     */
    public synchronized static void initSdk(Context context, String appKey) {
        // Only a non-null key counts as initialized. If neither the argument nor the file gave a
        // key, the next call runs the whole setup again.
        if (mAppKey != null) {
            Log.d(TAG, "SDK already initialized.");
            return;
        }
        // A re-run starts from empty properties, so keys from an earlier load do not linger.
        configProperties.clear();
        loadConfigProperties(context);
        // Falls back to the file's tvk_appkey entry, so the properties must be loaded before this
        // line.
        if (appKey == null) {
            appKey = configProperties.getProperty("tvk_appkey");
        }
        mAppKey = appKey;
        mPackageName = context.getPackageName();
        // Keeps the application context, not the passed context.
        applicationContext = context.getApplicationContext();
        // A failing Reporter.init is only printed; the fields above are already set, so the SDK
        // still counts as initialized.
        try {
            Reporter.init(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化sdk 并使用assets目录下的配置文件
     *
     * @param context    应用Context
     */
    public synchronized static void initSdk(Context context) {
        initSdk(context, null);
    }

    /**
     * 加载asset配置文件
     */
    private static void loadConfigProperties(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(CONFIG_FILE_NAME);
            configProperties.load(is);
        } catch (Exception e) {
            // A missing file gets its own message. Either way the error is logged, not thrown, and
            // initSdk goes on with whatever properties were read, possibly none.
            String message = e instanceof FileNotFoundException ? "Could not find 'TVKConfig.properties' under the assets folder" : "Failed to load asset 'TVKConfig.properties'";
            Log.e(TAG, message + ": " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public synchronized static String getAppKey() {
        return mAppKey;
    }

    public synchronized static String getPackageName() {
        return mPackageName;
    }

    public synchronized static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Returns 0 when there is no manager or no connected network, 1 for Wi-Fi and 2 for mobile.
     * Any other type is tagged with bit 0x10000; for example TYPE_ETHERNET (9) gives 0x10009,
     * which is 65545.
     */
    public static int getNetworkType(Context context) {
        int networkType = 0;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager ConnectivityMgr = (ConnectivityManager) context.getSystemService("connectivity");
        if (ConnectivityMgr != null) {
            NetworkInfo networkinfo = ConnectivityMgr.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                int type = networkinfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = 1;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        networkType = 2;
                        break;
                    default:
                        networkType = 0x10000 | type;
                }
            }
        }
        return networkType;
    }

    /**
     * Returns null for an absent key, and for every key before initSdk has loaded the file.
     */
    public static String getConfigProperty(String propertyName) {
        return configProperties.getProperty(propertyName);
    }
}
