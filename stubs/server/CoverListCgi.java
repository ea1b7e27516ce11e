/*
 * Stand-in for the content servers (see ContentServer): a channel's cover list, dlib
 * auto_id=<channel list id> (CoverListRequest): the channel's covers (a variety channel's are its
 * columns' issues) that match the i<group> filters (-1 matches all), sorted by sort (1 newest,
 * 2 most viewed, 3 best rated, else catalogue order), one page of pagesize from page 0.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoverListCgi implements Cgi {
    static final String[] GROUPS = {"type", "area", "year", "edition", "trailer", "genre", "column"};

    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        List<JSONObject> found = filteredCovers(cat, q);
        if (found == null) {
            return null;
        }
        int page = Math.max(0, q.getInt("page", 0));
        int size = Math.max(1, q.getInt("pagesize", 15));
        JSONArray items = new JSONArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            items.put(coverItem(cat, found.get(i)));
        }
        return Reply.json(new JSONObject().put("returncode", 0).put("total", found.size())
                .put("psize", size).put("pnum", page).put("cover", items));
    }

    /** The covers of the list auto_id that match the query's filters, in its sort order; null for no such list. */
    static List<JSONObject> filteredCovers(Catalogue cat, Query q) {
        int listId = q.getInt("auto_id", 0);
        if (cat.channelByList(listId) == null) {
            return null;
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : cat.coversOf(listId)) {
            boolean match = true;
            for (String group : GROUPS) {
                int want = q.getInt("i" + group, -1);
                match &= want == -1 || want == Catalogue.filterValue(c, group);
            }
            if (match) {
                found.add(c);
            }
        }
        sort(found, q.getInt("sort", 0));
        return found;
    }

    static void sort(List<JSONObject> covers, int sort) {
        if (sort == 1) {
            covers.sort(Comparator.comparing((JSONObject c) -> c.optInt("year") * 10000 + c.optInt("issue")).reversed());
        } else if (sort == 2) {
            covers.sort(Comparator.comparing((JSONObject c) -> c.optInt("views")).reversed());
        } else if (sort == 3) {
            covers.sort(Comparator.comparing((JSONObject c) -> Double.parseDouble(c.optString("score", "0"))).reversed());
        }
    }

    /** One entry of cover[]; a column's issue carries c_column_id. */
    static JSONObject coverItem(Catalogue cat, JSONObject c) throws Exception {
        String id = c.getString("id");
        int listId = c.getInt("channel");
        JSONObject item = new JSONObject()
                .put("c_cover_id", id)
                .put("c_type", c.getInt("type"))
                .put("c_title", c.getString("title"))
                .put("c_second_title", c.getString("second_title"))
                .put("c_director", Catalogue.join(c.getJSONArray("director"), " "))
                .put("c_actor", c.getJSONArray("actors"))
                .put("tactor", Catalogue.join(c.getJSONArray("actors"), " "))
                .put("c_area", cat.filterName(listId, "area", c.getInt("area")))
                .put("c_year", String.valueOf(c.getInt("year")))
                .put("c_score", c.getString("score"))
                .put("c_total_view", c.getInt("views"))
                .put("c_timelong", String.valueOf(c.getInt("minutes")))
                .put("c_pay_status", 0)
                .put("c_payinfo_price", 0)
                .put("c_payinfo_vipprice", 0)
                .put("opento", 0)
                .put("c_pic_url", Catalogue.pic(id, 260, 364))
                .put("c_pic2_498_280", Catalogue.pic(id, 498, 280))
                .put("c_edition", "")
                .put("is_trailer", 0)
                .put("c_drm", 0)
                .put("c_brief", c.getString("desc"));
        if (c.has("tag")) {
            item.put("c_imgtag", imgTag(c.getString("tag")));
        }
        if (c.has("column")) {
            item.put("c_column_id", c.getJSONObject("column").getString("id"))
                    .put("c_column_title", c.getJSONObject("column").getString("title"))
                    .put("c_variety_date", c.getString("date"));
        }
        return item;
    }

    /** A corner tag in the form HotTag reads. */
    static JSONObject imgTag(String text) throws Exception {
        return new JSONObject().put("tag_1", new JSONObject().put("id", 1).put("text", text).put("param", ""));
    }
}
