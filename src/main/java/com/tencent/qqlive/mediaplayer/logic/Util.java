/*
 * Static helpers for string emptiness, lenient int parsing, an external-storage check, caller
 * stack-frame lookup, and error logging that joins a message with a stack trace before passing it
 * to pi.Log.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

public class Util {
	
	private static final String TAG = "Util";


	public static boolean isEmpty(String str) {
		return (null == str || str.length() <= 0);
	}

	/**
	 * Null or empty input returns the default without parsing. For example, "12" gives 12, while
	 * "1x" logs the exception and returns the default.
	 */
	public static int optInt(String string, int defaultValue) {
		try {
			if (!isEmpty(string)) {
				defaultValue = Integer.parseInt(string);
			}
		} catch (NumberFormatException e) {
			Util.e(TAG, e);
		}
		return defaultValue;
	}

	/**
	 * 检查外部存储SD卡状态
	 * @return
	 */
	public static boolean isExtStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite());
	}

	public static int LINE_NO() {
		// A fixed frame index is read, so the reported frame depends on call depth; calling this
		// through another helper shifts which frame is reported.
		return Thread.currentThread().getStackTrace()[2].getLineNumber();
	}


	public static String FILE_NAME() {
		return Thread.currentThread().getStackTrace()[2].getFileName();
	}

	public static int e(String tag, Throwable tr) {
		return e(tag, tr, "");
	}

	/**
	 * The message, if any, comes first, followed by a newline and then the stack trace. A null
	 * Throwable logs just the message, and the method always returns 0.
	 */
	public static int e(String tag, Throwable tr, String msg) {
		String errMsg = "";
		if (!TextUtils.isEmpty(msg)) {
			errMsg += msg + "\n";
		}
		if (null != tr) {
			errMsg += Log.getStackTraceString(tr);
		}
		pi.Log.printMessage(null, 0, 10, tag, errMsg);
		return 0;
	}

}
