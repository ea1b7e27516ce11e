/*
 * Fetches a shared configuration document from the dlib endpoint (auto_id 28) and turns its JSON
 * into a CommonConfig. The framework calls buildUrl to form the query and hands the reply text to
 * parseResponse, which delegates to parseConfig. parseConfig reads each top-level section
 * (disable, rules, video_definition) only when it is present, so a missing section leaves the
 * CommonConfig defaults in place.
 */
package com.tencent.qqlive.core.request;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.CommonConfig;
import com.tencent.qqlive.core.model.CommonConfig.RulesToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonConfigRequest extends CgiRequest {

    /**
     * Missing keys fall back to the optInt/optString defaults (0 and an empty string), so a token
     * is built even for an empty rule object.
     */
    private RulesToken parseRule(JSONObject jsonOuter) {
        int id = jsonOuter.optInt("c_id");
        String name = jsonOuter.optString("c_name");
        String rule = jsonOuter.optString("c_rule");
        return new RulesToken(id, name, rule);
    }

    /**
     * Null or empty text returns null before any parsing; any other text that is not a JSON object
     * makes the constructor throw JSONException to the caller.
     */
    public CommonConfig parseConfig(String response) throws JSONException {
        if (response == null || response.length() == 0) {
            return null;
        }
        CommonConfig config = new CommonConfig();
        JSONObject jsonOuter = new JSONObject(response);

        if (jsonOuter != null && jsonOuter.has("disable")) {
            // getJSONObject throws if "disable" exists but is not an object, which aborts the
            // whole parse rather than skipping that section.
            JSONObject forbidden = jsonOuter.getJSONObject("disable");
            config.setEnabled(forbidden.optBoolean("disable_startup"));
            config.setDebugMode(forbidden.optBoolean("disable_play"));
            config.setAppVersion(forbidden.optString("disable_tips"));
            config.setIntervalSeconds(forbidden.optInt("main_interval"));
        }

        if (jsonOuter != null && jsonOuter.has("rules")) {
            JSONArray jCovers = jsonOuter.getJSONArray("rules");
            int size = jCovers.length();

            for (int i = 0; i < size; i++) {
                JSONObject jo = jCovers.getJSONObject(i);
                RulesToken token = parseRule(jo);
                if (token != null) {
                    config.addRule(token);
                }
            }
        }

        if (jsonOuter != null && jsonOuter.has("video_definition")) {
            config.setExtraInfo(jsonOuter.getString("video_definition"));
        }
        return config;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseConfig(response);
    }

    @Override
    protected String buildUrl() {
        StringBuilder builder = new StringBuilder(CgiUrls.dlibUrl);
        builder.append("auto_id=" + 28);
        builder.append("&otype=json");
        builder.append("&version=10004");
        // Device query parameters always come last, after the fixed auto_id, output type and
        // version.
        builder.append(DeviceInfo.buildQueryParams());

        return builder.toString();
    }

    @Override
    public String getRequestName() {
        return "request_common_config";
    }

}
