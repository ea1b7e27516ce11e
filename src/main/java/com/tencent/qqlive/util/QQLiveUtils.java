/*
 * Stateless static helpers: emptiness checks for strings and lists, lenient integer parsing,
 * stripping a fixed prefix from JSON responses, joining JSON arrays, and removing whitespace. The
 * only shared data is the constant tag and the timeouts array.
 */
package com.tencent.qqlive.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class QQLiveUtils {

    private final static String TAG = "QQLiveUtils";

    //每次超时时间间隔
    public static final int[] timeouts = {3000,3000,6000};


    public static boolean isEmptyString(String str) {
        return str == null || str.length() <= 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.size() <= 0;
    }

    /**
     * Null or empty input returns defaultVal without an exception. Text such as "12a" or " 12"
     * fails parseInt, which does not trim, so the failure is logged and defaultVal is returned.
     */
    public static int parseIntOr(String string, int defaultVal) {
        int val = defaultVal;
        try {
            val = isEmptyString(string) ? defaultVal : Integer.parseInt(string);
        } catch (NumberFormatException e) {
            Logger.logException(TAG, e);
        }
        return val;
    }

    /**
     * 获取系统ID
     *
     * @param context
     *            应用的context
     * @return 返回获得的ANDROID
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 除去json返回的特殊前缀
     *
     * @param json
     * @return
     */
    public static String stripPrefix(String json) {
        // Null or empty input returns null. The prefix is removed once, only at the start; any
        // other string comes back unchanged.
        final String prefix = "QZOutputJson=";
        if (!TextUtils.isEmpty(json)) {
            if (json.startsWith(prefix)) {
                json = json.substring(prefix.length());
            }
        } else {
            json = null;
        }
        return json;
    }

    /**
     * 将JSONArray中的字符转为string型并以/拼接
     * @param array JSONArray
     * @return 拼接结果
     * @throws JSONException
     */
    public static String joinArray(final JSONArray array) throws JSONException {
        // Example: ["a","b","c"] gives "a / b / c", and an empty array gives "". The else-if
        // always holds for the last index.
        String content = "";
        for (int i = 0; i < array.length(); i++) {
            if (i < array.length() - 1) {
                content += (array.getString(i) + " / ");
            } else if (i == array.length() - 1) {
                content += array.getString(i);
            }
        }
        return content;
    }

    /**
     * 始终返回null
     * @return
     */
    public static Properties getConfig() {
        return null;
    }
    public static  String removeWhitespace(final String text) {

        if (text == null) {
            return "";
        }
        // \s already covers tab, CR and LF, so every whitespace character is removed. Empty
        // matches of \s* are replaced with nothing and change no text.
        String regEx="\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.replaceAll("");
    }

}
