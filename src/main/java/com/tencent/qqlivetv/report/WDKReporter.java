/*
 * Sends events to WDKService, with trackEvent as the path for custom events: it merges the config
 * from QQLiveUtils.getConfig into the given properties before the call. reportRequestError and
 * reportDuration both turn one network request into an itil_cgi_action_request event, using the
 * same set of fields taken from the URL, the timings and DeviceInfo. reportDuration may drop the
 * call by sampling and also sends a WDKAppMonitorStat, while reportRequestError also forwards a
 * Throwable. Both wrap their building and sending in a catch of Throwable, so failures there are
 * logged rather than thrown.
 */
package com.tencent.qqlivetv.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.omg.WDK.WDKAppMonitorStat;
import com.tencent.omg.WDK.WDKService;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;
import com.tencent.qqlivetv.QQLiveApplication;

import java.util.Properties;

/**
 * 腾讯WDK信息统计
 */
public class WDKReporter {
    private static String emptyIfNull(String data){
        return TextUtils.isEmpty(data) ? "" : data;
    }

    /**
     * Reports a failed request as the itil_cgi_action_request event, with the error code in rcode;
     * rlen is fixed at 0 and referer is empty.
     */
    public static void reportRequestError(Context context, int errorCode, String requestUrl,long connectTime, long recvTime, int retryTime, int hCode, String err_desc, Throwable exception){
        try{
            // A null context falls back to the application context.
            if (context == null)
                context = QQLiveApplication.getAppContext();
            // A null requestUrl makes Uri.parse throw; the catch below logs it and nothing is
            // sent.
            Uri uri = Uri.parse(requestUrl);
            Properties properties = new Properties();

            properties.put("sip",emptyIfNull(DeviceInfo.getLocalIpAddress()));//源ip
            properties.put("rip", ""); // 目标ip
            properties.put("uin", emptyIfNull(DeviceInfo.getSessionId()));
            properties.put("domain", emptyIfNull(uri.getHost()));//域名

            // 接口名称,接口相对路径(如果有多个路径，用下划线拼接如with_query/url/put)
            String path = uri.getPathSegments().toString().replaceAll(", ", "_");
            // The segment list prints as [a, b]. After the replace it is [a_b], and the substring
            // drops the brackets to give a_b, or an empty string for a URL with no path.
            path = path.substring(1, path.length() - 1);
            properties.put("cginame", emptyIfNull(path));

            //模块ID
            properties.put("moduleid", 10000);
            properties.put("flow", DeviceInfo.getCurrentTimestamp());
            properties.put("platform", DeviceInfo.getPlatform());

            properties.put("hcode", hCode);// http返回码
            properties.put("conn_time", connectTime);//连接时间
            properties.put("tran_time", recvTime); // 传输时间
            // Total time is the plain sum; for example, 120 + 380 gives 500.
            properties.put("all_time", connectTime+recvTime);// 接口耗时

            properties.put("retry_count", retryTime); //重试次数
            //接口参数
            int index = requestUrl.indexOf("&");
            String param = index > 0 ? requestUrl.substring(index) : "";
            properties.put("url_param", param);
            properties.put("referer", "");
            properties.put("rlen", 0);  //返回包长度
            properties.put("ua", emptyIfNull(DeviceInfo.getAppId()));
            properties.put("nettype", emptyIfNull(DeviceInfo.getActiveNetworkTypeName()));//网络类型
            properties.put("devid", emptyIfNull(DeviceInfo.getGuid()));//设备ID
            properties.put("guid", emptyIfNull(DeviceInfo.getGuid()));

            properties.put("version", emptyIfNull(DeviceInfo.getAppVersion())); //产品版本
            properties.put("os_ver", emptyIfNull(DeviceInfo.fetchOsVersion()));  //系统版本
            properties.put("dev_model", emptyIfNull(DeviceInfo.getDeviceModel()));  //设备型号

            properties.put("rcode", errorCode);
            //错误描述
            properties.put("err_desc", TextUtils.isEmpty(err_desc) ? "" : err_desc);
            trackEvent(context, "itil_cgi_action_request", properties);

            // The exception is logged and passed to WDKService separately, after the request event
            // has been sent.
            if(exception != null){
                Logger.logInfo("WDKReporter", exception.toString());
                WDKService.reportException(context, exception);
            }
        }catch (Throwable ex){
            // Catching Throwable keeps any failure in building or sending the report from reaching
            // the caller; it is only logged.
            Logger.logInfo("WDKReporter", ex.toString());
        }
    }

    /**
     * 上报耗时接口
     * @param contextWDK 上下文
     * @param requestUrl 请求Url
     * @param referer 页面HTTP referer
     * @param connectTime 连接时间
     * @param filetransTime 传输时间
     * @param retryTime 重试次数
     * @param hCode http返回码
     * @param recvlen 接收长度
     */
    public static void reportDuration(Context contextWDK, String requestUrl, String referer, long connectTime, long filetransTime, int retryTime, int hCode, long recvlen) {
        //应用类型为1时随机采样其中一部分进行上报
        int rand = (int)(Math.random()*10);
        // rand runs from 0 to 9, so for app type 1 only about one call in ten gets past this
        // check; other app types always go on.
        if(DeviceInfo.getAppType() == 1
                && rand != 0){
            return;
        }

        // An empty URL returns before the try, with nothing sent.
        if(TextUtils.isEmpty(requestUrl)){
            Logger.logInfo("WDKReporter", "reportDuration,url is null, cannot report.");
            return;
        }
        try{
            if (contextWDK == null)
                contextWDK = QQLiveApplication.getAppContext();
            Uri uri = Uri.parse(requestUrl);
            Properties properties = new Properties();
            properties.put("sip",emptyIfNull(DeviceInfo.getLocalIpAddress()));//源ip
            properties.put("rip", ""); // 目标ip
            properties.put("uin", emptyIfNull(DeviceInfo.getSessionId()));
            properties.put("domain", emptyIfNull(uri.getHost()));//域名

            // 接口名称,接口相对路径(如果有多个路径，用下划线拼接如with_query/url/put)
            String path = uri.getPathSegments().toString().replaceAll(", ", "_");
            path = path.substring(1, path.length() - 1);
            properties.put("cginame", emptyIfNull(path));

            //模块ID
            properties.put("moduleid", 10000);
            properties.put("flow", DeviceInfo.getCurrentTimestamp());
            properties.put("platform", DeviceInfo.getPlatform());

            properties.put("hcode", hCode);// http返回码
            // rcode 0 and an empty err_desc mark the request as successful, in contrast to
            // reportRequestError.
            properties.put("rcode", 0);
            properties.put("err_desc", "");//错误描述

            properties.put("conn_time", connectTime);//连接时间
            properties.put("tran_time", filetransTime); // 传输时间
            properties.put("all_time", connectTime+filetransTime);// 接口耗时

            properties.put("retry_count", retryTime); //重试次数
            //接口参数
            int index = requestUrl.indexOf("&");
            String param = index > 0 ? requestUrl.substring(index) : "";
            properties.put("url_param", param);
            properties.put("referer", emptyIfNull(referer));  //页面HTTP referer
            properties.put("rlen", recvlen);  //返回包长度
            properties.put("ua", emptyIfNull(DeviceInfo.getAppId()));
            properties.put("nettype", emptyIfNull(DeviceInfo.getActiveNetworkTypeName()));//网络类型
            properties.put("devid", emptyIfNull(DeviceInfo.getGuid()));//设备ID
            properties.put("guid", emptyIfNull(DeviceInfo.getGuid()));

            properties.put("version", emptyIfNull(DeviceInfo.getAppVersion()));  //产品版本
            properties.put("os_ver", emptyIfNull(DeviceInfo.fetchOsVersion()));  //系统版本
            properties.put("dev_model", emptyIfNull(DeviceInfo.getDeviceModel()));  //设备型号


            trackEvent(contextWDK,"itil_cgi_action_request", properties);
            // Besides the event, a monitor record goes to WDKService with the total time and the
            // HTTP code. The result type is 0 for 200 and 2 for anything else; for example, 304
            // gives 2.
            WDKAppMonitorStat item = new WDKAppMonitorStat(requestUrl);
            item.setMillisecondsConsume(connectTime+filetransTime);
            item.setReturnCode(hCode);
            item.setResultType(hCode==200?0:2);
            WDKService.reportAppMonitorStat(contextWDK, item);

        }catch (Throwable t){
            Logger.logInfo("WDKReporter", t.toString());
            t.printStackTrace();
        }
    }

    /**
     * 事件统计
     * @param key 事件key
     * @param properties 事件内容
     */
    public static void trackEvent(Context context, String key, Properties properties){
        // An empty or null key drops the event silently.
        if(TextUtils.isEmpty(key)){
            return;
        }
        //合并全局属性
        Properties wdkConfig = QQLiveUtils.getConfig();
        // putAll changes the caller's Properties in place, and any config entry overwrites a field
        // of the same name. A null properties is passed on to WDKService as null.
        if (properties!= null && wdkConfig != null){
            properties.putAll(wdkConfig);
        }
        WDKService.trackCustomEvent(context, key, properties);
    }

}
