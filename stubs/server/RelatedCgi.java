/*
 * Stand-in for the content servers (see ContentServer): related videos, rmd_mobile?cid&size
 * (RelatedVideoRequest): two tabs of at most size titles each, the same channel's other titles
 * and the most viewed other titles. An unknown cid answers a returncode and no tablist.
 */
package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RelatedCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        JSONObject cover = cat.cover(q.get("cid"));
        if (cover == null) {
            return Reply.error(200, new JSONObject().put("returncode", 404).put("returnmsg", "no such cover " + q.get("cid")));
        }
        int size = Math.max(1, q.getInt("size", 8));
        List<JSONObject> titles = cat.titles();
        CoverListCgi.sort(titles, 2);
        JSONArray same = new JSONArray();
        JSONArray hot = new JSONArray();
        for (JSONObject c : titles) {
            if (!family(c).equals(family(cover))) {
                if (c.getInt("channel") == cover.getInt("channel") && same.length() < size) {
                    same.put(item(c));
                }
                if (hot.length() < size) {
                    hot.put(item(c));
                }
            }
        }
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("tabname", "同类推荐").put("cover_info", same))
                .put(new JSONObject().put("tabname", "热门推荐").put("cover_info", hot));
        return Reply.json(new JSONObject().put("returncode", 0).put("tablist", tabs));
    }

    /** A cover stands for itself, an issue for its column. */
    private static String family(JSONObject c) throws Exception {
        return c.has("column") ? "column " + c.getJSONObject("column").getString("id") : c.getString("id");
    }

    private static JSONObject item(JSONObject c) throws Exception {
        String id = c.getString("id");
        JSONObject item = new JSONObject()
                .put("c_cover_id", id)
                .put("c_type", c.getInt("type"))
                .put("c_title", c.getString("title"))
                .put("c_second_title", c.getString("second_title"))
                .put("c_director", Catalogue.join(c.getJSONArray("director"), " "))
                .put("c_pic", Catalogue.pic(id, 260, 364))
                .put("c_year", String.valueOf(c.getInt("year")))
                .put("imdbscore", c.getString("score"))
                .put("c_score", c.getString("score"))
                .put("c_timelong", String.valueOf(c.getInt("minutes")))
                .put("c_view_count", c.getInt("views"))
                .put("c_payinfo_price", 0)
                .put("c_payinfo_vipprice", 0)
                .put("c_pay_status", 0)
                .put("is_trailer", 0)
                .put("c_drm", 0)
                .put("c_edition", "")
                .put("c_brief", c.getString("desc"));
        if (c.has("tag")) {
            item.put("c_imgtag", CoverListCgi.imgTag(c.getString("tag")));
        }
        return item;
    }
}
