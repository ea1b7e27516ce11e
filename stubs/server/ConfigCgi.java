/*
 * Stand-in for the content servers (see ContentServer): the common config, dlib auto_id=28
 * (CommonConfigRequest): the catalogue's disable switches, rules and video definitions.
 */
package server;

import org.json.JSONObject;

public final class ConfigCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        if (q.getInt("auto_id", 0) != 28) {
            return null;
        }
        JSONObject config = Catalogue.get().root.getJSONObject("config");
        return Reply.json(new JSONObject().put("returncode", 0)
                .put("disable", config.getJSONObject("disable"))
                .put("rules", config.getJSONArray("rules"))
                .put("video_definition", config.getString("video_definition")));
    }
}
