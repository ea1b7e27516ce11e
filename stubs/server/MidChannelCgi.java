/*
 * Stand-in for the content servers (see ContentServer): the MID (pad) channel list, dataout
 * dout_apad auto_id=1 (VideoManager.getChannelItems), and the web play rules, auto_id=28
 * (getDynamicRules), from the catalogue's channels and web_rules.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidChannelCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        int autoId = q.getInt("auto_id", 0);
        if (autoId == 28) {
            return Reply.json(new JSONObject().put("rules", Catalogue.get().root.getJSONArray("web_rules")));
        }
        if (autoId != 1) {
            return null;
        }
        JSONArray channels = Catalogue.get().root.getJSONArray("channels");
        JSONArray out = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            out.put(new JSONObject()
                    .put("c_list_id", c.getInt("list_id"))
                    .put("c_name", c.getString("name"))
                    .put("c_index_id", c.getInt("index_id"))
                    .put("c_eng_name", c.getString("eng_name"))
                    .put("c_type", c.getString("type"))
                    .put("c_small_pic", Catalogue.pic("ch" + c.getInt("list_id"), 64, 64))
                    .put("c_big_pic", Catalogue.pic("ch" + c.getInt("list_id"), 128, 128))
                    .put("c_show_name", c.getString("name"))
                    .put("c_type_code", c.getInt("type_code"))
                    .put("c_version_index", 10000)
                    .put("c_version_list", 10000)
                    .put("c_sort_list", "1,2,3")
                    .put("c_list_param", ""));
        }
        return Reply.json(new JSONObject().put("channel", out));
    }
}
