package com.tencent.qqlivecore.cache;

import android.os.Environment;

import com.tencent.qqlivecore.content.VideoInfo;
import com.tencent.qqlivecore.protocol.FsCache;
import com.tencent.qqlivecore.utils.PublicUtils;

/** Provides functions to management videos, images, etc which stored in the cache disk for user. **/
public class CacheManager {
	/**
	 * These defaults apply only until setCachePath is called; QQLiveBaseApp.onCreate replaces
	 * both.
	 */
	private static String sExtCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.qqlive/files";
	private static String sSysCachePath = "data/data/com.tencent.qqlive/files";
	
	/**
	 * This always returns null.
	 */
	public static String getCachedVideoFilePath(VideoInfo video, int index) {
		return null;
	}
	
	/** Set the video cache path. 
	 * @param SysPath: the main cache path on internal storage, CAN'T be NULL!
	 * @param ExtPath: path on SDCard, CAN'T be NULL!
	 * **/
	public synchronized static void setCachePath(String SysPath, String ExtPath) {
		// new String throws NullPointerException on a null argument.
		sExtCachePath = new String(ExtPath);
		sSysCachePath = new String(SysPath);
	}
	
	/**
	 * The external path is chosen whenever an SD card is available, otherwise the internal one.
	 */
	public static String getCachedPath() {
		return (PublicUtils.isSDCardAviliable())? sExtCachePath: sSysCachePath;
	}
	
	/** query cached bitmaps so far. **/
	public static int getCurrentCacheBitmapNumbers() {
		return FileService.getCurrentCacheBitmapNumbers();
	}
	
	/** clear cache bitmap data and info cache. return 0 means OK. **/
	public static int clearCachedData() {
		// This clears both the bitmap cache and the info cache, and always returns 0.
		FileService.clearCacheBitmaps();
		FsCache.getInstance().clearInfoCache();
		return 0;
	}
	
}
