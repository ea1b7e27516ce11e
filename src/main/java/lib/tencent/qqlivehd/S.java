/*
 * Process-wide mutable state shared through static fields (user settings, screen size and current
 * activity, the QQ account, battery level), plus helpers for resource strings and cache paths. The
 * cache path is rebuilt on each call from the external storage root.
 */
package lib.tencent.qqlivehd;

import android.content.Context;
import android.os.Environment;

/**
 * Static Data Structure
 * 
 */

public class S {

	/**
	 * 用户设置菜单
	 * 
	 */
	public static class Setting {
		public static boolean enableAutoSkipVideo = false;
		public static boolean enableAutoOpenDLNA = false;
	}

	/**
	 * GUI相关
	 * 
	 */
	public static class Activity {
		public static int width = 0;
		public static int height = 0;
		public static String subActivity = "";
		public static String current = "";
	}

	/**
	 * 用户账户
	 * 
	 */
	public static D.Account qqAccount = new D.Account();

	/**
	 * batteryPercent
	 * 
	 */
	public static int batteryPercent = 0;

	public static String getStr(Context c, int id) {
		// getText returns a CharSequence, so styling is dropped by toString.
		return c.getResources().getText(id).toString();
	}

	/**
	 * IMAGE CACHEDIR
	 * 
	 */
	public static String getImageCacheDir() {
		// The image cache is the "image" subfolder of getCacheDir.
		return getCacheDir() + "/" + "image";
	}

	/**
	 * CACHEDIR
	 * 
	 */
	public static String getCacheDir() {
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/com.tencent.qqlive.hd/files";
	}

}
