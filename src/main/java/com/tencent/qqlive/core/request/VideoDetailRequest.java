/*
 * Builds the detail request URL for a cover id or a video id and turns the JSON answer into a
 * detail model. parseJson picks the reader. An answer whose columnid is neither empty nor "0" goes
 * to parseColumnDetail and yields a SectionItem; every other answer goes to parseVideoDetail and
 * yields a VideoCollection. Both readers copy the same header keys, build one Video per entry of
 * "videos", take the first video's vid and parse image tags. The column reader also turns the
 * "rely2"/"positive" lists into SubItems. parseResponse, the CgiRequest override, simply forwards
 * to parseJson.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.BaseItem;
import com.tencent.qqlive.core.model.DetailItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.SectionItem;
import com.tencent.qqlive.core.model.SubItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.core.model.VideoCollection;
import com.tencent.qqlive.util.ImageSelector;
import com.tencent.qqlive.util.Logger;
import com.tencent.qqlive.util.QQLiveUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailRequest extends CgiRequest
{
    private static String TAG = "VideoDetailRequest";
    private String coverId;
    private String videoId;

    /**
     * Either id may be null or empty; buildUrl uses coverId when both are set.
     */
    public VideoDetailRequest(String coverId, String videoId)
    {
        this.coverId = coverId;
        this.videoId = videoId;
    }

    /**
     * getJSONArray on "actor", "dctor" and "subtype", and getString on "year", throw JSONException
     * when the key is missing, which ends the whole parse. The other keys fall back to "" or 0
     * through the opt calls.
     */
    private VideoCollection parseVideoDetail(JSONObject json) throws JSONException {
        VideoCollection video = new VideoCollection();
        video.star = QQLiveUtils.joinArray(json.getJSONArray("actor"));
        video.brief = json.optString("area");
        video.director = QQLiveUtils.joinArray(json.getJSONArray("dctor"));
        video.description = QQLiveUtils.removeWhitespace(json.optString("desc"));
        video.release = json.optString("ed");
        video.id = json.optString("id");
        // The cover id is the item's name, the cid the play history, the follow list and the
        // detail screen key on.
        video.name = video.id;
        video.logo = json.optString("pic_324_454");
        // The vertical poster, read as the badge by the detail headers and the follow list.
        video.badge = video.logo;
        video.image = ImageSelector.getPicUrl(json, '_');
        video.imageUrl = video.image;
        video.totalSet = json.optInt("paystatus");
        video.charge = json.optInt("singleprice");
        video.chargeFree = json.optInt("vipprice");
        video.score = json.optString("score");
        video.title = json.optString("stt");
        video.link = json.optString("tt");
        video.position = json.optInt("typeid");
        video.time = json.getString("year");
        video.episode = json.optString("imdbscore");
        video.updateTime = json.optString("ep_update");
        video.duration = json.optString("timelong");
        video.dailyUpdate = json.optString("ep_num");
        video.clos = QQLiveUtils.joinArray(json.getJSONArray("subtype"));
        video.flag = json.optString("spic");
        // Any non-zero "stv" marks the item finished; a missing key reads as 0, so false.
        video.finished = json.optInt("stv") != 0;
        if (json.has("videos")) {
            JSONArray videoObjArray = json.getJSONArray("videos");
            for (int i = 0; i < videoObjArray.length(); i++) {
                Video sub = new Video();
                // Each getJSONObject(i) call throws JSONException if entry i is not an object.
                sub.category = videoObjArray.getJSONObject(i).optString("start");
                sub.director = videoObjArray.getJSONObject(i).optString("end");
                // As the player and the detail screen read a Video: title is the video id, link its
                // short label, which the player appends to the series title.
                sub.link = videoObjArray.getJSONObject(i).optString("secondtitle");
                sub.vid = videoObjArray.getJSONObject(i).optString("vid");
                sub.title = sub.vid;
                sub.name = videoObjArray.getJSONObject(i).optString("secondtitle");
                // Same non-zero rule as "stv": a missing "trailor" means not a trailer.
                sub.trailer = videoObjArray.getJSONObject(i).optInt("trailor") != 0;
                video.addVideo(sub);
            }
        }

        // The first video's vid becomes the item's vid. It also stands in for the name when "id"
        // was empty or missing: id "" with first vid "v1" gives name "v1".
        if (video.videos != null && video.videos.size() > 0) {
            video.vid = video.videos.get(0).vid;
            if (TextUtils.isEmpty(video.name)) {
                video.name = video.vid;
            }
        }

        // A bad tag object is logged and skipped, leaving related unset, while the rest of the
        // parse still returns.
        if (json.has("imgtag")) {
            try {
                video.related = HotTag.parseTags(json.getJSONObject("imgtag"));
            }
            catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        return video;
    }

    /**
     * Reads the same keys as parseVideoDetail, except that "year" is optional here and the
     * description comes from "columndesc". columnid and columnname are also kept, for the rely
     * items built below.
     */
    private SectionItem parseColumnDetail(JSONObject json) throws JSONException
    {
        SectionItem section = new SectionItem();
        section.star = QQLiveUtils.joinArray(json.getJSONArray("actor"));
        section.brief = json.optString("area");
        section.director = QQLiveUtils.joinArray(json.getJSONArray("dctor"));
        section.description = QQLiveUtils.removeWhitespace(json.optString("columndesc"));
        section.id = json.optString("id");
        section.name = section.id;
        section.logo = json.optString("pic_324_454");
        section.badge = section.logo;
        section.image = ImageSelector.getPicUrl(json, '_');
        section.imageUrl = section.image;
        section.totalSet = json.optInt("paystatus");
        section.charge = json.optInt("singleprice");
        section.chargeFree = json.optInt("vipprice");
        section.score = json.optString("score");
        section.title = json.optString("stt");
        section.link = json.optString("tt");
        section.position = json.optInt("typeid");
        section.time = json.optString("year");
        section.episode = json.optString("imdbscore");
        section.columnid = json.optString("columnid");
        section.duration = json.optString("timelong");
        section.release = json.optString("ed");
        section.content = json.optString("columnname");
        section.clos = QQLiveUtils.joinArray(json.getJSONArray("subtype"));
        section.flag = json.optString("spic");
        section.finished = json.optInt("stv") != 0;
        if (json.has("videos")) {
            JSONArray videoObjArray = json.getJSONArray("videos");
            for (int i = 0; i < videoObjArray.length(); i++) {
                Video sub = new Video();
                sub.category = videoObjArray.getJSONObject(i).optString("start");
                sub.director = videoObjArray.getJSONObject(i).optString("end");
                // As the player and the detail screen read a Video: title is the video id, link its
                // short label, which the player appends to the series title.
                sub.link = videoObjArray.getJSONObject(i).optString("secondtitle");
                sub.vid = videoObjArray.getJSONObject(i).optString("vid");
                sub.title = sub.vid;
                sub.name = videoObjArray.getJSONObject(i).optString("secondtitle");
                sub.trailer = videoObjArray.getJSONObject(i).optInt("trailor") != 0;
                section.addVideo(sub);
            }
        }
        if (section.videos != null && section.videos.size() > 0) {
            section.vid = section.videos.get(0).vid;
            if (TextUtils.isEmpty(section.name)) {
                section.name = section.vid;
            }
        }
        // Both the outer list and each inner list are walked from the end. For example, positive
        // [{"a":["x","y"]},{"b":["z"]}] adds sub items in the order b/z, a/y, a/x. Each entry's
        // first key names its list and becomes the sub item's url.
        if (json.has("rely2") && json.getJSONObject("rely2").has("positive")) {
            JSONArray jsonArray = json.getJSONObject("rely2").getJSONArray("positive");

            for (int j = jsonArray.length() - 1; j >= 0; j--) {
                String first = firstKey(jsonArray.getJSONObject(j));
                if (!TextUtils.isEmpty(first) && jsonArray.getJSONObject(j).has(first)) {
                    addRelyItems(section, jsonArray.getJSONObject(j).getJSONArray(first), first);
                }
            }
        }
        if (json.has("imgtag")) {
            try {
                JSONObject taggetObj = json.getJSONObject("imgtag");
                // Tags under an "aphone" sub-object are used when present; otherwise the whole
                // imgtag object is parsed.
                if (taggetObj.has("aphone"))
                    section.related = HotTag.parseTags(taggetObj.getJSONObject("aphone"));
                else {
                    section.related = HotTag.parseTags(taggetObj);
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        return section;
    }

    // Returns the first non-null key of the object, or null if it has none.
    private String firstKey(JSONObject jsonObject) {
        String key = null;
        if (jsonObject != null) {
            Iterator iter = jsonObject.keys();
            while (iter.hasNext()) {
                key = iter.next().toString();
                // The first key the iterator yields ends the loop.
                if (key != null)
                    break;
            }
        }
        return key;
    }

    /**
     * Each sub item copies the section's id, columnname and columnid into title, content and logo.
     * It takes one string of the list as brief and the list's key as url.
     */
    private static void addRelyItems(SectionItem section, JSONArray items, String type) throws JSONException
    {
        if (items != null) {
            SubItem item;
            // Counts down from length to 1 and reads index i - 1, so the items are added last
            // first.
            for (int i = items.length(); i > 0; i--) {
                item = new SubItem();
                item.title = section.id;
                item.content = section.content;
                item.logo = section.columnid;
                item.brief = items.getString(i - 1);
                item.url = type;
                section.addSubItem(item);
            }
        }
    }

    /**
     * Returns null for empty input, or when neither coverId nor videoId is set. A video id's
     * answer is read the same way as a cover id's.
     */
    public BaseItem parseJson(String json) throws JSONException
    {
        DetailItem item = null;
        // Empty input skips parsing and returns null; otherwise a malformed string throws
        // JSONException from the JSONObject constructor before the id check.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            if (((this.coverId != null) && (this.coverId.length() != 0))
                    || ((this.videoId != null) && (this.videoId.length() != 0)))
            {
                if (jsonObject.has("columnid")) {
                    String columnid = jsonObject.getString("columnid"); 
                    // Example: columnid "0" or "" goes to the video reader and "123" to the column
                    // reader; a missing columnid also goes to the video reader.
                    if((TextUtils.isEmpty(columnid))||(columnid.equalsIgnoreCase("0"))){						    
                        item = parseVideoDetail(jsonObject);    	                     	            
					} else {
	                    item = parseColumnDetail(jsonObject);                    	            	
					}
                }
                else {
                    item = parseVideoDetail(jsonObject);
                }
            }
        }

        return item;
    }

    @Override
    public Object parseResponse(String respones)throws JSONException
    {
        return parseJson(respones);
    }

    @Override
    protected String buildUrl() {
        String url = "";

        // An empty string is returned when neither id is set. For a cover id, the id's first
        // character names a sub-path, so "abc" gives ".../cover/a/abc.json?" followed by the
        // device query parameters.
        if ((this.coverId == null) || (this.coverId.length() == 0)) {
            if ((this.videoId != null) && (this.videoId.length() != 0)) {
                url = "http://ncgi.video.qq.com/tvideo/fcgi-bin/vp_aphone?vid=" + this.videoId + "&plat=5&otype=json" + DeviceInfo.buildQueryParams();
            }
        }
        else {
            url = "http://live.qq.com/json/newtv/cover/" + this.coverId.charAt(0) + "/" + this.coverId + ".json?" + DeviceInfo.buildQueryParams();
        }

        return url;
    }

    @Override
    public String getRequestName()
    {
        // Identifier that tells results apart, as ChannelManager.handleResult does when it
        // dispatches on request names.
        return "request_video_detail";
    }
}
