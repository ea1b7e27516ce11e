/*
 * Turns statistics reports into readable text and appends them, along with free-form lines, to log
 * files on external storage. The report path starts at write(short, map). It writes a timestamped
 * header naming the report category through getStatisticType, then passes each map entry to
 * matchStaValue. That method picks a label by key and formats the value with the helpers for
 * durations, devices, networks and modules. The text write overloads put a timestamp in front of a
 * single line. Every write that produces output opens its file in append mode and closes it before
 * returning, while stringForTime keeps its formatting buffer in static fields.
 */
package com.tencent.qqlivecore.protocol;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class FileLog {

    public static final String LINE = "\r\n";
    private static final String TAG = "FileLog";
    /**
     * Scratch buffer shared by every stringForTime call; mFormatter appends into it, so it has to
     * be emptied before each format.
     */
    private static StringBuilder mFormatBuilder = new StringBuilder();
    private static Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    /**
     * Resolved once, when the class loads, from the external storage root; used by write(String)
     * and by the report writer.
     */
    protected static final String DEFAULT_LOG_FILE = Environment.getExternalStorageDirectory() + File.separator + "sta.log";

    /**
     * Convenience overload that appends a timestamped line to DEFAULT_LOG_FILE; any IOException
     * from opening or writing reaches the caller.
     */
    public static void write(String content) throws IOException {
        write(DEFAULT_LOG_FILE, content);
    }

    /**
     * Formats a millisecond count as mm:ss, or as h:mm:ss once it reaches an hour. For example,
     * 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05", while 65,000 ms gives
     * "01:05". Sub-second remainders are dropped by integer division.
     */
    private static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Without this reset the Formatter would keep appending to earlier results and return the
        // concatenated text.
        mFormatBuilder.setLength(0);

        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Maps a report command to its category label for the log header; an unknown command gives an
     * empty string, which leaves the header's type field blank.
     */
    public static String getStatisticType(short staCmd) {
        String ret = "";
        switch (staCmd) {
        case JniStatistic.CMD_UV:
            ret = "启动/退出/push/前后台切换";
            break;
        case JniStatistic.CMD_DEFAULT:
            ret = "缺省/点击播放按钮";
            break;
        case JniStatistic.CMD_REQUEST_DURATION:
            ret = "请求耗时";
            break;
        case JniStatistic.CMD_EXCEPTION:
            ret = "异常";
            break;
        case JniStatistic.CMD_VOD:
            ret = "点播(播放结束)";
            break;
        case JniStatistic.CMD_LIVE:
            ret = "直播";
            break;
        case JniStatistic.CMD_VV:
            ret = "播放量统计";
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Any platform code not listed gives an empty label, so the device-type line then ends right
     * after its prefix.
     */
    private static String getDeviceType(int platform) {
        String ret = "";
        switch (platform) {
        case TencentVideo.PlatformForPlayer.ANDROID_PHONE_APP:
            ret = "Android Phone App";
            break;
        case TencentVideo.PlatformForPlayer.ANDROID_PAD_APP:
            ret = "Android Pad App";
            break;
        case TencentVideo.PlatformForPlayer.TV:
            ret = "TV";
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Codes 0 and 3 and any unlisted value all yield "unkown"; only 1, 2, 4 and 5 get distinct
     * names.
     */
    public static String getNetworkType(int code) {
        String tempString = "";
        switch (code) {
        case 0: // UNKNOWN
            tempString += "unkown";
            break;
        case 1: // WIFI
            tempString += "wifi";
            break;
        case 2:
            tempString += "3G";
            break;
        case 3:
            tempString += "unkown";
            break;
        case 4: // GPRS
            tempString += "gprs";
            break;
        case 5:
            tempString += "line";
            break;
        default:
            tempString += "unkown";
            break;
        }
        return tempString;
    }

    /**
     * An unknown module id gives an empty description, so the module line still shows the numeric
     * id alone.
     */
    private static String getModuleName(int moduleId) {
        String ret = "";
        switch (moduleId) {
        case TencentVideo.Module.FOCUS_BANNER:
            ret = "焦点图";
            break;
        case TencentVideo.Module.RECOMMEND_DATA:
            ret = "推荐页";
            break;
        case TencentVideo.Module.GET_VIDEO_DETAIL:
            ret = "详情页";
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Builds one log line for a report entry. The key chooses both the label and which field of
     * the value (strVal, nVal or lVal) is read, and how it is rendered: epoch milliseconds go
     * through a date pattern, durations go through stringForTime, and counts get unit suffixes. A
     * null value or an unrecognised key returns an empty string, which the caller skips.
     */
    private static String matchStaValue(short key, JniReport.StaVal value) {
        String ret = "";

        // Logs the problem and keeps the empty result instead of reading fields from a null value.
        if (value == null) {
            QQLiveLog.i("TAG", "statistic value is null\n");
        } else {
            boolean hasKey = true;
            // Each recognised case sets ret; the default clears hasKey so that no line terminator
            // is added to an empty result.
            switch (key) {
            case JniStatistic.enumReportTypeGUID:
                // 下发的GUID
                ret = "下发的GUID=" + value.strVal;
                break;
            case JniStatistic.enumReportTypeDeviceModel:
                // 设备型号
                ret = "设备型号:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeDeviceID:
                // 设备标识符
                ret = "设备标识符:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeDeviceType:
                // 设备类型
                ret = "设备类型:" + getDeviceType(value.nVal);
                break;
            case JniStatistic.enumReportTypeStartTime:
                // 设备启动时间
                ret = "设备启动时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.lVal));
                break;
            case JniStatistic.enumReportTypeActiveTime:
                // 程序激活时间
                ret = "程序激活时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.lVal));
                break;
            case JniStatistic.enumReportTypeClickPlay:
                // 点击播放的时间
                ret = "点击播放的时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.lVal));
                break;
            case JniStatistic.enumReportTypeFirstPlay:
                // 首次缓冲的时长
                ret = "首次缓冲的时长: " + value.lVal + "毫秒";
                break;
            case JniStatistic.enumReportTypeCdnId:
                // CDN标识符
                ret = "CDN标识符: " + value.nVal;
                break;
            case JniStatistic.enumReportTypeProgramType:
                // 节目类型
                ret = "节目类型:" + value.nVal;
                break;
            case JniStatistic.enumReportTypePlayNum:
                // 播放集/段序号
                ret = "播放集/段序号: " + value.nVal;
                break;
            case JniStatistic.enumReportTypePlayID:
                // 播放Id
                ret = "播放Id: " + value.strVal;
                break;
            case JniStatistic.enumReportTypeVideoFormat:
                // 多码率视频 format id
                ret = "多码率视频Format Id: " + value.nVal;
                break;
            case JniStatistic.enumReportTypeAppActiveDuration:
                // App使用的时长
                ret = "App使用的时长=" + value.nVal;
                break;
            case JniStatistic.enumReportTypeUserComeFrom:
                // 渠道号
                ret = "渠道号=" + value.strVal;
                break;
            case JniStatistic.enumReportTypeModuleId:
                // 请求的模块Id
                ret = "请求的模块Id:" + value.nVal + " 说明：" + getModuleName(value.nVal);
                break;
            case JniStatistic.enumReportTypeModuleReqDuration:
                // 请求读取数据耗时
                ret = "请求读取数据耗时:" + value.nVal + "毫秒";
                break;
            case JniStatistic.enumReportTypeModuleReqUrl:
                // 请求的URL
                ret = "请求的URL:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeModuleServerIp:
                // 请求服务器IP
                ret = "请求服务器IP:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeModuleReqConnectionDuration:
                // 请求连接的耗时
                ret = "请求连接的耗时=" + value.nVal;
                break;
            case JniStatistic.enumReportTypeBreak_Count:
                // 播放过程卡的次数
                ret = "播放过程卡的次数:" + value.nVal;
                break;
            case JniStatistic.enumReportTypeBreak1_PlayPos:
                // 最后出现卡的位置
                ret = "最后出现卡的位置:" + stringForTime((int) value.lVal);
                break;
            case JniStatistic.enumReportTypeBreak1_WaitTime:
                // 卡的总等待时长
                ret = "卡的总等待时长:" + value.lVal + "毫秒";
                break;
            case JniStatistic.enumReportTypeBreak1_StartTime:
                // 最后一次出现卡的开始时间
                ret = "最后一次出现卡的开始时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.lVal));
                break;
            case JniStatistic.enumReportTypeBreak1_EndTime:
                // 最后一次出现卡的结束时间
                ret = "最后一次出现卡的结束时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.lVal));
                break;
            case JniStatistic.enumReportTypeDrag1_Count:
                // 拖动次数
                ret = "拖动次数:" + value.nVal;
                break;
            case JniStatistic.enumReportTypeDrag1_WaitTime:
                // 拖动造成卡的总时长
                ret = "拖动造成卡的总时长:" + value.lVal;
                break;
            case JniStatistic.enumReportTypeDrag1_StartTime:
                // 最近一次拖动的开始时间
                ret = "最近一次拖动的开始时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.lVal));
                break;
            case JniStatistic.enumReportTypeDrag1_EndTime:
                // 最近一次拖动的结束时间(包括拖动造成卡的时长)
                ret = "最近一次拖动的结束时间(包括拖动造成卡的时长):" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.lVal));
                break;
            case JniStatistic.enumReportTypePlayEndDuration:
                // 连续播放的时长
                ret = "连续播放的时长:" + value.lVal / 1000 + "秒";
                break;
            case JniStatistic.enumReportTypePlayError:
                // 最近一次播放的错误码
                ret = "最近一次播放的错误码:" + value.nVal;
                break;
            case JniStatistic.enumReportTypeNetType:
                // 网络类型
                ret = "网络类型:" + getNetworkType(value.nVal);
                break;
            case JniStatistic.enumReportTypeNetStrength:
                // Wifi信号强度
                ret = "Wifi信号强度:" + value.nVal;
                break;
            case JniStatistic.enumReportTypeNetMcc:
                // 运营商代码MCC
                ret = "运营商代码MCC:" + value.nVal;
                break;
            case JniStatistic.enumReportTypeNetMnc:
                // 运营商代码MNC
                ret = "运营商代码MNC:" + value.nVal;
                break;
            case JniStatistic.enumReportTypeCurrentPlayUrl:
                // 播放链接地址
                ret = "播放链接地址:" + value.strVal;
                break;
            case JniStatistic.enumReportAppVersion:
                // 版本号
                ret = "APP版本号:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeQQ:
                // QQ号
                ret = "QQ号:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeOsVersion:
                // 版本号
                ret = "Android版本号:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeDeviceResolution:
                // 设备分辨率
                ret = "设备分辨率:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeFetchFormatUrl:
                // 获取视频格式CGI的耗时
                ret = "获取视频格式CGI的耗时:" + value.lVal + "毫秒";
                break;
            case JniStatistic.enumReportTypeFetchPlayUrl:
                // 获取播放链接URL的耗时
                ret = "获取播放链接URL的耗时:" + value.lVal + "毫秒";
                break;
            case JniStatistic.enumReportTypeBufferingList:
                // 播放过程缓冲列表[播放位置，缓冲时长]
                ret = "播放过程缓冲列表[播放位置，缓冲时长]:" + value.strVal;
                break;
            case JniStatistic.enumReportTypeVideoDuraion:
                // 视频的时长
                ret = "视频的时长:" + value.nVal + "秒";
                break;
            case JniStatistic.enumReportTypeSwitchDefinitionNum:
                // 切换清晰度的次数
                ret = "切换清晰度的次数=" + value.nVal;
                break;
            case JniStatistic.enumReportTypeSwitchDefinitionSequence:
                // 切换清晰度的顺序
                ret = "切换清晰度的顺序=" + value.nVal;
                break;
            case JniStatistic.enumReportTypeDownloadedData:
                // 该段视频播放前已经下载的数据量
                ret = "该段视频播放前已经下载的数据量=" + value.nVal;
                break;
            case JniStatistic.enumReportExceptioErrorNo:
                // 异常错误码
                ret = "异常错误码:" + value.nVal;
                break;
            case JniStatistic.enumReportExceptionModuleId:
                // 异常模块Id
                ret = "异常模块Id:" + value.nVal;
                break;
            case JniStatistic.enumReportExceptionUrl:
                // 异常请求链接url
                ret = "异常请求链接url:" + value.strVal;
                break;
            case JniStatistic.enumReportExceptionDescription:
                // 异常原因
                ret = "异常原因:" + value.strVal;
                break;
            case JniStatistic.enumLiveProgId:
                ret = "直播节目id:" + value.strVal;
                break;
            case JniStatistic.enumLiveErrorCode:
                // 直播的错误码
                ret = "直播错误码:" + value.nVal;
                break;
            case JniStatistic.enumLiveDownSpeed:
                // 直播下载的平均速度
                ret = "直播下载的平均速度:" + value.nVal + "KB/S";
                break;
            case JniStatistic.enumLivePlayAd:
                // 直播是否有广告
                ret = "直播是否有广告:" + value.nVal;
                break;
            case JniStatistic.enumLiveMaxSpeed:
                // 直播最大网速
                ret = "直播最大网速:" + value.nVal + "KB/S";
                break;
            case JniStatistic.enumLiveCnnTime:
                // 直播连接服务器时间
                ret = "直播连接服务器时间:" + value.nVal + "毫秒";
                break;
            case JniStatistic.enumLiveReCnnCount:
                // 直播过程重连次数
                ret = "直播过程重连次数:" + value.nVal;
                break;
            case JniStatistic.enumLivePlayBlocking:
                // 直播过程是否一值缓冲
                ret = "直播过程是否一值缓冲:" + value.nVal;
                break;
            default:
                hasKey = false;
                break;
            }

            // Only rendered entries get the CRLF terminator, which keeps each entry on its own
            // line in the file.
            if (hasKey) {
                ret += "\r\n";
            }
        }
        return ret;
    }

    /**
     * Appends one report block to DEFAULT_LOG_FILE: a header line with the formatted current time
     * and the category, then one line for each recognised map entry. Nothing is written when the
     * map is null or debug logging is off.
     */
    public static void write(short staCmd, ConcurrentHashMap<Short, JniReport.StaVal> staMap) throws IOException {
        if (staMap != null && QQLiveLog.isDebug()) {
            TimeZone tz = TimeZone.getTimeZone("EST");
            Date now = new Date();

            DateFormat df = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss ");
            df.setTimeZone(tz);
            String currentTime = df.format(now);
            StringBuilder dataBfr = new StringBuilder();
            // The header ends with CRLF so that the first entry starts on a new line.
            dataBfr.append("==============" + currentTime + "统计上报的类型=" + FileLog.getStatisticType(staCmd) + "=================\r\n");

            // Entries come out in the map's own iteration order, which ConcurrentHashMap does not
            // tie to key order. get may return null if another thread removed the key in the
            // meantime, and matchStaValue turns that into an empty string.
            for (Short key : staMap.keySet()) {
                JniReport.StaVal staVal = staMap.get(key);
                String value = matchStaValue(key, staVal);
                // Skips entries that matchStaValue could not render.
                if (!TextUtils.isEmpty(value)) {
                    dataBfr.append(value);
                }
            }
            // The true argument opens the file in append mode, so blocks accumulate across calls
            // instead of replacing the file.
            FileWriter aWriter = new FileWriter(DEFAULT_LOG_FILE, true);
            try {
                aWriter.write(dataBfr.toString());
                aWriter.flush();
            } finally {
                // Closing in finally releases the file handle even when write or flush throws; the
                // exception still propagates to the caller.
                aWriter.close();
            }
        }
    }

    /**
     * Appends the formatted time, a space, the content and a newline to the file at path, creating
     * the file if it is absent. The date pattern itself ends in a space, so two spaces separate
     * the time from the content.
     */
    public static void write(String path, String content) throws IOException {
        TimeZone tz = TimeZone.getTimeZone("EST");
        Date now = new Date();

        // A fresh SimpleDateFormat per call means no formatter instance is shared between
        // concurrent callers.
        DateFormat df = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss ");
        df.setTimeZone(tz);
        String currentTime = df.format(now);

        FileWriter aWriter = new FileWriter(path, true);
        try {
            aWriter.write(currentTime + " " + content + "\n");

            aWriter.flush();
        } finally {
            aWriter.close();
        }
    }

}
