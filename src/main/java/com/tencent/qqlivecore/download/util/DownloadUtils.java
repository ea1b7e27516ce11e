/*
 * Static helpers for the download module: network checks, a check that external storage is mounted
 * and writable, free space and cache-directory sizes, finding a cached mp4 by episode id, and
 * readable size strings. caculateDeviceSpaces ties them together. On a new thread it reads free
 * space, compares it in megabytes with the manager's cache limit, and posts one of three listener
 * callbacks through the given handler. The storage root path is read once, when the class loads.
 */
package com.tencent.qqlivecore.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.tencent.qqlivecore.download.dao.MediaConstDefine;
import com.tencent.qqlivecore.download.dao.OnServiceVideoDownloadListener;
import com.tencent.qqlivecore.download.entity.MediaEpisode;
import com.tencent.qqlivecore.download.service.MediaDownloadManager;
import com.tencent.qqlivecore.protocol.Episode;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadUtils implements MediaConstDefine {

	/**
	 * Divisor for each step in getSizeStr: bytes to KB to MB to GB.
	 */
	private static final float per = 1024f;

	/**
	 * Fixed when the class is loaded, so a later change of storage root is not seen.
	 */
	private static File mSdcardRootPath = Environment.getExternalStorageDirectory();

	private static String mSdcardRootPathStr = mSdcardRootPath.getAbsolutePath();

	/**
	 * Formats to one decimal place, e.g. 1.5.
	 */
	private static final DecimalFormat fd = new DecimalFormat("0.0");

	public static boolean isNetworkAvailable(Context context) {
		boolean networkAvailable = false;

		if (context != null) {
			ConnectivityManager connectivitymanager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivitymanager != null) {
				NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
				// Counts only an active network that is both available and CONNECTED. A null
				// context or service gives false.
				networkAvailable = (networkinfo != null) && networkinfo.isAvailable()
						&& (networkinfo.getState() == NetworkInfo.State.CONNECTED);
			}
		}
		return networkAvailable;
	}

	/**
	 * True when any connected network reports the type name WIFI or USBNET.
	 */
	public static boolean isWifiNetwork(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connMgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].isConnected()) {
					if ((info[i].getTypeName().equals("WIFI"))	|| (info[i].getTypeName().equals("USBNET"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds up file lengths down the tree. A path that does not exist falls into the else branch
	 * and adds File.length(), which is 0.
	 */
	public static long getCachedSize(String filePath) {
		long size = 0;
		File file = new File(filePath);
		if (file.exists() && file.isDirectory()) {
			File[] childs = file.listFiles();
			for (File fc : childs) {
				size += getCachedSize(fc.getAbsolutePath());
			}
		} else {
			size += file.length();
		}
		return size;
	}

	/**
	 * Free bytes are available blocks times block size, truncated to whole MB. For example, 51200
	 * blocks of 4096 bytes is 200 MB, which must be strictly more than CACHED_LOW_LIMIT.
	 */
	public static boolean sdcardSpaceEnough() {
		StatFs sf = new StatFs(getRootPath());
		long mPerSize = sf.getBlockSize();
		long mAvalib = sf.getAvailableBlocks();
		long total = mAvalib * mPerSize;
		return ((total / 1024 / 1024) > CACHED_LOW_LIMIT);
	}

	public static String getRootPath() {
		return mSdcardRootPathStr;
	}

	public static boolean isExistSdcard() {
		String sdcard = Environment.getExternalStorageState();
		if (sdcard != null && sdcard.equals(Environment.MEDIA_MOUNTED)
				&& mSdcardRootPath.canWrite()) {
			return true;
		} else
			return false;
	}

	public static final String getCacheRootPath() {
		return getRootPath() + File.separator + "QQliveHD" + File.separator;
	}

	/**
	 * Deletes only the direct children of the cache root. File.delete fails on a directory that
	 * still has contents, so such directories stay.
	 */
	public static void removeAllFiles() {
		File root = new File(getCacheRootPath());
		File[] fs = root.listFiles();
		if (fs != null) {
			for (File f : fs) {
				f.delete();
			}
		}
	}

	/**
	 * Returns the absolute path of the first listed file whose name starts with the episode id and
	 * ends in "mp4". It returns null if there is none or the directory is missing.
	 */
	public static String isExistOnSdcard(Episode mEpisode) {

		String s = null;
		if (mEpisode.getId() != null) {

			String mRootPath = getCacheRootPath() + File.separator;

			File f = new File(mRootPath);
			if (f.exists()) {
				File[] fs = f.listFiles();
				if (fs != null)
					for (File temp : fs) {
						if (temp.getName().startsWith(mEpisode.getId())) {
							if (temp.getName().endsWith("mp4")) {
								return temp.getAbsolutePath();
							}
						}
					}
			}

		}
		return s;
	}

	/**
	 * 1610612736 bytes is more than 1 GB and gives "1.5GB", and 5242880 gives "5.0MB". Anything
	 * from 2 bytes to 1 GB is shown in MB, so tiny sizes show "0.0MB", while 0 or 1 byte gives
	 * "0MB".
	 */
	private static String getSizeStr(long filesize) {
		String sizeStr;
		if (filesize > 1024 * 1024 * 1024f) {
			sizeStr = fd.format(filesize / per / per / per) + "GB";
		} else if (filesize > 1f) {
			sizeStr = fd.format(filesize / per / per) + "MB";
		} else {
			sizeStr = "0MB";
		}
		return sizeStr;
	}

	/**
	 * Integer division drops the remainder, so 1.9 MB gives 1.
	 */
	public static long getMBSizeLong(long filesize) {
		return (filesize / 1024 / 1024);
	}

	// Computes free and cached space off the caller's thread and reports back through the handler.
	public static void caculateDeviceSpaces(final Handler mHandler,
			final OnServiceVideoDownloadListener mOnServiceVideoDownloadListener, final int cacehdSize,
			final MediaEpisode entity) {
		// With no listener, no thread starts and nothing is posted.
		if (mOnServiceVideoDownloadListener != null) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					if (isExistSdcard()) {
						StatFs sf = new StatFs(getRootPath());
						long mPerSize = sf.getBlockSize();
						long mAvalib = sf.getAvailableBlocks();
						long totalAvalibleSize = mAvalib * mPerSize;
						long rs = totalAvalibleSize / 1024 / 1024;

						// An amount equal to the limit also counts as reached. With no service the
						// limit is CACHED_LOW_LIMIT.
						if (rs <= (MediaDownloadManager.getCurrentCacheLimitSize())) {	
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mOnServiceVideoDownloadListener
											.onCacheSpaceReachLimited(entity);
								}
							});
						} else {
							// The cache tree is only walked when there is enough space, because
							// only this branch reports the sizes.
							final long cachedSize = getCachedSize(getCacheRootPath());
							final String availableSizeStr = getSizeStr(totalAvalibleSize);
							final String cachedSizeStr = getSizeStr(cachedSize);

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mOnServiceVideoDownloadListener.onCaculateCachedSpace(availableSizeStr, cachedSizeStr,
											cacehdSize);
								}
							});
						}
					} else {
						// Storage that is missing, unmounted or not writable all end up in this
						// branch.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mOnServiceVideoDownloadListener.onSdcardDeviceUnmount();
							}
						});
					}

				}
			}).start();
		}

	}

}
