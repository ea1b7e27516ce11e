/*
 * Stand-in for the content servers (see ContentServer): a MID (pad) cover's detail,
 * live.qq.com/json/ipad/cover/<first letter>/<cover id>.json (VideoManager.getVideoDetails):
 * the catalogue cover's text, people, pictures and episodes.
 */
package server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidDetailCgi implements Cgi {
    private static final Pattern PATH = Pattern.compile("/json/ipad/cover/./([^/]+)\\.json");

    @Override
    public Reply answer(Query q) throws Exception {
        Matcher m = PATH.matcher(q.path);
        if (!m.matches()) {
            return null;
        }
        Catalogue cat = Catalogue.get();
        JSONObject c = cat.cover(m.group(1));
        if (c == null) {
            return Reply.text(404, "no cover " + m.group(1));
        }
        JSONArray videos = new JSONArray();
        JSONArray eps = c.getJSONArray("episode_list");
        for (int i = 0; i < eps.length(); i++) {
            videos.put(new JSONObject().put("vid", eps.getJSONObject(i).getString("vid"))
                    .put("tt", eps.getJSONObject(i).getString("title")));
        }
        String id = c.getString("id");
        return Reply.json(new JSONObject()
                .put("tt", c.getString("title"))
                .put("stt", c.getString("second_title"))
                .put("desc", c.getString("desc"))
                .put("score", c.getString("score"))
                .put("year", String.valueOf(c.getInt("year")))
                .put("area", cat.filterName(c.getInt("channel"), "area", c.getInt("area")))
                .put("actor", c.getJSONArray("actors"))
                .put("dctor", c.getJSONArray("director"))
                .put("pic", Catalogue.pic(id, 161, 225))
                .put("pic2", Catalogue.pic(id, 228, 128))
                .put("typeid", c.getInt("type"))
                .put("videos", videos));
    }
}
