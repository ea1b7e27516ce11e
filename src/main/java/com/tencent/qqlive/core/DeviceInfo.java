/*
 * Holds device and app identity in static fields shared by the whole process. Setters fill these
 * fields, and the query builders append them to CGI URLs, as ChannelFilterRequest and
 * ChannelListRequest do through buildQueryParams. A field read before its setter runs gives the
 * default shown here, or null for those that have none. The other helpers read the system
 * directly: the OS version, the model, the local IPv4 address and the active network type.
 */
package com.tencent.qqlive.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivetv.QQLiveApplication;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo {

    private static int deviceType;
    /**
     * These defaults of 1920 by 1080 hold until setScreenWidth and setScreenHeight run.
     */
    private static int screenHeight = 1080;
    private static int screenWidth = 1920;
    private static long installTime;
    private static String guid;
    private static int platform = 10;
    private static String imei = "000000000000001";
    private static String osVersion;
    private static int marketId;
    private static String sessionId = "";
    private static String userAgent;
    private static String channelCode;
    private static int appType = 1;
    private static String appId;
    private static String appVersion = "";

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static long getInstallTime() {
        return installTime;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Removes nine characters (\ / : * ? " < > |) and turns & and spaces into underscores; for
     * example, Box A/B becomes Box_AB. name must not be null.
     */
    public static String sanitizeFileName(String name) {
        return name.replace("\\", "").replace("/", "").replace(":", "").replace("*", "").replace("?", "").replace("\"", "").replace("<", "").replace(">", "").replace("|", "").replace("&", "_").replace(" ", "_");
    }

    public static void setScreenHeight(int screenHeight) {
        DeviceInfo.screenHeight = screenHeight;
    }

    public static void setInstallTime(long time) {
        installTime = time;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static String getImei() {
        return imei;
    }

    public static void setScreenWidth(int screenWidth) {
        DeviceInfo.screenWidth = screenWidth;
    }

    public static void setGuid(String guid) {
        DeviceInfo.guid = guid;
    }

    public static int getAppType() {
        return appType;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setDeviceType(int deviceType) {
        DeviceInfo.deviceType = deviceType;
    }

    public static void setChannelCode(String channelCode) {
        DeviceInfo.channelCode = channelCode;
    }

    public static int getPlatform() {
        return platform;
    }

    public static String getGuid() {
        return guid;
    }

    public static void setMarketId(int marketId) {
        DeviceInfo.marketId = marketId;
    }

    public static void setUserAgent(String userAgent) {
        DeviceInfo.userAgent = userAgent;
    }

    public static int getMarketId() {
        return marketId;
    }

    public static String getChannelCode() {
        return channelCode;
    }

    public static void setAppId(String appId) {
        DeviceInfo.appId = appId;
    }

    public static int getCurrentTimestamp() {
        // Epoch seconds plus a random 0 to 9, since Math.random() times 10 stays below 10 and is
        // truncated; with the clock at 5000 s and a random value of 0.73, the result is 5000 + 7 =
        // 5007.
        return (int) ((System.currentTimeMillis() / 1000) + ((long) ((int) (10.0d * Math.random()))));
    }

    public static String getAppId() {
        return appId;
    }

    public static String getDeviceModel() {
        // Build.MODEL passed through sanitizeFileName, so spaces become underscores and path
        // characters are removed.
        return sanitizeFileName(Build.MODEL);
    }

    public static String fetchOsVersion() {
        // The encoded value is also stored in osVersion. If UTF-8 encoding fails, the raw release
        // string is used, and a null result returns an empty string.
        try {
            osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.logExceptionWithMessage("exception", "UnsupportedEncodingException ", e);
            osVersion = Build.VERSION.RELEASE;
        }
        if (osVersion == null) {
            return "";
        }
        return osVersion;
    }

    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // Walks the interfaces in the order the system lists them and returns the first
            // address that is IPv4 and not loopback; no match, or a SocketException, yields an
            // empty string.
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            Logger.logInfo("WifiPreference IpAddress", e.toString());
        }
        return "";
    }

    public static String buildQueryParams() {
        // Every pair starts with &, so the result is appended after a query that already has a
        // parameter. If an encoding step fails, the pairs before it stay and the rest are left
        // out.
        StringBuilder destStr = new StringBuilder();
        destStr.append("&appver=").append(appVersion);
        destStr.append("&platform=").append(platform);
        destStr.append("&market_id=").append(marketId);
        destStr.append("&install_time=").append(installTime);
        destStr.append("&guid=").append(guid);
        try {
            String sysver = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            destStr.append("&sysver=").append(sysver);
            String device = URLEncoder.encode(Build.MODEL, "UTF-8");
            destStr.append("&device=").append(device);
            String language = URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8");
            destStr.append("&lang=").append(language);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return destStr.toString();
    }

    /**
     * Builds the same pairs as buildQueryParams, without platform.
     */
    public static String buildBasicQueryParams() {
        StringBuilder destStr = new StringBuilder();
        destStr.append("&appver=").append(appVersion);
        destStr.append("&market_id=").append(marketId);
        destStr.append("&install_time=").append(installTime);
        destStr.append("&guid=").append(guid);
        try {
            String sysver = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            destStr.append("&sysver=").append(sysver);
            String device = URLEncoder.encode(Build.MODEL, "UTF-8");
            destStr.append("&device=").append(device);
            String language = URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8");
            destStr.append("&lang=").append(language);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return destStr.toString();
    }

    public static String getActiveNetworkTypeName() {
        String name = "";
        // Returns the empty string when the connectivity service is missing or when no network is
        // both available and connected; otherwise it returns the type name the system reports,
        // such as WIFI.
        ConnectivityManager manager = (ConnectivityManager) QQLiveApplication.getAppContext().getSystemService("connectivity");
        if (manager == null) {
            return name;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
            return info.getTypeName();
        }
        return name;
    }
}
