/*
 * Fetches remote JSON or XML feeds and maps them into the plain holder classes declared in
 * JSONSturct, with one static method per feed. Most methods take a URL, get a parsed JSONObject
 * through JSONUtils or raw text through IOUtils, walk named arrays, and copy fields by key into
 * new holder objects. Two methods take an already parsed JSONObject instead of a URL. The only
 * shared state is the date formatter used by the variety list parser. Error handling differs by
 * method: some print and swallow exceptions and return null or a partial list, while others
 * declare JSONException so that a missing key reaches the caller.
 */
package lib.tencent.qqlivehd.json;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tencent.qqlivehd.json.JSONSturct.CGISearchItem;
import lib.tencent.qqlivehd.json.JSONSturct.CGIVideoItem;
import lib.tencent.qqlivehd.json.JSONSturct.CatalogItem;
import lib.tencent.qqlivehd.json.JSONSturct.ChannelItem;
import lib.tencent.qqlivehd.json.JSONSturct.FeatureItem;
import lib.tencent.qqlivehd.json.JSONSturct.FocusItem;
import lib.tencent.qqlivehd.json.JSONSturct.MTVCDetail;
import lib.tencent.qqlivehd.json.JSONSturct.ProgramItem;
import lib.tencent.qqlivehd.json.JSONSturct.VarietyListItem;
import lib.tencent.qqlivehd.json.JSONSturct.VarietyReview;
import lib.tencent.qqlivehd.json.JSONSturct.Version;
import lib.tencent.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class JSONForQQLive {

    /**
     * Shared static formatter used only by JSONToVarietyListItem to read the "ed" field of each
     * item's "latest" object.
     */
    static final DateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd");

    /*
     * 关键字自动补全
     */
    public static List<String> JSONToAutoComplete(String key) {
        // The key is URL-encoded with the platform default charset, so multi-byte search text
        // reaches the query string escaped.
        String url = "http://sns.video.qq.com/fcgi-bin/soso_suggestion?sm_category=2&sm_need_num=10&otype=json&callback=&sm_key=" + URLEncoder.encode(key);
        String str = IOUtils.getStringForDynamicFile(url);
        // A null fetch returns null, whereas a parse failure returns a list that may be empty or
        // hold partial results, so callers see two different "no result" forms.
        if (str == null) {
            return null;
        }
        // The response is wrapped as QZOutputJson={...}; removing every occurrence of that prefix
        // leaves text that JSONObject can parse.
        str = str.replace("QZOutputJson=", "");
        List<String> lstSearchKey = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(str);
            JSONArray valArray = obj.getJSONArray("item");
            int count = valArray.length();
            for (int nVal = 0; nVal < count; nVal++) {
                lstSearchKey.add(valArray.getJSONObject(nVal).getString("w"));
            }

        } catch (JSONException e) {
            // Suggestions added before the failing element stay in the returned list.
            e.printStackTrace();
        }
        return lstSearchKey;
    }

    /*
     * 获取版本信息
     * @return Version 对象
     */
    public static Version JSONToVersion(String jsonurl) {
        try {
            // Only the first element of the "upgrade" array is read, and its "cover" key is used
            // as the version number.
            JSONObject val = JSONUtils.getStaticJSONObject(jsonurl).getJSONArray("upgrade").getJSONObject(0);
            String verNumber = val.getString("cover");
            String url = val.getString("url");
            Version curVersion = new Version();
            curVersion.url = url;
            curVersion.ver = verNumber;
            return curVersion;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after an IOException or JSONException, so callers must handle a null Version.
        return null;
    }

    /*
     * 获取频道列表
     * @return List<String>
     */
    public static List<String> JSONToChannelNames(String urlString) {
        List<String> channelNames = new ArrayList<String>();
        JSONObject jsonObject = JSONUtils.getDynamicJSONObject(urlString);
        if (jsonObject != null) {
            try {
                // The loop runs to "total" rather than the array length; if total exceeds the
                // array size, getJSONObject throws, and the catch keeps the names gathered so far.
                int total = jsonObject.getInt("total");
                if (total > 0) {
                    JSONArray valArray = jsonObject.getJSONArray("type");
                    for (int nVal = 0; nVal < total; nVal++) {
                        channelNames.add(valArray.getJSONObject(nVal).getString("c_column_name"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Empty when the fetch gave null or total is zero or negative.
        return channelNames;
    }

    /*
     * 获取直播频道节目信息
     * @return List<ChannelItem>
     */
    public static List<ChannelItem> JSONToChannelItem(String urlString) throws JSONException {
        List<ChannelItem> result = new ArrayList<ChannelItem>();
        // A missing key throws out of the method and discards the items built so far; pToday and
        // pTomorrow are never set here.
        JSONObject jsonObject = JSONUtils.getDynamicJSONObject(urlString);
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("channels");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                ChannelItem channelItem = new ChannelItem();
                channelItem.cid = jsonItem.getString("cid");
                channelItem.cname = jsonItem.getString("cname");
                channelItem.imgurl = jsonItem.getString("icon");
                channelItem.url = jsonItem.getString("url");
                result.add(channelItem);
            }
        }
        return result;
    }

    /*
     * 获取电视直播节目单
     */
    public static List<ProgramItem> XMLToProgramItem(String urlString) {
        List<ProgramItem> result = new ArrayList<ProgramItem>();
        try {
            // The schedule is fetched as a static file and decoded as gb2312 before being handed
            // to the XML parser.
            String strResponse = IOUtils.convertStreamToString(IOUtils.getInputStreamForStaticFile(urlString), "gb2312");
            Document doc = JSONUtils.StrToDocument(strResponse);
            if (doc != null) {
                NodeList programNodes = doc.getElementsByTagName("p");
                // Prints the programme count to standard output on every call.
                System.out.println(programNodes.getLength());
                for (int i = 0; i < programNodes.getLength(); i++) {
                    org.w3c.dom.Element node = (org.w3c.dom.Element) programNodes.item(i);
                    ProgramItem programItem = new ProgramItem();
                    // Only the presence of the "cur" attribute matters; its value is ignored.
                    if (node.hasAttribute("cur")) {
                        programItem.isPlaying = true;
                    } else {
                        programItem.isPlaying = false;
                    }
                    // Reads the text of the first pn and tm children; a p element missing either
                    // child throws a NullPointerException, which is not caught.
                    programItem.pName = node.getElementsByTagName("pn").item(0).getFirstChild().getNodeValue();
                    programItem.pTime = node.getElementsByTagName("tm").item(0).getFirstChild().getNodeValue();
                    result.add(programItem);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a MalformedURLException or IOException, this holds whatever was added before the
        // failure, possibly nothing.
        return result;
    }

    /*
     * 获取CGI Video Item
     */
    public static CGIVideoItem JSONToCGIVideoItem(String urlString) throws JSONException {
        CGIVideoItem cgiVideoItem = new CGIVideoItem();
        // Starting at 0 means a null fetch yields total 0 with items left null, so callers should
        // test total before touching items.
        cgiVideoItem.total = 0;
        JSONObject jsonObject = JSONUtils.getDynamicJSONObject(urlString);
        if (jsonObject != null) {
            cgiVideoItem.total = jsonObject.getInt("total");
            // The items array is sized from the "cover" array length, not from total, so the two
            // may differ.
            if (cgiVideoItem.total > 0) {
                JSONArray valArray = jsonObject.getJSONArray("cover");
                int count = valArray.length();
                cgiVideoItem.items = new CGIVideoItem.Item[count];
                for (int nVal = 0; nVal < count; nVal++) {
                    cgiVideoItem.items[nVal] = new CGIVideoItem.Item();
                    cgiVideoItem.items[nVal].cover_id = valArray.getJSONObject(nVal).getString("c_cover_id");
                    cgiVideoItem.items[nVal].pic_url = valArray.getJSONObject(nVal).getString("c_pic");
                    cgiVideoItem.items[nVal].score = valArray.getJSONObject(nVal).getString("c_score");
                    cgiVideoItem.items[nVal].sec_title = valArray.getJSONObject(nVal).getString("c_second_title");
                    cgiVideoItem.items[nVal].title = valArray.getJSONObject(nVal).getString("c_title");
                    // c_edition is optional; a missing key becomes an empty string instead of
                    // throwing like the other fields.
                    if (valArray.getJSONObject(nVal).has("c_edition")) {
                        cgiVideoItem.items[nVal].edition = valArray.getJSONObject(nVal).getString("c_edition");
                    } else {
                        cgiVideoItem.items[nVal].edition = "";
                    }
                }
            }
        }
        return cgiVideoItem;
    }

    /**
     * 把从jsonObject提取到的信息,装载到MTVCDetail中
     * @param jsonObject
     * @return MTVCDetail
     */
    public static MTVCDetail JSONToMTVCDetail(JSONObject jsonObject) throws JSONException {
        MTVCDetail mtvDetail = new MTVCDetail();
        // The actor and dctor arrays are flattened into single strings by
        // JSONUtils.convertJArrayToString; every other key is required and throws if missing.
        mtvDetail.actors = JSONUtils.convertJArrayToString(jsonObject.getJSONArray("actor"));
        mtvDetail.area = jsonObject.getString("area");
        mtvDetail.directors = JSONUtils.convertJArrayToString(jsonObject.getJSONArray("dctor"));
        mtvDetail.description = jsonObject.getString("desc");
        mtvDetail.edition = jsonObject.getString("ed");
        mtvDetail.videoId = jsonObject.getString("id");
        mtvDetail.imgurl = jsonObject.getString("pic");
        mtvDetail.score = jsonObject.getString("score");
        mtvDetail.secondTitle = jsonObject.getString("stt");
        mtvDetail.title = jsonObject.getString("tt");

        JSONArray jvideoArray = jsonObject.getJSONArray("videos");
        // One Videos entry per element of "videos", in feed order; an empty array gives a
        // zero-length array, not null.
        mtvDetail.videos = new MTVCDetail.Videos[jvideoArray.length()];
        for (int i = 0; i < mtvDetail.videos.length; i++) {
            mtvDetail.videos[i] = new MTVCDetail.Videos();
            mtvDetail.videos[i].start = jvideoArray.getJSONObject(i).getString("start");
            mtvDetail.videos[i].end = jvideoArray.getJSONObject(i).getString("end");
            mtvDetail.videos[i].tt = jvideoArray.getJSONObject(i).getString("tt");
            mtvDetail.videos[i].vid = jvideoArray.getJSONObject(i).getString("vid");
        }
        mtvDetail.year = jsonObject.getString("year");
        return mtvDetail;
    }

    /**
     * 把从jsonObject提取到的信息,装载到VarietyReview中
     * @param jsonObject
     * @return VarietyReview[]
     */
    public static VarietyReview[] JSONToVarietyReview(JSONObject jsonObject) throws JSONException {
        JSONArray array = jsonObject.getJSONArray("items");
        // The result is never null: an empty "items" array gives a zero-length array, and the key
        // "breif" is read exactly as spelled.
        VarietyReview[] reviewArray = new VarietyReview[array.length()];
        for (int i = 0; i < reviewArray.length; i++) {
            JSONObject jObject = array.getJSONObject(i);
            reviewArray[i] = new VarietyReview();
            reviewArray[i].actors = jObject.getString("actor");
            reviewArray[i].breif = jObject.getString("breif");
            reviewArray[i].videoId = jObject.getString("coverid");
            reviewArray[i].date = jObject.getString("date");
            reviewArray[i].firstvid = jObject.getString("firstvid");
            reviewArray[i].secondTitle = jObject.getString("sectitle");
            reviewArray[i].imgurl = jObject.getString("snapurl");
            reviewArray[i].title = jObject.getString("title");
        }
        return reviewArray;
    }

    /*
     * 获取分类列表
     */
    public static List<List<CatalogItem>> JSONToCatalog(String urlString, String[] titles) throws JSONException, IOException {
        List<List<CatalogItem>> result = new ArrayList<List<CatalogItem>>();
        JSONObject jsonObject = JSONUtils.getDynamicJSONObject(urlString);
        if (jsonObject != null) {
            // Produces one inner list per entry of titles, in the same order; each title must name
            // an array in the response or JSONException is thrown.
            for (int x = 0; x < titles.length; x++) {
                JSONArray jArray = jsonObject.getJSONArray(titles[x]);
                List<CatalogItem> clogItems = new ArrayList<CatalogItem>();
                boolean hasWhole = false;
                for (int y = 0; y < jArray.length(); y++) {
                    JSONObject jObject = jArray.getJSONObject(y);
                    int id = jObject.getInt("c_pkid");
                    String name = jObject.getString("c_subtype");
                    // Notes whether the feed already supplies an entry named 全部 so that a second
                    // one is not added.
                    if (name.equals("全部")) {
                        hasWhole = true;
                    }
                    int value = jObject.getInt("c_value");
                    clogItems.add(new CatalogItem(id, name, value));
                }
                if (!hasWhole) {
                    // Without one, a placeholder with id -1 and value -1 goes first; for example,
                    // feed items [A, B] become [全部, A, B]. A feed-supplied 全部 keeps its own
                    // position.
                    clogItems.add(0, new CatalogItem(-1, "全部", -1));
                }
                result.add(clogItems);
            }

        }
        return result;
    }

    /*
     * 获取焦点图
     */
    public static List<FocusItem> JSONToFocusItem(String urlString) throws JSONException {
        List<FocusItem> result = new ArrayList<FocusItem>();
        JSONObject jsonObject = JSONUtils.getDynamicJSONObject(urlString);
        if (jsonObject != null) {
            // Each element of "list" must carry c_cover_id, c_img and c_title, or the whole call
            // throws.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                FocusItem focusItem = new FocusItem();
                focusItem.videoId = jsonItem.getString("c_cover_id");
                focusItem.imgurl = jsonItem.getString("c_img");
                focusItem.title = jsonItem.getString("c_title");
                result.add(focusItem);
            }
        }
        return result;
    }

    /*
     * 获取特色推荐Item
     */
    public static List<List<FeatureItem>> JSONToFeatureItem(String urlString, String[] fieldNames) throws JSONException {
        List<List<FeatureItem>> result = new ArrayList<List<FeatureItem>>();
        JSONObject jsonObject = JSONUtils.getDynamicJSONObject(urlString);
        if (jsonObject != null) {
            // One inner list per field name, in order; passing JSONSturct.feature_fields yields
            // four lists for movie, tv, variety and cartoon.
            for (int x = 0; x < fieldNames.length; x++) {
                List<FeatureItem> featureItems = new ArrayList<FeatureItem>();
                JSONArray jsonArray = jsonObject.getJSONArray(fieldNames[x]);
                int count = jsonArray.length();
                for (int y = 0; y < count; y++) {
                    FeatureItem featureItem = new FeatureItem();
                    JSONObject jsonItem = jsonArray.getJSONObject(y);
                    featureItem.videoId = jsonItem.getString("c_vid");
                    featureItem.imgurl = jsonItem.getString("c_pic");
                    featureItem.title = jsonItem.getString("c_title");
                    featureItem.description = jsonItem.getString("c_desc");
                    featureItems.add(featureItem);
                }
                result.add(featureItems);
            }
        }
        return result;
    }

    /*
     * 获取CGI 搜索结果
     */
    public static CGISearchItem JSONToCGISearchItem(String url) throws JSONException {
        // Uses the same QZOutputJson= wrapper handling as JSONToAutoComplete; a null fetch leaves
        // search_total at 0, search_key null and items null.
        String str = IOUtils.getStringForDynamicFile(url);
        CGISearchItem cgiSearchItem = new CGISearchItem();
        cgiSearchItem.search_total = 0;
        if (str != null) {
            str = str.replace("QZOutputJson=", "");
            JSONObject jsonObject = new JSONObject(str);
            cgiSearchItem.search_key = jsonObject.getString("search_key");
            cgiSearchItem.search_result_num = jsonObject.getInt("search_result_num");
            cgiSearchItem.search_time_cost = jsonObject.getInt("search_time_cost");
            cgiSearchItem.search_total = jsonObject.getInt("search_total");
            // items is built only when search_total is positive, and it is sized by the "movies"
            // array length.
            if (cgiSearchItem.search_total > 0) {
                JSONArray valArray = jsonObject.getJSONArray("movies");
                int count = valArray.length();
                cgiSearchItem.items = new CGISearchItem.Item[count];
                for (int nVal = 0; nVal < count; nVal++) {
                    cgiSearchItem.items[nVal] = new CGISearchItem.Item();
                    // Two-letter upper-case keys map to named fields: TI to title, EA to
                    // descriptor, ST to type, DT to directors, AT to actors, AR to area, YE to
                    // year, PU to imgurl, ID to videoId, and CL is kept as is.
                    cgiSearchItem.items[nVal].CL = valArray.getJSONObject(nVal).getString("CL");
                    cgiSearchItem.items[nVal].title = valArray.getJSONObject(nVal).getString("TI");
                    cgiSearchItem.items[nVal].descriptor = valArray.getJSONObject(nVal).getString("EA");
                    cgiSearchItem.items[nVal].type = valArray.getJSONObject(nVal).getString("ST");
                    cgiSearchItem.items[nVal].directors = valArray.getJSONObject(nVal).getString("DT");
                    cgiSearchItem.items[nVal].actors = valArray.getJSONObject(nVal).getString("AT");
                    cgiSearchItem.items[nVal].area = valArray.getJSONObject(nVal).getString("AR");
                    cgiSearchItem.items[nVal].year = valArray.getJSONObject(nVal).getString("YE");
                    cgiSearchItem.items[nVal].imgurl = valArray.getJSONObject(nVal).getString("PU");
                    cgiSearchItem.items[nVal].videoId = valArray.getJSONObject(nVal).getString("ID");
                }
            }
        }
        return cgiSearchItem;
    }

    /*
     * 获取综艺列表
     */
    public static VarietyListItem JSONToVarietyListItem(String urlString) throws JSONException, IOException {

        JSONObject jsonObject;
        try {
            // A JSONException during the fetch returns null, but an IOException propagates, as do
            // JSON errors in the parsing below.
            jsonObject = JSONUtils.getStaticJSONObject(urlString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        VarietyListItem result = new VarietyListItem();
        result.itemCount = jsonObject.getInt("cmncount");
        result.pageIndex = jsonObject.getInt("curpg");
        result.pageCount = jsonObject.getInt("totpg");
        JSONArray valArray = jsonObject.getJSONArray("hotcmn");
        int count = valArray.length();
        result.items = new VarietyListItem.Item[count];
        for (int nVal = 0; nVal < count; nVal++) {
            result.items[nVal] = new VarietyListItem.Item();
            result.items[nVal].columnid = valArray.getJSONObject(nVal).getString("columnid");
            result.items[nVal].title = valArray.getJSONObject(nVal).getString("title");
            result.items[nVal].imgurl = valArray.getJSONObject(nVal).getString("pic");
            // Every 期 character is stripped so the remaining yyyy-MM-dd text can be parsed by
            // dateFormate.
            String date = valArray.getJSONObject(nVal).getJSONObject("latest").getString("ed").replace("期", "");
            try {
                Date parsedDate = dateFormate.parse(date);
                // Date.getYear counts from 1900 and getMonth is zero-based, hence the offsets; the
                // month is not zero-padded, so May gives "_5", not "_05".
                String year = String.valueOf(parsedDate.getYear() + 1900);
                String month = String.valueOf(parsedDate.getMonth() + 1);
                result.items[nVal].latestTime = year + "_" + month;
            } catch (ParseException e) {
                // On a parse failure, latestTime stays null for that item and the loop moves on to
                // the next one.
                e.printStackTrace();
            }
        }

        return result;
    }

}
