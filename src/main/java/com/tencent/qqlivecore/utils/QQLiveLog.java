/*
 * Keeps a logging and diagnostics API in place without doing any work: the four level methods
 * discard their arguments, v and the log and performance start/stop hooks all return NOT_SUPPORT
 * (-1), and getReleaseState always reports true.
 */
package com.tencent.qqlivecore.utils;

import java.io.File;
import java.io.IOException;

/**
 * 显示log的设置
 */

public class QQLiveLog {
	public static final boolean debug = false; //在场景调试阶段打开，发布版本前必须关闭
	public static boolean i = true;
	public static boolean e = true;
	public static boolean d = true;
	public static boolean w = true;
	public static final boolean dialog = true;
	private static final boolean RELEASE = true;
	private static final int NOT_SUPPORT = -1;

	private static String TAG = "\u3010QQ Live\u3011";

	// 日志输出已关闭，以下方法不做任何处理
	public static void i(String TAG, String msg) {
	}

	public static void e(String TAG, String msg) {
	}

	public static void d(String TAG, String msg) {
	}

	public static void w(String TAG, String msg) {
	}

	public static boolean getReleaseState() {
		return RELEASE;
	}

	/***
	 * Verbose
	 * 
	 * @param tag
	 *            调试标签名
	 * @param msg
	 *            调试信息
	 * @return NOT_SUPPORT
	 */
	public static int v(String tag, String msg) {
		return NOT_SUPPORT;
	}


	/**
	 * 开始记录log，提供测试用接口
	 */
	public static int startLog() {
		return NOT_SUPPORT;
	}

	public static int stopLog() {
		return NOT_SUPPORT;
	}

	public static int startPerformanceTest() {
		return NOT_SUPPORT;
	}

	public static int stopPerformanceTest() {
		return NOT_SUPPORT;
	}

	/**
	 * Builds a ProcessBuilder for cmd, sets the working directory only when dir is non-null, and
	 * merges stderr into stdout; any exception during setup is printed, not thrown.
	 */
	public synchronized static void executeCMD(String[] cmd, String dir) throws IOException {
		try {
			final ProcessBuilder pb = new ProcessBuilder(cmd);
			if (dir != null) {
				pb.directory(new File(dir));
			}
			pb.redirectErrorStream(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
