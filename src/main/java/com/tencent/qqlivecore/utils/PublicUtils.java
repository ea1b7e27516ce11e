/*
 * Gathers static helpers: storage and network state checks, an available-memory reading, a typed
 * wrapper around one private SharedPreferences file, a timestamp formatter, and received-traffic
 * counting that prefers TrafficStats and falls back to the app's own CGI byte count. The
 * preferences handle is created lazily by whichever read or write call comes first and is then
 * reused by both.
 */
package com.tencent.qqlivecore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Environment;

import com.tencent.qqlivecore.protocol.Command;
import com.tencent.qqlivecore.protocol.DataResponse;
import com.tencent.qqlivecore.protocol.INotifiableController;
import com.tencent.qqlivecore.protocol.INotifiableManager;
import com.tencent.qqlivecore.protocol.TencentVideo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicUtils {
	/**
	 * Shared by read and write; the Context passed to the first call opens it, and later Contexts
	 * are ignored.
	 */
	private static SharedPreferences sp;
	private static final String SP_KEY = "com.tencent.qqlivecore";

	/**
	 * Checks only that the card is mounted, not that it is writable.
	 */
	public static boolean isSDCardAviliable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 返回当前系统的可用内存(MBytes)
	 */
	public static long getRAMAvaiMemory(ContextWrapper ctxtWrapper) {
		ActivityManager mActivityManager = (ActivityManager) ctxtWrapper.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		// Integer division to whole megabytes: 1610612736 available bytes give 1536, and any
		// remainder below 1 MB is dropped.
		return mi.availMem / (1024 * 1024);
	}

	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext().getSystemService(
		    Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The preference type is picked from defValue's runtime type, e.g. an Integer 0 reads with
	 * getInt; a null or unsupported defValue is returned unchanged. SharedPreferences throws
	 * ClassCastException if the key holds a different type.
	 */
	public static Object readDataFromSharedPreference(Context mContext, String key, Object defValue) {
		if (null == sp) {
			initSharedPreference(mContext);
		}
		if (defValue instanceof Boolean) {
			defValue = sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			defValue = sp.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Integer) {
			defValue = sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			defValue = sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof String) {
			defValue = sp.getString(key, defValue.toString());
		} else {
			QQLiveLog.e("publicUtils", "sp value:" + defValue);
		}
		return defValue;
	}
	public static void writeDataToSharedPreference(Context mContext, String key, Object value) {
		if (null == sp) {
			initSharedPreference(mContext);
		}
		SharedPreferences.Editor mEditor = sp.edit();
		// A null value writes nothing; an unsupported type still commits an editor with no
		// changes.
		if (value != null) {
			if (value instanceof Boolean) {
				mEditor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				mEditor.putFloat(key, (Float) value);
			} else if (value instanceof Integer) {
				mEditor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				mEditor.putLong(key, (Long) value);
			} else if (value instanceof String) {
				mEditor.putString(key, value.toString());
			}

			mEditor.commit();
		}
	}

	private static void initSharedPreference(Context mContext) {
		sp = mContext.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * 获取当前系统时间
	 */
	public static String getCurrentDateTime() {
		// A new formatter is made per call, since SimpleDateFormat instances are not safe to share
		// across threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	private static long getTotalRxBytes() {
		//创建一个空的controller
		INotifiableController controller = new INotifiableController() {

			@Override
			public void onWrongConnectionState(int code, INotifiableManager manager,
				Command<?> command) {

			}

			@Override
			public void onMessage(String text) {

			}

			@Override
			public void onError(int code, String description, INotifiableManager manager) {

			}

			@Override
			public void runOnUI(DataResponse<?> response) {

			}
		};
		//获取基本cgi的管理类并读取其统计的接收字节数
		return TencentVideo.getVideoManager(controller).syncFetchReceivedBytes();
	}

	/**
	 * 获取TrafficStats上报的Rx
	 * @return 有的手机不支持TrafficStats类，不支持时由QQVideo APP自行统计
	 */

	public static long getRxBytesFromNetwork(Context context) {
		long ret = -1;
		try {
			// Probes for TrafficStats through the class loader; if the class is absent, the app's
			// own count is returned.
			ClassLoader cl = context.getClassLoader();
			cl.loadClass("android.net.TrafficStats");
		} catch (ClassNotFoundException e) {
			QQLiveLog.e("getRxBytesFromNetwork", "not surport TrafficStats");
			return getTotalRxBytes();
		}
		if (ret == -1) {
			ret = TrafficStats.getTotalRxBytes();
		}
		// TrafficStats.UNSUPPORTED also falls back to the app's own count.
		if (ret == TrafficStats.UNSUPPORTED) {
			ret = getTotalRxBytes();
		}
		return ret;

	}

}
