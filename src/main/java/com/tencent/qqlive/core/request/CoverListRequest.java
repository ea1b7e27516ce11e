/*
 * Builds the request for a category's cover list, or for a URL the caller supplies, and parses the
 * reply into a PageInfo. The category id is fixed in the constructor. setFilter and setCustomUrl
 * only take effect if they are called before buildUrl. parseResponse routes to parseCoverList,
 * which turns each entry of the "cover" array into a BaseSection (when it has a column id) or a
 * ContentItem, filled by fillCoverInfo. A "video" array is read instead only when "cover" is
 * absent, and fillVideo fills its SingleVideo items.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.tencent.qqlive.cache.CgiUrls;
import com.tencent.qqlive.core.CgiRequest;
import com.tencent.qqlive.core.DeviceInfo;
import com.tencent.qqlive.core.model.BaseSection;
import com.tencent.qqlive.core.model.ContentItem;
import com.tencent.qqlive.core.model.HotTag;
import com.tencent.qqlive.core.model.PageInfo;
import com.tencent.qqlive.core.model.SingleVideo;
import com.tencent.qqlive.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverListRequest extends CgiRequest
{
    /**
     * Filter fields start at -1 and are sent as -1 until setFilter replaces them; sort defaults to
     * 1 and page to 0.
     */
    private int page = 0;
    private int type = -1;
    private int area = -1;
    private int year = -1;
    private int edition = -1;
    private int trailer = -1;
    private int column = -1;
    private int genre = -1;
    private int sort = 1;
    private int categoryId;
    /**
     * While empty, buildUrl composes the dlib query itself; any non-empty value replaces that
     * query entirely.
     */
    private String customUrl = "";

    public CoverListRequest(String classId)
    {
        // Integer.valueOf throws NumberFormatException for a non-numeric id such as "abc", so no
        // request object is created from it.
        this.categoryId = Integer.valueOf(classId);
        this.categoryId = validCategory(this.categoryId);

    }

    // 只有已知的分类id会被保留，其他一律返回0
    private int validCategory(int categoryId)
    {
        // Example: 21 is listed and comes back as 21, while 20 matches no case, so buildUrl later
        // sends auto_id=0.
        int valid = 0;
        switch (categoryId)
        {
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 21:
        case 22:
        case 23:
        case 37:
        case 39:
        case 41:
        case 43:
        case 48:
        case 50:
        case 52:
        case 54:
        case 57:
        case 61:
        case 64:
        case 67:
        case 69:
        case 75:
            valid = categoryId;
            break;
        }
        return valid;
    }

    private void fillVideo(JSONObject svideo, SingleVideo video)
    {
        video.vid = svideo.optString("c_vid");
        video.coverId = svideo.optString("c_cover_id");
        video.setType(svideo.optInt("c_type"));
        video.title = svideo.optString("c_title");
        video.episodeCount = svideo.optInt("c_mv_view");
        video.duration = svideo.optInt("c_total_view");
        video.playCount = svideo.optInt("duration");
        video.summary = svideo.optString("c_mv_singer");
        video.openTo = svideo.optInt("opento");
        // contentType is fixed at 2 for every parsed video, whatever the reply says.
        video.contentType = 2;
        video.picUrl = svideo.optString("c_pic");
        video.pic2Url = svideo.optString("c_pic2_498_280");
        video.playCount = svideo.optInt("c_tl");
        // live is true only when c_drm is exactly 2; appDownload and paid likewise need the exact
        // value 1.
        video.live = svideo.optInt("c_drm") == 2;
        video.appDownload = svideo.optInt("c_app_down") == 1;
        video.paid = (svideo.optInt("playRight") == 1);
        // A tag parse failure is only logged; related stays unset and the fields filled above are
        // kept.
        try
        {
            video.related = HotTag.parseTagsByKey("c_imgtag", svideo);
        }
        catch (JSONException e)
        {
            Logger.logExceptionWithMessage("exception", "JSONException ", e);
            e.printStackTrace();
        }
    }

    /**
     * 填充视频封面信息
     * @param cover         JSONObject  服务器返回的视频信息
     * @param contentItem   ContentItem 视频对象
     */
    private void fillCoverInfo(JSONObject cover, ContentItem contentItem)
    {
        // A JSONException from the actor array or the tag parse stops filling at that point.
        // Fields already set are kept, the rest keep their defaults, and the caller still adds the
        // item.
        try
        {
            contentItem.coverId = cover.optString("c_cover_id");
            // the lists' readers take the id from name (getTitle), the shown title from link
            contentItem.name = contentItem.coverId;
            contentItem.setType(cover.optInt("c_type"));
            contentItem.author = cover.optString("c_director");
            // 演员表
            if (cover.has("c_actor"))
            {
                JSONArray actors = cover.getJSONArray("c_actor");
                String actorString = "";
                // Each actor is followed by a space, so ["A","B"] yields "A B " with a trailing
                // space.
                for (int j = 0; j < actors.length(); j++)
                {
                    String actor = actors.getString(j);
                    actorString += actor;
                    actorString += " ";
                }
                contentItem.episodeName = actorString;
            }
            contentItem.brief = cover.optString("c_area");// 地区
            contentItem.actor = cover.optString("c_score"); // 评分
            contentItem.secondTitle = cover.optString("c_second_title");
            contentItem.link = cover.optString("c_title");
            contentItem.posterUrl = cover.optString("c_year");
            contentItem.region = cover.optString("tactor");
            contentItem.viewCount = cover.optInt("c_total_view");
            contentItem.shareUrl = cover.optString("c_timelong");
            contentItem.episodeNumber = cover.optInt("c_pay_status");
            contentItem.openTo = cover.optInt("opento");
            contentItem.contentType = 2;
            contentItem.picUrl = cover.optString("c_pic_url");
            contentItem.pic2Url = cover.optString("c_pic2_498_280");
            // Falls back to c_pic2_url only when the 498x280 picture is missing or empty.
            if(TextUtils.isEmpty(contentItem.pic2Url))
            {
                contentItem.pic2Url = cover.optString("c_pic2_url");
            }
            // vertical poster as badge, horizontal cover as imageUrl (as PlayHistoryManager.populate reads them)
            contentItem.badge = contentItem.picUrl;
            contentItem.imageUrl = contentItem.pic2Url;

            contentItem.rating = cover.optInt("c_payinfo_price");
            contentItem.score = cover.optInt("c_payinfo_vipprice"); // vip
            contentItem.episodeNumber = cover.optInt("c_pay_status");
            contentItem.related = HotTag.parseTagsByKey("c_imgtag", cover);
            contentItem.publisher = cover.optString("c_edition");
            // trailer and series are true only when is_trailer and c_drm equal exactly 1.
            contentItem.trailer = (cover.optInt("is_trailer") == 1);
            contentItem.series = (cover.optInt("c_drm") == 1);
            contentItem.genre = cover.optString("c_brief");
        }
        catch (JSONException e)
        {
            Logger.logExceptionWithMessage("exception", "JSONException ", e);
            e.printStackTrace();
        }
    }

    /**
     * Null returns null, but an empty string reaches the JSONObject constructor and throws. A
     * returncode other than 0 also yields null; a missing key reads as 0 and counts as success.
     * Otherwise the page totals are copied and items are appended in array order.
     */
    public PageInfo parseCoverList(String response) throws JSONException
    {
        if (response == null)
        {
            return null;
        }
        PageInfo pageInfo = null;
        JSONObject json = new JSONObject(response);
        int ret = json.optInt("returncode");
        if (ret == 0)
        {
            pageInfo = new PageInfo();
            pageInfo.setRowCount(json.optInt("total"));
            pageInfo.setColumnCount(json.optInt("psize"));
            pageInfo.setPageCount(json.optInt("pnum"));

            // The "cover" array wins when both arrays are present; with neither, an empty PageInfo
            // carrying only the counts is returned.
            if (json.has("cover")) // 获取资源信息
            {
                JSONArray jCovers = json.getJSONArray("cover");
                for (int i = 0; i < jCovers.length(); i++)
                {
                    JSONObject jo = jCovers.getJSONObject(i);
                    // A column id marks a variety column. Its column fields are set first, then
                    // fillCoverInfo adds the shared cover fields to the same object.
                    if (jo.has("c_column_id")) //栏目
                    {
                        BaseSection section = new BaseSection();
                        section.columnId = jo.optString("c_column_id");
                        section.columnTitle = jo.optString("c_column_title");
                        section.varietyDate = jo.optString("c_variety_date");
                        fillCoverInfo(jo, section);
                        pageInfo.addItem(section);
                    }
                    else //视频
                    {
                        ContentItem contentItem = new ContentItem();
                        fillCoverInfo(jo, contentItem);
                        pageInfo.addItem(contentItem);
                    }
                }
            }
            else if (json.has("video"))// 获取单一视频信息
            {
                JSONArray jVideos = json.getJSONArray("video");
                for (int i = 0; i < jVideos.length(); i++)
                {
                    JSONObject object = jVideos.getJSONObject(i);
                    SingleVideo video = new SingleVideo();
                    fillVideo(object, video);
                    pageInfo.addItem(video);
                }
            }
        }
        return pageInfo;
    }

    @Override
    public Object parseResponse(String response) throws JSONException
    {
        return parseCoverList(response);
    }

    /**
     * Only stores values; they are used on the next buildUrl and are ignored there when a custom
     * URL is set.
     */
    public void setFilter(int start, int sort, int type, int area, int year, int edition, int isTrailer, int genre, int column)
    {
        this.page = start;
        this.type = type;
        this.area = area;
        this.year = year;
        this.sort = sort;
        this.edition = edition;
        this.trailer = isTrailer;
        this.genre = genre;
        this.column = column;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    @Override
    protected String buildUrl()
    {
        StringBuilder builder = null;
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the default query.
        if (TextUtils.isEmpty(this.customUrl))
        {
            builder = new StringBuilder(CgiUrls.dlibUrl);
            builder.append("auto_id=" + categoryId);
            // Page size is fixed at 15 per request, whatever value the reply reports in psize.
            String args = "&sort=" + sort
                    + "&page=" + page + "&pagesize=15"
                    + "&itype=" + type + "&iarea=" + area
                    + "&iyear=" + year + "&iedition=" + edition
                    + "&itrailer=" + trailer + "&igenre=" + genre
                    + "&icolumn=" + column;

            builder.append(args);
            builder.append("&otype=json");
            builder.append("&version=10004");
            builder.append(DeviceInfo.buildQueryParams());
        } else {
            // With a custom URL only the device parameters are appended, so the category, sort and
            // filter values are not sent.
            builder = new StringBuilder(customUrl);
            builder.append(DeviceInfo.buildQueryParams());
        }
        return builder.toString();
    }

    @Override
    public String getRequestName()
    {
        return "request_video_detail";
    }
}
