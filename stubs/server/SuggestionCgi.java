/*
 * Stand-in for the content servers (see ContentServer): the OLD and MID search boxes' suggestions,
 * sns.video.qq.com/fcgi-bin/soso_suggestion?sm_key=&sm_need_num=: the titles (covers and each
 * column's latest issue) that contain the key, at most sm_need_num, as QZOutputJson={"item":[{"w"}]}.
 */
package server;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SuggestionCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        String key = q.get("sm_key") == null ? "" : q.get("sm_key").trim();
        int max = q.getInt("sm_need_num", 10);
        JSONArray item = new JSONArray();
        for (JSONObject c : Catalogue.get().titles()) {
            String title = c.optJSONObject("column") != null ? c.getJSONObject("column").getString("title") : c.getString("title");
            if (!key.isEmpty() && title.contains(key) && item.length() < max) {
                item.put(new JSONObject().put("w", title));
            }
        }
        return new Reply(200, "text/plain; charset=utf-8", ("QZOutputJson=" + new JSONObject().put("item", item))
                .getBytes(StandardCharsets.UTF_8)).header("Cache-Control", "no-cache");
    }
}
