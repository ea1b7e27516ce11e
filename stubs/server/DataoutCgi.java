/*
 * Stand-in for the content servers (see ContentServer): the OLD generation's list CGI,
 * sns.video.qq.com/fcgi-bin/dlib/dataout?otype=json&auto_id=..., as lib.tencent.qqlivehd.json
 * reads it: 1 the channel names (and live when the catalogue has TV stations), 2 the focus
 * pictures (the most viewed covers), 3 the featured rows (per channel its covers by views,
 * repeated to fill FEATURE_SLOTS), 4..7 the filter keys of channel list 14..17 (type, area, year),
 * 14..17 a channel's covers filtered by itype/iarea/iyear (-1 matches all), sorted by sort (1
 * newest, 2 most viewed, 3 best rated), PAGE_SIZE a page from page 0. Answers carry the QZOutputJson= prefix the parsers strip.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataoutCgi implements Cgi {
    static final int PAGE_SIZE = 24;
    static final int FOCUS_COUNT = 5;
    static final int FEATURE_SLOTS = 8;
    static final String[] FEATURE_FIELDS = {"movie", "tv", "variety", "cartoon"};

    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        int autoId = q.getInt("auto_id", 0);
        JSONObject out;
        if (autoId == 1) {
            JSONArray type = new JSONArray();
            JSONArray channels = cat.root.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                type.put(new JSONObject().put("c_column_name", channels.getJSONObject(i).getString("eng_name")));
            }
            if (cat.root.optJSONArray("stations") != null) {
                type.put(new JSONObject().put("c_column_name", "live"));
            }
            out = new JSONObject().put("total", type.length()).put("type", type);
        } else if (autoId == 2) {
            List<JSONObject> covers = byViews(new ArrayList<>(cat.titles()));
            JSONArray list = new JSONArray();
            for (int i = 0; i < covers.size() && i < FOCUS_COUNT; i++) {
                JSONObject c = covers.get(i);
                list.put(new JSONObject().put("c_cover_id", c.getString("id")).put("c_title", c.getString("title"))
                        .put("c_img", Catalogue.pic(c.getString("id"), 800, 280)));
            }
            out = new JSONObject().put("list", list);
        } else if (autoId == 3) {
            out = new JSONObject();
            for (String field : FEATURE_FIELDS) {
                List<JSONObject> covers = byViews(cat.coversOf(channel(cat, field).getInt("list_id")));
                JSONArray row = new JSONArray();
                for (int i = 0; !covers.isEmpty() && i < FEATURE_SLOTS; i++) {
                    JSONObject c = covers.get(i % covers.size());
                    row.put(new JSONObject().put("c_vid", c.getString("id")).put("c_title", c.getString("title"))
                            .put("c_desc", c.getString("second_title")).put("c_pic", Catalogue.pic(c.getString("id"), 200, 112)));
                }
                out.put(field, row);
            }
        } else if (autoId >= 4 && autoId <= 7 && cat.channelByList(autoId + 10) != null) {
            JSONObject channel = cat.channelByList(autoId + 10);
            out = new JSONObject();
            for (String key : new String[] {"type", "area", "year"}) {
                JSONArray items = channel.getJSONObject("filters").optJSONArray(group(channel, key));
                JSONArray list = new JSONArray();
                for (int i = 0; items != null && i < items.length(); i++) {
                    list.put(new JSONObject().put("c_pkid", i).put("c_subtype", items.getJSONArray(i).getString(0))
                            .put("c_value", items.getJSONArray(i).getInt(1)));
                }
                out.put(key, list);
            }
        } else if (cat.channelByList(autoId) != null) {
            JSONObject channel = cat.channelByList(autoId);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : cat.coversOf(autoId)) {
                boolean match = true;
                for (String key : new String[] {"type", "area", "year"}) {
                    int want = q.getInt("i" + key, -1);
                    match &= want == -1 || want == Catalogue.filterValue(c, group(channel, key));
                }
                if (match) {
                    found.add(c);
                }
            }
            CoverListCgi.sort(found, q.getInt("sort", 1));
            int page = Math.max(0, q.getInt("page", 0));
            JSONArray cover = new JSONArray();
            for (int i = page * PAGE_SIZE; i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
                JSONObject c = found.get(i);
                int episodes = c.getJSONArray("episode_list").length();
                cover.put(new JSONObject().put("c_cover_id", c.getString("id")).put("c_title", c.getString("title"))
                        .put("c_second_title", c.getString("second_title")).put("c_score", c.getString("score"))
                        .put("c_pic", Catalogue.pic(c.getString("id"), 135, 190))
                        .put("c_edition", c.optInt("episodes", 1) > 1 ? "共" + episodes + "集" : ""));
            }
            out = new JSONObject().put("total", found.size()).put("cover", cover);
        } else {
            return null;
        }
        return new Reply(200, "text/plain; charset=utf-8", ("QZOutputJson=" + out).getBytes(StandardCharsets.UTF_8))
                .header("Cache-Control", "no-cache");
    }

    /** The catalogue's filter group behind an OLD key: "type" is a channel's genre, cartoon type or column. */
    static String group(JSONObject channel, String key) {
        if (!key.equals("type")) {
            return key;
        }
        JSONObject filters = channel.optJSONObject("filters");
        return filters.has("genre") ? "genre" : filters.has("column") ? "column" : "type";
    }

    private static JSONObject channel(Catalogue cat, String engName) throws Exception {
        JSONArray channels = cat.root.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("eng_name").equals(engName)) {
                return channels.getJSONObject(i);
            }
        }
        throw new IllegalStateException("no channel " + engName);
    }

    private static List<JSONObject> byViews(List<JSONObject> covers) {
        covers.sort(Comparator.comparing((JSONObject c) -> c.optInt("views")).reversed());
        return covers;
    }
}
