/*
 * Stand-in for the content servers (see ContentServer): the hot search words, dlib auto_id=1293
 * (RecommendFilterRequest): the most viewed titles (covers, and each variety column's latest
 * issue), at most 8; videocmdinfo 2 opens the cover's detail.
 */
package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HotSearchCgi implements Cgi {
    static final int SIZE = 8;

    @Override
    public Reply answer(Query q) throws Exception {
        if (q.getInt("auto_id", 0) != 1293) {
            return null;
        }
        List<JSONObject> titles = Catalogue.get().titles();
        CoverListCgi.sort(titles, 2);
        JSONArray list = new JSONArray();
        for (int i = 0; i < titles.size() && i < SIZE; i++) {
            JSONObject c = titles.get(i);
            String name = c.has("column") ? c.getJSONObject("column").getString("title") : c.getString("title");
            list.put(new JSONObject().put("videoname", name)
                    .put("videoimgurl", Catalogue.pic(c.getString("id"), 260, 364))
                    .put("videoid", c.getString("id"))
                    .put("videocmdinfo", 2));
        }
        return Reply.json(new JSONObject().put("returncode", 0).put("total", list.length()).put("list", list));
    }
}
