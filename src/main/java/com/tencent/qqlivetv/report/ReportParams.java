/*
 * Builds the Properties bag sent with each analytics event. Every call returns a new object, so
 * WDKReporter.trackEvent can add global config to it without touching other events. All three
 * builders set the same common fields; getFullProperties adds device details and buildProperties
 * adds caller pairs.
 */
package com.tencent.qqlivetv.report;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.core.DeviceInfo;

import java.util.Properties;

public class ReportParams {
    /**
     * Maps null and empty alike to an empty string, because Properties rejects null values.
     */
    private static String emptyIfNull(String data){
        return TextUtils.isEmpty(data) ? "" : data;
    }

    /**
     * 包含设备信息的完整公共字段
     */
    public static Properties getFullProperties(){
        Properties properties = new Properties();
        properties.put("ip_local", DeviceInfo.getLocalIpAddress());
        // Height comes first; for example, height 1080 and width 1920 give 1080*1920.
        properties.put("rslt", DeviceInfo.getScreenHeight() + "*" + DeviceInfo.getScreenWidth());
        properties.put("os_ver", DeviceInfo.fetchOsVersion());
        properties.put("devid", emptyIfNull(DeviceInfo.getGuid()));
        properties.put("dev_model", emptyIfNull(Build.MODEL));
        properties.put("qq", emptyIfNull(DeviceInfo.getSessionId()));

        properties.put("localtime", System.currentTimeMillis());

        properties.put("app_ver", emptyIfNull(DeviceInfo.getAppVersion()));
        properties.put("platform", DeviceInfo.getPlatform());
        properties.put("guid", emptyIfNull(DeviceInfo.getGuid()));
        properties.put("mac_wifi", emptyIfNull(DeviceInfo.getChannelCode()));

        properties.put("install_time", DeviceInfo.getInstallTime());
        properties.put("channel_id", DeviceInfo.getMarketId());
        return properties;
    }

    public static Properties buildProperties(ReportParam ... params){
        Properties properties = new Properties();
        properties.put("guid", emptyIfNull(DeviceInfo.getGuid()));
        properties.put("mac_wifi",emptyIfNull(DeviceInfo.getChannelCode()));
        properties.put("platform", DeviceInfo.getPlatform());
        properties.put("app_ver", emptyIfNull(DeviceInfo.getAppVersion()));

        properties.put("localtime", System.currentTimeMillis());

        properties.put("channel_id", DeviceInfo.getMarketId());
        // Caller pairs are written after the common fields, so a pair reusing a key such as guid
        // overwrites it, and among duplicate keys the last one wins. A null value is stored as an
        // empty string, while a null key makes Hashtable throw NullPointerException.
        for(ReportParam param : params){
            Object value = param.getValue();
            properties.put(param.getKey(), value !=null ? param.getValue() : "");
        }
        return properties;
    }

    /**
     * Gives the same common fields as buildProperties called with no pairs.
     */
    public static Properties getBasicProperties(){
        Properties properties = new Properties();
        properties.put("guid", emptyIfNull(DeviceInfo.getGuid()));
        properties.put("mac_wifi",emptyIfNull(DeviceInfo.getChannelCode()));
        properties.put("platform", DeviceInfo.getPlatform());
        properties.put("app_ver", emptyIfNull(DeviceInfo.getAppVersion()));

        properties.put("localtime", System.currentTimeMillis());

        properties.put("channel_id", DeviceInfo.getMarketId());
        return properties;
    }
}
