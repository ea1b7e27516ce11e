package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.qqlive.util.Logger;

import java.io.File;

public class AppUtils {

    /**
     * The dot is escaped because String.split takes a regex; an unescaped "." would match every
     * character.
     */
    private static String dotRegex = "\\.";

    public static int getSdkVersion() {
        int sdkVer = 0;
        try {
            // Build.VERSION.SDK is the string form of the API level, and a value that cannot be
            // parsed yields 0.
            sdkVer = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            Logger.logInfo("exception", "NameNotFoundException: " + e);
        }
        return sdkVer;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Looks up this app's own package with no extra flags, and the result stays 0 if the
            // lookup fails.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        }
        catch (NameNotFoundException e) {
            Logger.logInfo("exception", "NameNotFoundException: " + e);
        }
        return versionCode;
    }

    /*
    *	获取BuildNumber
     *	1.2.0.5   buildNumber = 5
    *
    */
    public static int getBuildNumber(String versionName) {
        int buildNumber = 0;
        String[] nums;

        // Only names with exactly four parts are used: "1.2.5" gives 0, and "1.2.0.x" also gives 0
        // after the parse fails.
        if (!TextUtils.isEmpty(versionName)) {
            nums = versionName.split(dotRegex);
            if (null != nums && nums.length == 4) {
                try {
                    buildNumber = Integer.parseInt(nums[3]);
                } catch (NumberFormatException ex) {
                    Logger.logInfo("AppUtils", "failed parser builder");
                }
            }
        }

        return buildNumber;
    }

    public static long getApkModifiedTime(Context context) {
        long updateTime = 0;
        PackageManager packageManager = context.getPackageManager();

        try {
            String apkDir = packageManager.getApplicationInfo(context.getPackageName(), 0).sourceDir;
            File file = new File(apkDir);
            // Milliseconds are converted to seconds. File.lastModified returns 0 for a missing
            // file, so the result is then 0.
            updateTime = file.lastModified() / 1000;
		} catch (NameNotFoundException e) {
			Logger.logException("AppUtils", e);
		} catch (Exception e) {
			//ignore
		}

		return updateTime;
	}

	/**
	 * Always returns the storage state string but logs sizes only when the storage is mounted.
	 */
	public static String logExternalStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File pathFile = Environment.getExternalStorageDirectory();
			if (pathFile != null) {
				StatFs statFs = new StatFs(pathFile.getPath());
				if (statFs != null) {
					long blocSize = statFs.getBlockSize();
					long blocCount = statFs.getBlockCount();
					long availaCount = statFs.getAvailableBlocks();
					// Sizes are in KB: 4096-byte blocks × 1000 blocks / 1024 = 4000 KB.
					Logger.logError("AppUtils", "block大小:" + blocSize + ",block数目:" + blocCount + ",总大小:" + (blocSize * blocCount / 1024) + "KB");
					Logger.logError("AppUtils", "可用的block数目：:" + availaCount + ",剩余空间:" + (availaCount * blocSize / 1024) + "KB");
				}
			}
		}
		return state;
	}

    public static String getVersionName(Context context){
        // "0" is returned if the package lookup fails.
        String versionName = "0";
        PackageManager pm;
        PackageInfo pi;

        pm = context.getPackageManager();

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (NameNotFoundException e) {
            Logger.logInfo("exception", "NameNotFoundException: " + e);
        }

        return versionName;
    }

    /*
    * 去掉版本号后面的buildNumber
     *	2.0.0.5  去掉 buildnumber = 2.0.0
    *
    */

    public static String stripBuildNumber(String versionName) {
    	String[] nums;
    	
    	if (TextUtils.isEmpty(versionName)) {
    		return "2.0.0";
    	}
    	
    	nums = versionName.split(dotRegex);
    	if (null != nums && nums.length == 4) {
    		return versionName.substring(0, versionName.lastIndexOf("."));
    	}
    	
    	return versionName;
    }
	
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
