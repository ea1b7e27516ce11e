package com.tencent.qqlive.util;

import android.os.Environment;
import android.util.Log;

import com.tencent.qqlivetv.QQLiveApplication;

public final class Logger {
	// SD卡日志存储目录
	public static final String logDir = Environment.getExternalStorageDirectory() + "/.QQLive";
	// 日志文件路径
	private static final String logFile = logDir + "/VideoClient.log";
	// 日志文件大小上限
	@SuppressWarnings("unused")
	private static long maxLogSize = 5 * 1024 * 1024;

	/**
	 * 未启用，不写入日志
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            日志内容
	 * @return 始终返回-1
	 */
	public static int logVerbose(String tag, String msg) {
		return -1;
	}

	public static int logError(String tag, String msg) {
		// Errors are written at level 40, info at level 10.
		return writeErrorLog("QQLiveLog", "[=" + tag + "=] " + msg);

	}

	/**
	 * 未启用，不写入日志
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            日志内容
	 * @return 始终返回-1
	 */
	public static int logWarn(String tag, String msg) {
		return -1;
	}

	/**
	 * 写入一条日志，包括标签和日志内容
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            日志内容
	 * @return 返回0
	 */
	public static int logInfo(String tag, String msg) {
		return writeLog("QQLiveLog", "[=" + tag + "=] " + msg);
	}

	/**
	 * 写入日志异常信息，用传入的异常输出信息作为日志内容
	 * 
	 * @param tag
	 *            标签
	 * @param ex
	 *            捕捉到的异常对象
	 * @return 返回错误码，0为成功，-1为失败
	 */
	public static int logException(String tag, Throwable ex) {
		// A null throwable returns -1 without logging; this is the only -1 path here.
		if (ex == null) {
			return -1;
		}
		return logInfo(tag, Log.getStackTraceString(ex));
	}

	/**
	 * 写入日志异常信息，用信息后捕捉到的异常的输出信息作为日志内容
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            附带的信息
	 * @param ex
	 *            捕捉到的异常对象
	 * @return 返回错误码，0为成功，-1为失败
	 */
	public static int logExceptionWithMessage(String tag, String msg, Throwable ex) {
		if (ex == null) {
			return -1;
		}
		String stackTrace = Log.getStackTraceString(ex);
		return logInfo(tag, msg + "\n" + stackTrace);
	}

	private static int writeLog(String tag, String log) {
		// Until isLogInitialize is set, messages are dropped. 0 is still returned, so callers
		// can't detect the drop.
		if (QQLiveApplication.isLogInitialize) {
			pi.Log.printMessage(null, 0, 10, tag, log);
		}
		return 0;
	}

	private static int writeErrorLog(String tag, String log) {

		if (QQLiveApplication.isLogInitialize) {
			pi.Log.printMessage(null, 0, 40, tag, log);
		}
		return 0;
	}

	public static boolean isLogEnabled() {
		// Always returns false, independent of isLogInitialize.
		return false;
	}

}
