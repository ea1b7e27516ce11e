/*
 * Turns a uri string shaped scheme:rest?key=value&... into a JumpRequest bound to the given
 * activity, and returns null when the string is null or not so shaped. The action and
 * demandversion keys, in any letter case, fill their own fields, and every other pair goes into
 * the request's parameter map.
 */
package com.tencent.qqlivetv.open;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.qqlive.util.Logger;

public class JumpParser {

    /**
     * 解析跳转 uri，取出 scheme、action 及其他参数
     */
    public static JumpRequest parse(Activity activity, String uriString) {

        Logger.logVerbose("JumpParser", uriString);

        JumpRequest request = null;
        if (uriString != null) {
            // Exactly one '?' with text after it is required, because split drops a trailing empty
            // part; any other shape returns null.
            String[] comps = uriString.split("\\?");
            if (comps.length == 2) {
                String condString = comps[0];
                String queryString = comps[1];

                String[] schemeCond = condString.split(":");
                if (schemeCond.length == 2) {
                    request = new JumpRequest(activity);
                    request.scheme = schemeCond[0];
                    request.url = uriString;
                } else {
                    return request;
                }

                String[] params = queryString.split("&");
                int index = 0;
                for (int i = 0; i < params.length; i++) {
                    if (!TextUtils.isEmpty(params[i])) {
                        index = params[i].indexOf("=");
                        // The key is the non-empty text before the first '=' and the value is
                        // everything after it, so "a=b=c" gives key "a" and value "b=c".
                        if (index > 0 && index < params[i].length()) {
                            String key = params[i].substring(0, index);
                            String value = params[i].substring(index + 1, params[i].length());

                            // Pairs with an empty value are dropped, and a repeated key keeps its
                            // last value.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                if (key.equalsIgnoreCase("action")) {
                                    request.action = value;
                                } else if (key.equalsIgnoreCase("demandversion")) {
                                    request.demandVersion = value;
                                } else {
                                    request.putParam(key, value);
                                }
                            }
                        }
                    }
                }
            }
        }

        return request;
    }
}
