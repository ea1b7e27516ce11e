/*
 * Stand-in for the content servers (see ContentServer): the MID (pad) search,
 * sns.video.qq.com/fcgi-bin/soso_ipad_search (VideoManager.getSearchVideos): the catalogue's
 * titles whose title, actors or directors contain ms_key (case-insensitive), page mi_pagenum
 * (from 0) of mi_pagesize.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidSearchCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        String key = q.get("ms_key") == null ? "" : q.get("ms_key").trim().toLowerCase(Locale.ROOT);
        Catalogue cat = Catalogue.get();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : cat.titles()) {
            String text = c.getString("title") + " " + Catalogue.join(c.getJSONArray("actors"), " ") + " "
                    + Catalogue.join(c.getJSONArray("director"), " ");
            if (!key.isEmpty() && text.toLowerCase(Locale.ROOT).contains(key)) {
                found.add(c);
            }
        }
        int size = Math.max(1, q.getInt("mi_pagesize", 20));
        int page = Math.max(0, q.getInt("mi_pagenum", 0));
        JSONArray movies = new JSONArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            JSONObject c = found.get(i);
            int listId = c.getInt("channel");
            JSONObject col = c.optJSONObject("column");
            movies.put(new JSONObject()
                    .put("ID", c.getString("id"))
                    .put("TI", col == null ? c.getString("title") : col.getString("title"))
                    .put("AT", Catalogue.join(c.getJSONArray("actors"), " "))
                    .put("DT", Catalogue.join(c.getJSONArray("director"), " "))
                    .put("EA", c.getString("second_title"))
                    .put("ST", cat.filterName(listId, "genre", c.optInt("genre", -1)))
                    .put("PU", Catalogue.pic(c.getString("id"), 161, 225))
                    .put("YE", String.valueOf(c.getInt("year")))
                    .put("AR", cat.filterName(listId, "area", c.getInt("area")))
                    .put("CL", cat.channelByList(listId).getString("name"))
                    .put("type_id", c.getInt("type"))
                    .put("c_is_cover", 1)
                    .put("c_date", c.optString("date", c.getInt("year") + "-01-01")));
        }
        return Reply.json(new JSONObject().put("search_result_num", movies.length()).put("search_total", found.size())
                .put("movies", movies));
    }
}
