/*
 * Requests videos related to one cover id from the recommendation service and flattens the grouped
 * reply into a single list of ContentItem objects. parseResponse goes through parseTabList, which
 * walks each tab in "tablist" and builds its items with parseCoverInfo. Only tabs with more than
 * two items are kept. buildUrl combines the stored cid and size with the device IMEI and the
 * common device parameters.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.ItemGroup;
import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedVideoRequest extends CgiRequest {

    private String cid;
    /**
     * Number of items asked for per request; nothing shown changes it, so it stays 8.
     */
    private int size = 8;

    public RelatedVideoRequest(String cid) {
        this.cid = cid;
    }

    /**
     * 解析单个分组的cover_info列表
     */
    private static ItemGroup parseCoverInfo(JSONObject jGroup) throws JSONException {
        // The group stays empty when the tab has no "cover_info". Items are appended in array
        // order, and a tag parse error propagates as JSONException to parseTabList.
        ItemGroup group = new ItemGroup();
        if (jGroup.has("cover_info")) {
            JSONArray jCovers = jGroup.getJSONArray("cover_info");
            for (int len = jCovers.length(), i = 0; i < len; i++) {
                ContentItem item = new ContentItem();
                JSONObject jo = jCovers.getJSONObject(i);
                item.coverId = jo.optString("c_cover_id");
                item.author = jo.optString("c_director");
                item.setType(jo.optInt("c_type"));
                item.picUrl = jo.optString("c_pic");
                item.posterUrl = jo.optString("c_year");
                item.title = jo.optString("c_title");
                item.secondTitle = jo.optString("c_second_title");
                item.coverUrl = jo.optString("imdbscore");
                item.actor = jo.optString("c_score");
                item.shareUrl = jo.optString("c_timelong");
                item.viewCount = jo.optInt("c_view_count");
                item.related = HotTag.parseTagsByKey("c_imgtag", jo);
                item.rating = jo.optInt("c_payinfo_price");
                item.score = jo.optInt("c_payinfo_vipprice"); // vip
                item.episodeNumber = jo.optInt("c_pay_status");
                item.trailer = (jo.optInt("is_trailer") == 1);
                item.series = (jo.optInt("c_drm") == 1);
                item.publisher = jo.optString("c_edition");
                item.genre = jo.optString("c_brief");
                // contentType is fixed at 2 for every related item.
                item.contentType = 2;
                group.addItem(item);
            }
        }
        return group;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseTabList(response);
    }

    /**
     * 解析所有得数据
     */
    public ArrayList parseTabList(String response) throws JSONException {
        // Returns null for null or empty text, and also when "tablist" is missing, in which case
        // the reply is logged. Otherwise the returned list may still be empty.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ArrayList itemList = null;
        JSONObject jo = new JSONObject(response);
        if (jo.has("tablist")) {
            itemList = new ArrayList();
            JSONArray jGroups = jo.getJSONArray("tablist");
            for (int len = jGroups.length(), i = 0; i < len; i++) {
                JSONObject jGroup = jGroups.getJSONObject(i);
                ArrayList items = parseCoverInfo(jGroup).getItems();
                // Example: tabs holding 5, 2 and 3 covers contribute 5 and 3 items, giving 8 in
                // total; the 2-item tab is dropped.
                if (items != null && items.size() > 2) {
                    itemList.addAll(items);
                }
            }
        } else {
            Logger.logInfo("RelatedVideoRequest", "respond data is invaliad:" + response);
        }
        return itemList;
    }

    @Override
    protected String buildUrl() {
        StringBuilder sb = new StringBuilder(255);
        sb.append("cid=").append(cid);
        sb.append("&tablist=1");
        // The playright parameter carries the value of getRetryLimit() from the base request.
        sb.append("&playright=").append(getRetryLimit());
        sb.append("&size=").append(size);
        sb.append("&mta=").append(DeviceInfo.getImei());
        StringBuilder sURL = new StringBuilder(255);
        sURL.append("http://like.video-service.example/fcgi-bin/rmd_mobile?");
        sURL.append(sb).append("&otype=json");
        sURL.append(DeviceInfo.buildQueryParams());
        return sURL.toString();
    }

    @Override
    public String getRequestName() {
        return "request_related_video";
    }

}
