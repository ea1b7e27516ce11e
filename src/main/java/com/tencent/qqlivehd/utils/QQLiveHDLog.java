/*
 * Holds static logging switches and a tag beside four log methods with empty bodies; calling them
 * produces no output, and nothing here reads the switches.
 */
package com.tencent.qqlivehd.utils;

/**
 * Logging 
 *
 */
public class QQLiveHDLog {
	
	public static final boolean debug = false;
	public static boolean i = true;
	public static boolean e = true;
	public static boolean d = true;
	public static boolean w = true;

	public static final boolean dialog = true;
	private static String TAG = "【tencent】";
	
	public static void info(String tag, String msg){
	}
	
	public static void error(String tag, String msg){
	}
	
	public static void debug(String tag, String msg){
	}
	
	public static void warn(String tag, String msg){
	}
}
