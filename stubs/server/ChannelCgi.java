/*
 * Stand-in for the content servers (see ContentServer): the channel list, dlib auto_id=1175
 * (ChannelListRequest), from the catalogue's channels.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        if (q.getInt("auto_id", 0) != 1175) {
            return null;
        }
        JSONArray channels = Catalogue.get().root.getJSONArray("channels");
        JSONArray out = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            out.put(new JSONObject()
                    .put("c_list_id", String.valueOf(c.getInt("list_id")))
                    .put("c_name", c.getString("name"))
                    .put("c_index_id", c.getInt("index_id"))
                    .put("c_eng_name", c.getString("eng_name"))
                    .put("c_small_pic", Catalogue.pic("ch" + c.getInt("list_id"), 64, 64))
                    .put("c_big_pic", Catalogue.pic("ch" + c.getInt("list_id"), 128, 128))
                    .put("c_show_name", c.getString("name"))
                    .put("c_type", c.getString("type"))
                    .put("c_type_code", c.getInt("type_code"))
                    .put("c_version_index", c.getInt("version_index"))
                    .put("c_version_list", 10004)
                    .put("c_sort_list", "1,2")
                    .put("c_list_param", "")
                    .put("c_hide", 0)
                    .put("ztid", c.getString("ztid")));
        }
        return Reply.json(new JSONObject().put("returncode", 0).put("tv_channel", out));
    }
}
