/*
 * Stand-in for the content servers (see ContentServer): the MID (pad) featured page, dataout
 * dout_apad auto_id=3 (VideoManager.getRecommendList: one group per channel, its most viewed
 * covers) and auto_id=2 (getBannerItems: each channel's most viewed cover), from the catalogue.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidRecommendCgi implements Cgi {
    static final int GROUP_SIZE = 8;

    @Override
    public Reply answer(Query q) throws Exception {
        int autoId = q.getInt("auto_id", 0);
        if (autoId != 2 && autoId != 3) {
            return null;
        }
        Catalogue cat = Catalogue.get();
        JSONArray channels = cat.root.getJSONArray("channels");
        JSONArray out = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject ch = channels.getJSONObject(i);
            List<JSONObject> covers = new ArrayList<>(cat.coversOf(ch.getInt("list_id")));
            CoverListCgi.sort(covers, 2);
            if (covers.isEmpty()) {
                continue;
            }
            if (autoId == 2) {
                JSONObject c = covers.get(0);
                JSONArray videos = new JSONArray();
                JSONArray eps = c.getJSONArray("episode_list");
                for (int n = 0; n < eps.length(); n++) {
                    videos.put(new JSONObject().put("vid", eps.getJSONObject(n).getString("vid"))
                            .put("title", eps.getJSONObject(n).getString("title")));
                }
                out.put(new JSONObject().put("c_cover_id", c.getString("id")).put("c_title", c.getString("title"))
                        .put("c_is_cover", 1).put("c_dest_type", 1).put("c_type", c.getInt("type"))
                        .put("c_img", Catalogue.pic(c.getString("id") + "b", 600, 300)).put("c_dest_url", "")
                        .put("video", videos));
                continue;
            }
            JSONArray program = new JSONArray();
            for (int n = 0; n < covers.size() && n < GROUP_SIZE; n++) {
                JSONObject c = covers.get(n);
                program.put(new JSONObject().put("c_vid", c.getString("id")).put("c_title", c.getString("title"))
                        .put("c_tl", c.getInt("minutes") * 60).put("c_desc", c.getString("second_title"))
                        .put("c_update", c.optString("date", String.valueOf(c.getInt("year"))))
                        .put("c_is_cover", 1).put("c_pic", Catalogue.pic(c.getString("id"), 161, 225))
                        .put("c_dest_type", 1));
            }
            out.put(new JSONObject().put("c_type_name", ch.getString("eng_name")).put("c_show_name", "热门" + ch.getString("name"))
                    .put("c_order", i + 1).put("c_type_id", ch.getInt("type_code")).put("program", program));
        }
        return Reply.json(new JSONObject().put(autoId == 2 ? "list" : "data", out));
    }
}
