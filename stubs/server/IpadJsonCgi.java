/*
 * Stand-in for the content servers (see ContentServer): the OLD generation's static JSON on
 * live.qq.com/json/ipad/, as lib.tencent.qqlivehd.json reads it: cover/<c>/<id>.json a cover's
 * detail and episodes; list/variety/hot_latest.json the variety columns, each with its latest
 * issue's date; columnrelate/<column>/<year>_<month>.json a column's issues of that month, newest
 * first. An unknown cover, column or month is a 404.
 */
package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IpadJsonCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        String[] part = q.path.substring("/json/ipad/".length()).split("/");
        if (part.length == 3 && part[0].equals("cover") && part[2].endsWith(".json")) {
            JSONObject c = cat.cover(part[2].substring(0, part[2].length() - ".json".length()));
            if (c == null) {
                return Reply.text(404, "no such cover");
            }
            JSONArray eps = c.getJSONArray("episode_list");
            JSONArray videos = new JSONArray();
            for (int i = 0; i < eps.length(); i++) {
                JSONObject e = eps.getJSONObject(i);
                // the header's and the tail's length in seconds
                videos.put(new JSONObject().put("vid", e.getString("vid")).put("tt", e.getString("second_title"))
                        .put("start", String.valueOf(e.optInt("header"))).put("end", String.valueOf(e.optInt("tail"))));
            }
            String id = c.getString("id");
            return Reply.json(new JSONObject().put("id", id).put("tt", c.getString("title")).put("stt", c.getString("second_title"))
                    .put("actor", c.getJSONArray("actors")).put("dctor", c.getJSONArray("director"))
                    .put("area", cat.filterName(c.getInt("channel"), "area", c.optInt("area", -1)))
                    .put("year", String.valueOf(c.getInt("year"))).put("score", c.getString("score"))
                    .put("desc", c.getString("desc")).put("ed", c.optInt("episodes", 1) > 1 ? "共" + eps.length() + "集" : "")
                    .put("pic", Catalogue.pic(id, 135, 190)).put("videos", videos));
        } else if (q.path.equals("/json/ipad/list/variety/hot_latest.json")) {
            JSONArray columns = cat.root.getJSONArray("columns");
            JSONArray hot = new JSONArray();
            for (int i = 0; i < columns.length(); i++) {
                JSONObject col = columns.getJSONObject(i);
                JSONObject latest = cat.issuesOf(col.getString("id")).get(0);
                hot.put(new JSONObject().put("columnid", col.getString("id")).put("title", col.getString("title"))
                        .put("pic", Catalogue.pic(col.getString("id"), 135, 190))
                        .put("latest", new JSONObject().put("ed", latest.getString("date") + "期")));
            }
            return Reply.json(new JSONObject().put("cmncount", hot.length()).put("curpg", 1).put("totpg", 1).put("hotcmn", hot));
        } else if (part.length == 3 && part[0].equals("columnrelate") && part[2].endsWith(".json")) {
            List<JSONObject> issues = cat.issuesOf(part[1]);
            String[] ym = part[2].substring(0, part[2].length() - ".json".length()).split("_");
            if (issues == null || ym.length != 2) {
                return Reply.text(404, "no such column");
            }
            JSONArray items = new JSONArray();
            for (JSONObject c : issues) {
                String[] date = c.getString("date").split("-");
                if (date[0].equals(ym[0]) && Integer.parseInt(date[1]) == Integer.parseInt(ym[1])) {
                    String id = c.getString("id");
                    items.put(new JSONObject().put("coverid", id).put("title", c.getString("title"))
                            .put("sectitle", c.getString("second_title")).put("date", c.getString("date"))
                            .put("actor", Catalogue.join(c.getJSONArray("actors"), " ")).put("breif", c.getString("desc"))
                            .put("firstvid", c.getJSONArray("episode_list").getJSONObject(0).getString("vid"))
                            .put("snapurl", Catalogue.pic(id, 200, 112)));
                }
            }
            return Reply.json(new JSONObject().put("items", items));
        }
        return null;
    }
}
