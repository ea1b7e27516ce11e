/*
 * Stand-in for the content servers (see ContentServer): search, srt_tv?sm_key&sm_page_size&
 * sm_page_num (SearchFilterRequest): the titles (covers, and each variety column's latest issue)
 * whose title, actors or director hold the keyword, one page of sm_page_size from page 0, the
 * keyword in the title marked with <em>. idt is the cover's type; a movie's id is its film's video
 * id (the app plays type 1), every other id and ib are the cover id. No keyword, and a keyword that
 * matches nothing, is an error code (the app shows its "nothing found" state for a reply it can't
 * use).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        String key = q.get("sm_key") == null ? "" : q.get("sm_key").trim();
        if (key.isEmpty()) {
            return Reply.error(200, new JSONObject().put("result", new JSONObject().put("code", 1).put("msg", "no sm_key")));
        }
        Catalogue cat = Catalogue.get();
        String k = key.toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : cat.titles()) {
            String people = Catalogue.join(c.getJSONArray("actors"), " ") + " " + Catalogue.join(c.getJSONArray("director"), " ");
            if ((title(c) + " " + people).toLowerCase(Locale.ROOT).contains(k)) {
                found.add(c);
            }
        }
        if (found.isEmpty()) {
            return Reply.error(200, new JSONObject().put("result", new JSONObject().put("code", 2).put("msg", "no match for " + key)));
        }
        int size = Math.max(1, q.getInt("sm_page_size", 10));
        int page = Math.max(0, q.getInt("sm_page_num", 0));
        JSONArray items = new JSONArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            JSONObject c = found.get(i);
            String title = title(c);
            int at = title.toLowerCase(Locale.ROOT).indexOf(k);
            String marked = at < 0 ? title : title.substring(0, at) + "<em>" + title.substring(at, at + k.length()) + "</em>" + title.substring(at + k.length());
            JSONObject detail = DetailCgi.detail(cat, c);
            int type = c.getInt("type");
            items.put(new JSONObject()
                    .put("idt", type)
                    .put("id", type == 1 ? detail.getJSONArray("videos").getJSONObject(0).getString("vid") : c.getString("id"))
                    .put("ib", c.getString("id"))
                    .put("w", title)
                    .put("wt", marked)
                    .put("ar", detail.getString("area"))
                    .put("class", cat.channelByList(c.getInt("channel")).getString("name"))
                    .put("da", detail.getString("year"))
                    .put("la", c.getString("lang"))
                    .put("re", c.getString("second_title"))
                    .put("st", detail.getString("ep_update")));
        }
        return Reply.json(new JSONObject().put("result", new JSONObject().put("code", 0).put("total", found.size()))
                .put("num", items.length()).put("item", items));
    }

    private static String title(JSONObject c) throws Exception {
        return c.has("column") ? c.getJSONObject("column").getString("title") : c.getString("title");
    }
}
