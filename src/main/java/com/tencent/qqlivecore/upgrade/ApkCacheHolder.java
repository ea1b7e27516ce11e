/*
 * Chooses one directory for downloaded upgrade APKs, creates it, and builds paths to version-named
 * .apk files inside it. The directory is fixed when getInstance first builds the instance.
 * getApkCacheFile(String) stores the version in shared static state, so the no-argument overload
 * returns the same path only after that overload has been called.
 */
package com.tencent.qqlivecore.upgrade;

import android.os.Environment;

import java.io.File;

public class ApkCacheHolder {
	private static final String SysCacheDir = "/data/data";
	private static ApkCacheHolder _instance = null;
	private static String APK_CACHE_PATH; // APK文件缓存路径
	private static String apkVersion;

	private ApkCacheHolder(boolean forceInternalStorage) {
		if (isExtStorageAvailable()) {
			APK_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.qqlive/files/apk";
		} else {
			APK_CACHE_PATH = SysCacheDir + "/com.tencent.qqlive/files/apk";
		}
		createDirectories();
	}

	public static synchronized ApkCacheHolder getInstance() {
		if (_instance == null) {
			_instance = new ApkCacheHolder(false);
		}
		return _instance;
	}

	private boolean isExtStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(extStorageState) && Environment.getExternalStorageDirectory().canWrite();
	}

	private void createDirectories() {
		new File(APK_CACHE_PATH).mkdirs();
	}

	public String getApkCachePath() {
		return APK_CACHE_PATH;
	}

	/**
	 * Deletes every entry the directory lists and counts each one tried, whether or not its delete
	 * succeeded; returns 0 when the directory cannot be listed.
	 */
	public int clearApkCache() {
		File dir = new File(APK_CACHE_PATH);
		File[] fils = dir.listFiles();
		int num = 0;
		if(fils != null) {
		for (File f : fils) {
			f.delete();
			num++;
		}
		}
		return num;
	}

	/**
	 * 获取apk
	 */
	public String getApkCacheFile(String apkVersionStr) {
		apkVersion = apkVersionStr;
		return APK_CACHE_PATH + "/" + apkVersionStr + ".apk";
	}
	
	public String getApkCacheFile() {
		return APK_CACHE_PATH + "/"+ apkVersion +".apk";
	}
}
