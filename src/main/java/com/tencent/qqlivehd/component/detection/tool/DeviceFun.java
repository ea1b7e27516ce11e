/*
 * Builds a plain-text device report of Build properties, one label and value per line. The
 * overload that takes an activity adds the default display's metrics when the activity is
 * non-null.
 */
package com.tencent.qqlivehd.component.detection.tool;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceFun {
    // --------设备等信息------------
    public static String getDeviceInf() {
		// Each field is appended with a trailing newline, so the result ends in a newline.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("------设备相关信息------\n");
		stringBuilder.append("产品名 " + Build.PRODUCT + "\n");
		stringBuilder.append("品牌 " + Build.BRAND + "\n");
		stringBuilder.append("设备名 " + Build.DEVICE + "\n");
		stringBuilder.append("显示器 " + Build.DISPLAY + "\n");
		stringBuilder.append("硬件 " + Build.HARDWARE + "\n");
		stringBuilder.append("主页" + "HOST " + Build.HOST + "\n");
		stringBuilder.append("制造商 " + Build.MANUFACTURER + "\n");
		stringBuilder.append("模型 " + Build.MODEL + "\n");
		// Build.VERSION.SDK holds the API level as a string.
		stringBuilder.append("系统版本号 " + Build.VERSION.SDK
				+ "\n");
		stringBuilder.append("Release " + Build.VERSION.RELEASE + "\n");
		stringBuilder.append("用户 " + Build.USER + "\n");
		stringBuilder.append("FINGERPRINT " + Build.FINGERPRINT + "\n");
		stringBuilder.append("CPU_ABI " + Build.CPU_ABI + "\n");
		stringBuilder.append("CPU_ABI2 " + Build.CPU_ABI2 + "\n");
		stringBuilder.append("BOARD " + Build.BOARD + "\n");
		stringBuilder.append("BOOTLOADER " + Build.BOOTLOADER + "\n");
		stringBuilder.append("ID " + Build.ID + "\n");
		stringBuilder.append("RADIO " + Build.RADIO + "\n");
		stringBuilder.append("TAGS " + Build.TAGS + "\n");
		stringBuilder.append("TIME " + Build.TIME + "\n");
		stringBuilder.append("TYPE " + Build.TYPE + "\n");
		return stringBuilder.toString();
	}

	/**
	 * A null activity yields only the Build section, with no screen line.
	 */
	public static String getDeviceInf(Activity activity) {
		String resultString = getDeviceInf();
		if (null != activity) {
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			// Fills the metrics of the activity's default display; they are appended as
			// DisplayMetrics.toString prints them.
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(mDisplayMetrics);
			resultString += "\n屏幕信息： " + mDisplayMetrics.toString() + "\n";
		}
		return resultString;
	}
}
