/*
 * Builds directory path strings for cached data, logs and update packages, all under one app root.
 * Every getter calls getAppCachePath again, so the root is chosen and logged anew on each call.
 * Cache-type directories sit under an extra "cache" level; log directories sit directly under the
 * root. getDirByType resolves a CacheType from a context, while getTypeDir appends the same folder
 * names to a base the caller supplies. Only strings are built here; no directory is created.
 */
package com.tencent.qqlive.cache;

import android.content.Context;
import android.os.Environment;

import com.tencent.qqlive.util.Logger;

import java.io.File;
import java.util.ArrayList;

public final class AppFilePaths {

    /** 默认缓存数据类型 */
    public static final ArrayList<CacheType> defaultTypes = new DefaultCacheTypes();

    /**
     * 根据缓存数据类型获取缓存目录
     * 
     * @param context
     * @param cacheType
     * @return 缓存目录
     */
    public static final String getDirByType(Context context, CacheType cacheType) {
        // A null cacheType makes the switch throw NullPointerException. All five CacheType values
        // have their own case, so default only catches values added later. Example: CGI goes to
        // getDataDir, giving root/cache/data.
        switch (cacheType) {
            case SEARCH:
                return getSearchDir(context);
            case SPLASH:
                return getSplashDir(context);
            case CGI:
                return getDataDir(context);
            case IMAGES:
                return getImageDir(context);
            case PLAY_HISTORY:
                return getPlayHistoryDir(context);
            default:
                return getImageDir(context);
        }
    }

    /**
     * 获取App缓存路径
     * 
     * @param context
     * @param filterDiff
     *            为true时返回其下的cache子目录
     * @return App根目录缓存路径 如果存在sd卡，则存储在sd卡上
     */
    public static final String getAppCachePath(Context context, boolean filterDiff) {
        String cachePath = "";
        // When external storage reports mounted, the root goes on it; otherwise it goes under the
        // app's private cache directory, which stays usable without removable storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = Environment.getExternalStorageDirectory() + File.separator + ".QQLiveTV";
        } else {
            cachePath = context.getCacheDir().getAbsolutePath() + File.separator + ".QQLiveTV";
        }

        // This logs at error level on every path lookup, but Logger only writes once its
        // initialization flag is set.
        Logger.logError("AppFilePaths", "cachePath:" + cachePath);
        // Passing true adds the "cache" level. Cache-type getters pass true and log getters pass
        // false, so logs live beside the cache folder rather than inside it.
        return filterDiff ? (cachePath + File.separator + "cache") : cachePath;
    }

    /**
     * 根据缓存数据类型得到缓存路径
     * 
     * @param cachePath
     *            缓存文件基础路径
     * @param cacheType
     *            {@link CacheType} 缓存数据类型
     * @return 缓存文件路径
     */
    public static final String getTypeDir(final String cachePath, final CacheType cacheType) {
        // The folder names match getDirByType, but no "cache" level is added here. To get the same
        // path, pass getAppCachePath(context, true) as cachePath: IMAGES then gives
        // root/cache/image.
        switch (cacheType) {
            case SEARCH:
                return cachePath + File.separator + "search";
            case SPLASH:
                return cachePath + File.separator + "splash";
            case CGI:
                return cachePath + File.separator + "data";
            case IMAGES:
                return cachePath + File.separator + "image";
            case PLAY_HISTORY:
                return cachePath + File.separator + "playhistory";
            default:
                return cachePath + File.separator + "image";
        }
    }

    /**
     * 获取Search缓存路径
     * 
     * @param context
     * @return Search缓存路径
     */
    public static final String getSearchDir(Context context) {
        return getAppCachePath(context, true) + File.separator + "search";
    }

    /**
     * 获取闪屏缓存路径
     * 
     * @param context
     * @return 闪屏缓存路径
     */
    public static final String getSplashDir(Context context) {
        return getAppCachePath(context, true) + File.separator + "splash";
    }

    /**
     * 获取数据缓存路径
     * 
     * @param context
     * @return 数据缓存路径
     */
    public static final String getDataDir(Context context) {
        return getAppCachePath(context, true) + File.separator + "data";
    }

    /**
     * 获取图片缓存路径
     * 
     * @param context
     * @return 图片缓存路径
     */
    public static final String getImageDir(Context context) {
        return getAppCachePath(context, true) + File.separator + "image";
    }

    /**
     * 获取播放历史缓存路径
     * 
     * @param context
     * @return 播放历史缓存路径
     */
    public static final String getPlayHistoryDir(Context context) {
        return getAppCachePath(context, true) + File.separator + "playhistory";
    }

    /**
     * 获取崩溃日志存储路径
     * 
     * @return 崩溃日志存储路径
     */
    public static final String getCrashLogDir(Context context) {
        // Crash logs, daily logs and zipped logs use false, so they sit directly under the root
        // and are outside the cache subtree.
        return getAppCachePath(context, false) + File.separator + "crashlog";
    }

    /**
     * 获取日志文件存储路径
     * 
     * @param context
     * @return 日志存储路径
     */
    public static final String getDailyLogDir(Context context) {
        return getAppCachePath(context, false) + File.separator + "dailylog";
    }

    /**
     * 获取压缩后的日志文件存储路径
     * 
     * @param context
     * @return 日志存储路径
     */
    public static final String getDailyLogZipDir(Context context) {
        return getAppCachePath(context, false) + File.separator + "dailylogZip";
    }

    /**
     * 获取更新包存储路径
     * 
     * @param context
     * @return 更新包存储路径
     */
    public static final String getUpdateDir(Context context) {
        // Only this path ends with a separator, so callers can append a file name directly without
        // adding another.
        return getAppCachePath(context, true) + File.separator + "update" + File.separator;
    }
}
