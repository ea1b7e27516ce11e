/*
 * Requests the filter groups for one channel and parses them into a ChannelFilter. The constructor
 * maps the channel list id to its index id. buildUrl sends that id as auto_id, with a version
 * chosen from it, and parseResponse reads each known group array into filter items.
 */
package com.tencent.qqlive.core.request;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.ChannelFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFilterRequest extends CgiRequest {

    private int channelId;

    public ChannelFilterRequest(String autoId) {
        // Integer.valueOf throws NumberFormatException for a non-numeric id, and an id missing
        // from the table becomes 0; for example, "15" gives 5.
        this.channelId = toInternalId(Integer.valueOf(autoId));
    }

    // Maps a channel list id to its index id; 0 if unknown.
    private int toInternalId(int id) {
        switch (id) {
            case 14:
                return 4;
            case 15:
                return 5;
            case 16:
                return 6;
            case 17:
                return 7;
            case 18:
                return 8;
            case 21:
                return 11;
            case 22:
                return 12;
            case 23:
                return 13;
            case 37:
                return 36;
            case 39:
                return 38;
            case 41:
                return 40;
            case 43:
                return 42;
            case 48:
                return 47;
            case 50:
                return 49;
            case 52:
                return 51;
            case 54:
                return 53;
            case 57:
                return 56;
            case 61:
                return 60;
            case 64:
                return 63;
            case 67:
                return 66;
            case 69:
                return 68;
            case 75:
                return 74;
            default:
                return 0;
        }
    }

    /**
     * Called with the mapped index id: 5 gives "10004", 40 gives "20600", 53 gives "30100", and
     * any id not listed, including 0, gives "20500".
     */
    private String getVersionCode(int itemId) {
        int versionCode;
        switch (itemId) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 14:
            case 15:
            case 16:
            case 17:
            case 47:
            case 48:
            case 51:
            case 52:
            case 56:
            case 57:
            case 63:
            case 74:
            case 75:
                versionCode = 10004;
                break;
            case 40:
            case 60:
                versionCode = 20600;
                break;
            case 53:
            case 54:
                versionCode = 30100;
                break;
            default:
                versionCode = 20500;
                break;
        }
        return String.valueOf(versionCode);
    }

    public static void parseFilterGroup(ChannelFilter filter, String group, JSONObject jobj) throws JSONException {
        // getJSONArray throws JSONException when the group is not an array, which turns the whole
        // parse into a ParseError. Items are added in array order, and missing keys read as empty
        // text or 0.
        JSONArray typeList = jobj.getJSONArray(group);
        int size = typeList.length();
        for (int i = 0; i < size; i++) {
            ChannelFilter.FilterItem item = new ChannelFilter.FilterItem();
            item.setItemName(typeList.getJSONObject(i).optString("c_subtype"));
            item.setItemId(typeList.getJSONObject(i).optInt("c_value"));
            item.setItemValue(typeList.getJSONObject(i).optString("c_param"));
            item.setItemType(typeList.getJSONObject(i).optString("c_url"));
            filter.addFilter(group, item);
        }
    }

    public ChannelFilter parseFilter(String json) throws JSONException {
        // null returns null, which the base class turns into a ParseError; a JSON object with none
        // of the six groups gives an empty filter.
        if (json == null) {
            return null;
        }
        JSONObject jobj = new JSONObject(json);
        ChannelFilter filter = new ChannelFilter();
        // Groups are read in this fixed order, and absent ones are skipped.
        if (jobj.has("type")) {
            parseFilterGroup(filter, "type", jobj);
        }
        if (jobj.has("column")) {
            parseFilterGroup(filter, "column", jobj);
        }
        if (jobj.has("genre")) {
            parseFilterGroup(filter, "genre", jobj);
        }
        if (jobj.has("area")) {
            parseFilterGroup(filter, "area", jobj);
        }
        if (jobj.has("year")) {
            parseFilterGroup(filter, "year", jobj);
        }
        if (jobj.has("trailer")) {
            parseFilterGroup(filter, "trailer", jobj);
        }
        return filter;
    }

    @Override
    public Object parseResponse(String str) throws JSONException {
        return parseFilter(str);
    }

    @Override
    protected String buildUrl() {
        StringBuilder urlBuilder = new StringBuilder(CgiUrls.dlibUrl);
        // For list id "15", the query begins auto_id=5&otype=json&version=10004, followed by the
        // device parameters.
        urlBuilder.append("auto_id=" + this.channelId).append("&otype=json").append("&version=" + getVersionCode(this.channelId)).append(DeviceInfo.buildQueryParams());
        return urlBuilder.toString();
    }

    @Override
    public String getRequestName() {
        return "request_channel_filter";
    }
}
