/*
 * Requests the channel list and parses its tv_channel array into Channel objects, one per element
 * and in order. getDefaultChannels supplies a fixed list of eight channels built without any
 * request. buildUrl uses a fixed auto_id and version. A body without tv_channel parses to null,
 * which the base class reports as a ParseError.
 */
package com.tencent.qqlive.core.request;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.Channel;
import com.tencent.qqlive.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListRequest extends CgiRequest {

    public static ArrayList getDefaultChannels() {
        // Each default pairs its channelId with the indexId that ChannelFilterRequest maps it to
        // (15 to 5, 48 to 47 and so on), so the two tables must change together; all eight use
        // versionIndex 10003.
        ArrayList defaultList = new ArrayList();
        Channel tvSeries = new Channel();
        tvSeries.channelId = "15";
        tvSeries.name = "电视剧";
        tvSeries.indexId = 5;
        tvSeries.engName = "tv";
        tvSeries.videoType = 0;
        tvSeries.typeCode = 2;
        tvSeries.versionIndex = 10003;
        tvSeries.ztid = "100113";
        defaultList.add(tvSeries);
        Channel usTv = new Channel();
        usTv.channelId = "48";
        usTv.name = "美剧";
        usTv.indexId = 47;
        usTv.engName = "ustv";
        usTv.videoType = 0;
        usTv.typeCode = 2;
        usTv.versionIndex = 10003;
        usTv.ztid = "100110";
        defaultList.add(usTv);
        Channel ukTv = new Channel();
        ukTv.channelId = "57";
        ukTv.name = "英剧";
        ukTv.indexId = 56;
        ukTv.engName = "ustv";
        ukTv.videoType = 0;
        ukTv.typeCode = 2;
        ukTv.versionIndex = 10003;
        ukTv.ztid = "100106";
        defaultList.add(ukTv);
        Channel koreaTv = new Channel();
        koreaTv.channelId = "75";
        koreaTv.name = "韩剧";
        koreaTv.indexId = 74;
        koreaTv.engName = "krtv";
        koreaTv.videoType = 0;
        koreaTv.typeCode = 2;
        koreaTv.versionIndex = 10003;
        koreaTv.ztid = "100124";
        defaultList.add(koreaTv);
        Channel movie = new Channel();
        movie.channelId = "14";
        movie.name = "电影";
        movie.indexId = 4;
        movie.engName = "movie";
        movie.videoType = 0;
        movie.typeCode = 1;
        movie.versionIndex = 10003;
        movie.ztid = "100141";
        defaultList.add(movie);
        Channel variety = new Channel();
        variety.channelId = "17";
        variety.name = "综艺";
        variety.indexId = 7;
        variety.engName = "variety";
        variety.videoType = 0;
        variety.typeCode = 4;
        variety.versionIndex = 10003;
        variety.ztid = "100110";
        defaultList.add(variety);
        Channel animation = new Channel();
        animation.channelId = "16";
        animation.name = "动漫";
        animation.indexId = 6;
        animation.engName = "cartoon";
        animation.videoType = 0;
        animation.typeCode = 3;
        animation.versionIndex = 10003;
        animation.ztid = "100119";
        defaultList.add(animation);
        Channel documentary = new Channel();
        documentary.channelId = "52";
        documentary.name = "纪录片";
        documentary.indexId = 51;
        documentary.engName = "doc_cover";
        documentary.videoType = 0;
        documentary.typeCode = 20;
        documentary.versionIndex = 10003;
        documentary.ztid = "100105";
        defaultList.add(documentary);
        return defaultList;
    }

    @Override
    public Object parseResponse(String responseStr) throws JSONException {
        // Delegates to parseChannels, so a null result becomes a ParseError in CgiRequest.
        return parseChannels(responseStr);
    }

    public ArrayList parseChannels(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject jobject = new JSONObject(json);
        // Without tv_channel, the body is logged and null is returned; an empty array still gives
        // an empty list.
        if (jobject.has("tv_channel")) {
            ArrayList dataList = new ArrayList();
            JSONArray jsonArray = jobject.getJSONArray("tv_channel");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                Channel channel = new Channel();
                // Missing keys read as empty text through optString and as 0 through optInt, so a
                // partial entry still yields a Channel.
                channel.channelId = jsonObj.optString("c_list_id");
                channel.name = jsonObj.optString("c_name");
                channel.indexId = jsonObj.optInt("c_index_id");
                channel.engName = jsonObj.optString("c_eng_name");
                channel.smallPic = jsonObj.optString("c_small_pic");
                channel.bigPic = jsonObj.optString("c_big_pic");
                channel.title = jsonObj.optString("c_show_name");
                // The c_type text picks videoType 0, 1 or 2 by matching one of three fixed
                // strings; any other text leaves videoType as the Channel was constructed.
                if ("长视频".equals(jsonObj.optString("c_type"))) {
                    channel.videoType = 0;
                } else if ("短视频".equals(jsonObj.optString("c_type"))) {
                    channel.videoType = 1;
                } else if ("直播".equals(jsonObj.optString("c_type"))) {
                    channel.videoType = 2;
                }
                channel.typeCode = jsonObj.optInt("c_type_code");
                channel.versionIndex = jsonObj.optInt("c_version_index");
                channel.versionList = jsonObj.optInt("c_version_list");
                channel.sortList = jsonObj.optString("c_sort_list");
                channel.listParam = jsonObj.optString("c_list_param");
                // Any nonzero c_hide marks the channel hidden; a missing key reads as 0, so the
                // channel stays visible.
                channel.hidden = jsonObj.optInt("c_hide") != 0;
                channel.ztid = jsonObj.optString("ztid");
                dataList.add(channel);
            }
            return dataList;
        }
        Logger.logInfo("ChannelRequest", "respond data is invaliad:" + json);
        return null;
    }

    @Override
    protected String buildUrl() {
        StringBuilder urlBuilder = new StringBuilder(CgiUrls.dlibUrl);
        // The list is always requested with auto_id 1175 and version 10004, followed by the device
        // parameters from DeviceInfo.buildQueryParams.
        urlBuilder.append("auto_id=").append(1175).append("&otype=json").append("&version=10004").append(DeviceInfo.buildQueryParams());
        return urlBuilder.toString();
    }

    @Override
    public String getRequestName() {
        // This name appears in ErrorListener's log line when the request fails.
        return "requst_channel_list";
    }
}
