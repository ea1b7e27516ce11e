/*
 * Requests the hot-search recommendation list (auto_id 1293) and parses it into a SearchHotFilter.
 * The result holds the server's total and one HotToken per list entry. parseResponse delegates to
 * parseHotFilter, and buildUrl adds fixed platform and version parameters before the device
 * parameters.
 */
package com.tencent.qqlive.core.request;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.SearchHotFilter;
import com.tencent.qqlive.core.model.SearchHotFilter.HotToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFilterRequest extends CgiRequest {

    /**
     * Absent keys become empty strings or 0, so a token is returned for every entry and is never
     * null.
     */
    private HotToken parseHotToken(JSONObject jsonOuter) {
        String videoname = jsonOuter.optString("videoname");
        String videoimgurl = jsonOuter.optString("videoimgurl");
        String videoid = jsonOuter.optString("videoid");
        int videocmdinfo = jsonOuter.optInt("videocmdinfo");
        return new HotToken(videoname, videoimgurl, videoid, videocmdinfo);
    }

    /**
     * A null reply returns null. A reply without a "list" array makes getJSONArray throw
     * JSONException, so no partial result is returned.
     */
    public SearchHotFilter parseHotFilter(String response) throws JSONException {
        if (response == null) {
            return null;
        }
        SearchHotFilter searchHotFilter;

        JSONObject jsonOuter = new JSONObject(response);

        int total = jsonOuter.optInt("total");

        searchHotFilter = new SearchHotFilter(total);

        JSONArray jCovers = jsonOuter.getJSONArray("list");
        int size = jCovers.length();
        // Tokens are added in array order, so their order matches the server's list.
        for (int i = 0; i < size; i++) {
            JSONObject jo = jCovers.getJSONObject(i);
            HotToken token = parseHotToken(jo);
            if (token != null) {
                searchHotFilter.addToken(token);
            }
        }
        return searchHotFilter;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseHotFilter(response);
    }

    @Override
    protected String buildUrl() {
        StringBuilder builder = new StringBuilder(CgiUrls.dlibUrl);
        builder.append("auto_id=" + 1293);
        builder.append("&otype=json");
        builder.append("&plat=10");
        builder.append("&ver=20500");
        builder.append(DeviceInfo.buildQueryParams());
        return builder.toString();
    }

    @Override
    public String getRequestName() {
        return "request_recommend_filter";
    }

}
