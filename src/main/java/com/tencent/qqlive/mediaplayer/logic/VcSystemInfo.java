/*
 * The static helpers read device, network and CPU facts from Android services, Build and files
 * under /sys or /proc. They turn missing permissions, absent services and unreadable values into 0
 * or "" instead of throwing. readUsage is the only instance method. It keeps the previous
 * /proc/stat totals in fields, so each instance measures CPU load between its own consecutive
 * calls.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qqlive.sdk.TVKSdkManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device, network and CPU facts the player reads for its strategy and its reports.
 */
public class VcSystemInfo {

	private long mLastIdle;
	private long mLastTotal;

	/** 1 wifi, 2 mobile, 0 none, otherwise 0x10000 | the connectivity type. */
	public static int getNetWorkType(Context context) {
		return TVKSdkManager.getNetworkType(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The wifi signal as a level from 0 to 4, 0 without wifi. */
	public static int getWifiNetStrength(Context context) {
		WifiInfo info = getWifiInfo(context);
		// A missing WifiManager or connection info gives 0, the same value as the weakest level.
		return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
	}

	public static long getRxBytesFromNetwork(Context context) {
		long bytes = TrafficStats.getUidRxBytes(Process.myUid());
		// TrafficStats returns a negative value when per-uid counting is unsupported, and that
		// becomes 0. The count covers this app's uid only.
		return bytes < 0 ? 0 : bytes;
	}

	/** The ARM architecture version the device runs: 8 for arm64, 7 for ARMv7, 5 for older ARM, 0 else. */
	public static int getCpuArchitecture() {
		// The first ABI is the preferred one; an empty list compares as "" and yields 0.
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		// "armeabi-v7a" must be tested before "armeabi" because it also starts with that prefix;
		// x86 and any other ABI give 0.
		if (abi.startsWith("arm64")) {
			return 8;
		} else if (abi.startsWith("armeabi-v7a")) {
			return 7;
		} else if (abi.startsWith("armeabi")) {
			return 5;
		}
		return 0;
	}

	public static String getCPUName() {
		return Build.HARDWARE;
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** In kHz, as the kernel reports it; 0 when unknown. */
	public static long getMaxCpuFreq() {
		String freq = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		try {
			// Only cpu0's maximum is read; a missing file or non-numeric text gives 0.
			return freq == null ? 0 : Long.parseLong(freq.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getDeviceIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission, getDeviceId throws SecurityException, and the method
			// then returns "", as it does for a null id.
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceMacAddr(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getOsVerInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceNameForConfigSystem() {
		return Build.MODEL;
	}

	public static String getRomInfo() {
		return Build.DISPLAY;
	}

	/** The network operator as its MCC+MNC number, 0 when there is none. */
	public static int GetNetAP(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		try {
			// For example, the operator "12345" parses to 12345; an empty operator string gives 0.
			return TextUtils.isEmpty(operator) ? 0 : Integer.parseInt(operator);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 0 for a chip the own player cannot run on, else the number of cores. */
	public static int getPlayerLevel() {
		// ARMv5 and non-ARM chips (reported as 0) fall below 6 and get 0; for example, an ARMv7
		// device with 4 cores returns 4.
		return getCpuArchitecture() < 6 ? 0 : getNumCores();
	}

	/** The share of CPU time in use since the previous call, in percent. */
	public float readUsage() {
		// Only the first, aggregate "cpu " line is read. Any other or missing content gives 0
		// without touching the saved totals.
		String line = readLine("/proc/stat");
		if (line == null || !line.startsWith("cpu ")) {
			return 0;
		}
		String[] fields = line.trim().split("\\s+");
		long total = 0;
		// Sums every numeric column after the label as the total time.
		for (int i = 1; i < fields.length; i++) {
			total += Long.parseLong(fields[i]);
		}
		// Column 4 is idle time, after user, nice and system.
		long idle = Long.parseLong(fields[4]);
		// Example: saved total 1000 and idle 800, now 1200 and 950, gives dTotal 200 and dIdle
		// 150, so 100*(200-150)/200 = 25%. The first call compares against 0 and so returns the
		// average since boot.
		long dTotal = total - mLastTotal;
		long dIdle = idle - mLastIdle;
		mLastTotal = total;
		mLastIdle = idle;
		// A zero or negative delta, as with two calls inside one tick, returns 0.
		return dTotal <= 0 ? 0 : 100f * (dTotal - dIdle) / dTotal;
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	private static String readLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			// Returns just the first line without its terminator; any failure gives null, and the
			// reader is still closed.
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
