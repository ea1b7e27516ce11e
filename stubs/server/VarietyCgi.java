/*
 * Stand-in for the content servers (see ContentServer): a variety column's previous issues, dlib
 * auto_id=1022 or 1023 (VarietyPreviousRequest): the column's issues newest first, one page of
 * size from page 0. An unknown column answers a returncode and no "covers".
 */
package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VarietyCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        int autoId = q.getInt("auto_id", 0);
        if (autoId != 1022 && autoId != 1023) {
            return null;
        }
        List<JSONObject> issues = Catalogue.get().issuesOf(q.get("column"));
        if (issues == null) {
            return Reply.error(200, new JSONObject().put("returncode", 404).put("returnmsg", "no such column " + q.get("column")));
        }
        int page = Math.max(0, q.getInt("page", 0));
        int size = Math.max(1, q.getInt("size", 20));
        JSONArray covers = new JSONArray();
        for (int i = page * size; i < issues.size() && i < (page + 1) * size; i++) {
            JSONObject c = issues.get(i);
            String id = c.getString("id");
            covers.put(new JSONObject()
                    .put("coverid", id)
                    .put("title", c.getString("title"))
                    .put("secondtitle", c.getString("second_title"))
                    .put("publishdate", c.getString("date"))
                    .put("pic_498_280", Catalogue.pic(id, 498, 280))
                    .put("pic_324_454", Catalogue.pic(id, 324, 454))
                    .put("actors", Catalogue.join(c.getJSONArray("actors"), " "))
                    .put("firstvid", c.getJSONArray("episode_list").getJSONObject(0).getString("vid"))
                    .put("brief", c.getString("desc"))
                    .put("is_trailer", 0));
        }
        return Reply.json(new JSONObject().put("returncode", 0).put("total", issues.size())
                .put("pnum", page).put("covers", covers));
    }
}
