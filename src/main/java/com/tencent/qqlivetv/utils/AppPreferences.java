/*
 * Static accessors over the app's default SharedPreferences: each getter reads one key and falls
 * back to a literal or a string resource, and the savers write the chosen definition key and
 * server-supplied rule tokens. The config path runs fetchConfig, then ConfigCallback.onSuccess,
 * then applyConfigAsync, then CommonConfigTask in the background, which calls saveRulesTokens.
 * Rule names are written as preference keys in the same store, so a loaded rule can replace any
 * value read here, such as video_definition or feedback_policy.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tencent.qqlive.core.model.CommonConfig;
import com.tencent.qqlive.core.model.CommonConfig.RulesToken;
import com.tencent.qqlive.core.request.CommonConfigRequest;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.AppServices;
import com.tencent.qqlivetv.QQLiveApplication;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppPreferences {

	/**
	 * Gets the current log level value.
	 * 
	 * @param context The context
	 * @return The log level.
	 */
	public static int getLogLevelValue(Context context) {
		// Starts at the "info" value, so an unknown or misspelled level name yields 40. Larger
		// numbers mean more verbose output: verbose 60, debug 50, info 40, warn 20, error 10.
		int logLevel = 40;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Names are compared case-sensitively, so a stored "Debug" matches nothing and stays at
		// 40.
		String levelName = prefs.getString("Log_level", "info");
		if ("verbose".equals(levelName)) {
			logLevel = 60;
		} else if("debug".equals(levelName)) {
			logLevel = 50;
		} else if("info".equals(levelName)) {
			logLevel = 40;
		} else if("warn".equals(levelName)) {
			logLevel = 20;
		} else if("error".equals(levelName)) {
			logLevel = 10;
		}
		
		return logLevel;
	}
	
	public static String getSearchUserGuide(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The resource fallback is looked up on every call, even when the key is stored.
		return prefs.getString("search_user_guide", context.getString(R.string.search_user_guide));
	}

	/**
	 * Gets the video definition names and values pairs, i.e. { "fhd-蓝光 1080P", "shd-超清 720P", "hd-高清 360P", "hd540P-高清 540P", "sd-标清 270P" }.
	 * <p>
	 * The pair follows the {@code key-value} format, thus it can be split by "-" to get the
	 * key and value respectively.
	 * </p>
	 * 
	 * If the stored value cannot be parsed, it is reset to the default pairs.
	 * 
	 * @param context The context
	 * @return The pairs of definition names and values
	 */
	public static Map getVideoDefinitions(Context context) {
		Map defMap;
		try {
			// This literal is only the fallback; parseDefinitions prefers any stored
			// "video_definition" value.
			String defString = "fhd-蓝光 1080P|shd-超清 720P|hd-高清 360P|hd540P-高清 540P|sd-标清 270P";
			defMap = parseDefinitions(context, defString);
		} catch (Exception ex) {
			// A stored value that fails to parse is replaced by the default and committed first,
			// so the second parse below reads the default.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("video_definition", "fhd-蓝光 1080P|shd-超清 720P|hd-高清 360P|hd540P-高清 540P|sd-标清 270P");
			editor.commit();

			String defString = "fhd-蓝光 1080P|shd-超清 720P|hd-高清 360P|hd540P-高清 540P|sd-标清 270P";
			defMap = parseDefinitions(context, defString);
			Logger.logInfo("exception", "Exception: " + ex);
		}
		return defMap;
	}
	
	private static Map parseDefinitions(Context context, String defaultValue) {
		// A LinkedHashMap keeps the stored pair order, e.g. fhd first. A repeated key takes the
		// later value but keeps its first position.
		Map defMap = new LinkedHashMap();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defString = prefs.getString("video_definition", defaultValue);
        final String itemSplit = "\\|";
        // The pipe is escaped because split takes a regex. Empty segments, as in "a-b||c-d", are
        // skipped by the check below.
        String[] defPairs = defString.split(itemSplit);
        for (int i = 0; i < defPairs.length; i++) {
        	String defPair = defPairs[i];
        	if (!TextUtils.isEmpty(defPair)) {
	        	// Splits on every "-": "hd540P-高清 540P" gives key "hd540P" and value "高清 540P",
	        	// and parts after the second are dropped. A pair with no "-" throws
	        	// ArrayIndexOutOfBoundsException, which getVideoDefinitions handles.
	        	String[] items = defPair.split("-");
	        	defMap.put(items[0], items[1]);
        	}
        }
        return defMap;
	}
	
	public static void fetchConfig() {
		CommonConfigRequest request = new CommonConfigRequest();
		// Returns at once; the loaded config arrives later through ConfigCallback.onSuccess.
		AppServices.getAppEngine().load(request, new ConfigCallback());
	}
	
	static void applyConfigAsync(CommonConfig commonConfig) {
        // Runs the preference writes on the AsyncTask's background thread rather than the
        // caller's.
        new CommonConfigTask().execute(commonConfig);
	}
	
	public static boolean saveVideoDefinition(Context context, String defKey) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Read back by getVideoDefinitionKey. commit writes synchronously and reports whether it
		// succeeded.
		editor.putString("video_definition_key", defKey);
		return editor.commit();
	}

	public static String getUpgradeFailDesc1(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("upgrade_fail_desc1", context.getString(R.string.upgrade_fail_desc1));		
	}

	/**
	 * Requires config.rules to be non-null. All pairs go through one editor and one commit, and
	 * the commit result is returned so CommonConfigTask can retry.
	 */
	static boolean saveRulesTokens(CommonConfig config) {
		Context appContext = QQLiveApplication.getAppContext();
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		for (RulesToken rule: config.rules) {
			editor.putString(rule.ruleName, rule.ruleValue);
		}
		return editor.commit();
	}

	public static String getUpgradeFailDesc2(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("upgrade_fail_desc2", context.getString(R.string.upgrade_fail_desc2));		
	}
	
	/**
	 * Get the video definition key name, i.e. {@code shd}.
	 * 
	 * @param context The context
	 * @return The video definition key value
	 */
	public static String getVideoDefinitionKey(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// "shd" applies until saveVideoDefinition stores a key.
		return prefs.getString("video_definition_key", "shd");
	}

	public static String getFeedbackPolicy(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is a pipe-separated list of choices, the same separator used for video
		// definitions.
		return prefs.getString("feedback_policy", "程序崩溃了|观看时出错|操作不流畅|我也说不清");		
	}

	public static String getFeedbackQq(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("feedback_qq", "123456789");		
	}

	public static String getFeedbackQrcode(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("feedback_qrcode", "http://images.example/support/supportcode.png");		
	}
}
