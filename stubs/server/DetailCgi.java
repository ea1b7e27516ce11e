/*
 * Stand-in for the content servers (see ContentServer): a cover's detail (VideoDetailRequest), by
 * cover id at /json/newtv/cover/<first char>/<cover id>.json, and by video id at
 * vp_aphone?vid=<video id>, which answers the detail of the cover that holds the video. A column's
 * issue carries its column and the column's issues by year (rely2). An unknown id is a 404.
 */
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        JSONObject cover;
        if (q.path.endsWith("/vp_aphone")) {
            cover = cat.coverOfVid(q.get("vid"));
        } else {
            String[] parts = q.path.substring("/json/newtv/cover/".length()).split("/");
            String id = parts.length == 2 && parts[1].endsWith(".json") ? parts[1].substring(0, parts[1].length() - 5) : "";
            cover = id.startsWith(parts[0]) ? cat.cover(id) : null;
        }
        if (cover == null) {
            return Reply.error(404, new JSONObject().put("returncode", 404).put("returnmsg", "no such cover or video"));
        }
        return Reply.json(detail(cat, cover));
    }

    static JSONObject detail(Catalogue cat, JSONObject c) throws Exception {
        String id = c.getString("id");
        int listId = c.getInt("channel");
        JSONArray eps = c.getJSONArray("episode_list");
        JSONArray videos = new JSONArray();
        int count = 0;
        for (int i = 0; i < eps.length(); i++) {
            JSONObject e = eps.getJSONObject(i);
            count += e.getBoolean("trailer") ? 0 : 1;
            videos.put(new JSONObject().put("vid", e.getString("vid")).put("tt", e.getString("title"))
                    .put("secondtitle", e.getString("second_title")).put("start", "0")
                    .put("end", String.valueOf(c.getInt("minutes") * 60)).put("trailor", e.getBoolean("trailer") ? 1 : 0));
        }
        JSONArray subtype = new JSONArray();
        // a column's issue has no genre: its subtype stays empty
        String genre = !c.has("type_value") && !c.has("genre") ? ""
                : cat.filterName(listId, c.has("type_value") ? "type" : "genre", Catalogue.filterValue(c, c.has("type_value") ? "type" : "genre"));
        if (!genre.isEmpty()) {
            subtype.put(genre);
        }
        JSONObject d = new JSONObject()
                .put("id", id)
                .put("stt", c.getString("title"))
                .put("tt", c.getString("title"))
                .put("actor", c.getJSONArray("actors"))
                .put("dctor", c.getJSONArray("director"))
                .put("area", cat.filterName(listId, "area", c.getInt("area")))
                .put("desc", c.getString("desc"))
                .put("ed", c.optString("date", String.valueOf(c.getInt("year"))))
                .put("year", String.valueOf(c.getInt("year")))
                .put("typeid", c.getInt("type"))
                .put("subtype", subtype)
                .put("score", c.getString("score"))
                .put("imdbscore", c.getString("score"))
                .put("timelong", String.valueOf(c.getInt("minutes")))
                .put("ep_num", String.valueOf(count))
                .put("ep_update", c.optBoolean("finished", true) ? "全" + count + "集" : "更新至" + count + "集")
                .put("stv", c.optBoolean("finished", true) ? 1 : 0)
                .put("paystatus", 0)
                .put("singleprice", 0)
                .put("vipprice", 0)
                .put("pic_324_454", Catalogue.pic(id, 324, 454))
                .put("pic_498_280", Catalogue.pic(id, 498, 280))
                .put("spic", Catalogue.pic(id, 120, 168))
                .put("videos", videos);
        if (c.has("tag")) {
            d.put("imgtag", CoverListCgi.imgTag(c.getString("tag")));
        }
        if (c.has("column")) {
            JSONObject col = c.getJSONObject("column");
            Map<String, JSONArray> byYear = new LinkedHashMap<>();
            List<JSONObject> issues = cat.issuesOf(col.getString("id"));
            for (JSONObject issue : issues) {
                byYear.computeIfAbsent(issue.getString("date").substring(0, 4), y -> new JSONArray()).put(issue.getString("date"));
            }
            JSONArray positive = new JSONArray();
            for (Map.Entry<String, JSONArray> year : byYear.entrySet()) {
                positive.put(new JSONObject().put(year.getKey(), year.getValue()));
            }
            d.put("columnid", col.getString("id"))
                    .put("columnname", col.getString("title"))
                    .put("columndesc", col.getString("desc"))
                    .put("rely2", new JSONObject().put("positive", positive));
        } else {
            d.put("columnid", "0");
        }
        return d;
    }
}
