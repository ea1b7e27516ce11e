/*
 * Stand-in for the content servers (see ContentServer): a MID (pad) channel's video list, dataout
 * dout_apad auto_id=<module id> (VideoManager.getVideos; the module ids are the catalogue's
 * channel list ids): the channel's covers matching the i<group> filters (-1 matches all), sorted
 * by sort (as CoverListCgi), 20 a page from page 0.
 */
package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidListCgi implements Cgi {
    static final int PAGE_SIZE = 20;

    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        List<JSONObject> found = CoverListCgi.filteredCovers(cat, q);
        if (found == null) {
            return null;
        }
        int page = Math.max(0, q.getInt("page", 0));
        JSONArray items = new JSONArray();
        for (int i = page * PAGE_SIZE; i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
            items.put(item(cat, found.get(i)));
        }
        return Reply.json(new JSONObject().put("total", found.size()).put("psize", PAGE_SIZE).put("pnum", page)
                .put("cover", items));
    }

    /** One entry of cover[] as the MID list parser reads it. */
    static JSONObject item(Catalogue cat, JSONObject c) throws Exception {
        String id = c.getString("id");
        int listId = c.getInt("channel");
        return new JSONObject()
                .put("c_cover_id", id)
                .put("c_title", c.getString("title"))
                .put("c_second_title", c.getString("second_title"))
                .put("c_is_cover", 1)
                .put("c_is_trailer", 0)
                .put("c_pic", Catalogue.pic(id, 161, 225))
                .put("c_pic2", Catalogue.pic(id, 228, 128))
                .put("c_score", c.getString("score"))
                .put("c_year", String.valueOf(c.getInt("year")))
                .put("c_area", cat.filterName(listId, "area", c.getInt("area")))
                .put("c_view", c.getInt("views"))
                .put("c_date", c.optString("date", c.getInt("year") + "-01-01"))
                .put("c_actor", c.getJSONArray("actors"))
                .put("c_director", c.getJSONArray("director"))
                .put("c_timelong", String.valueOf(c.getInt("minutes")))
                .put("video_count", c.optInt("episodes", 1));
    }
}
