/*
 * Stand-in for the content servers (see ContentServer): a MID (pad) variety issue's detail,
 * live.qq.com/json/ipad/cover/<first letter>/<issue id>.json (VideoManager.getVarietyDetails, the
 * same URL as a cover's detail, which IpadJsonCgi answers for the OLD generation: answers only for
 * a column's issues asked with the MID client's appver), and a column's issues of one
 * month, v.qq.com/json/android/columnrelate/<column id>/<year>_<month>.json
 * (VideoManager.getVarietySeasonItems), newest first. Months are numbers without a leading zero.
 */
package server;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidVarietyCgi implements Cgi {
    private static final Pattern DETAIL = Pattern.compile("/json/ipad/cover/./([^/]+)\\.json");
    private static final Pattern MONTH = Pattern.compile("/json/android/columnrelate/([^/]+)/(\\d+)_(\\d+)\\.json");

    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        Matcher m = DETAIL.matcher(q.path);
        if (m.matches()) {
            JSONObject c = cat.cover(m.group(1));
            return c == null || c.optJSONObject("column") == null || !q.params.containsKey("appver") ? null : detail(cat, c);
        }
        m = MONTH.matcher(q.path);
        if (!m.matches()) {
            return null;
        }
        List<JSONObject> issues = cat.issuesOf(m.group(1));
        if (issues == null) {
            return Reply.text(404, "no column " + m.group(1));
        }
        JSONArray items = new JSONArray();
        for (JSONObject c : issues) {
            String[] date = c.getString("date").split("-");
            if (date[0].equals(m.group(2)) && Integer.parseInt(date[1]) == Integer.parseInt(m.group(3))) {
                items.put(new JSONObject()
                        .put("coverid", c.getString("id"))
                        .put("sectitle", c.getString("second_title"))
                        .put("date", c.getString("date"))
                        .put("firstvid", c.getJSONArray("episode_list").getJSONObject(0).getString("vid"))
                        .put("snapurl", Catalogue.pic(c.getString("id"), 228, 128)));
            }
        }
        return Reply.json(new JSONObject().put("items", items));
    }

    /** The issue's detail with "rely": one {year: [months, oldest first]} per year of its column. */
    private static Reply detail(Catalogue cat, JSONObject c) throws Exception {
        JSONObject col = c.getJSONObject("column");
        Map<String, TreeSet<Integer>> months = new TreeMap<>();
        for (JSONObject issue : cat.issuesOf(col.getString("id"))) {
            String[] date = issue.getString("date").split("-");
            months.computeIfAbsent(date[0], y -> new TreeSet<>()).add(Integer.parseInt(date[1]));
        }
        JSONArray rely = new JSONArray();
        for (Map.Entry<String, TreeSet<Integer>> e : months.entrySet()) {
            JSONArray list = new JSONArray();
            for (int month : e.getValue()) {
                list.put(String.valueOf(month));
            }
            rely.put(new JSONObject().put(e.getKey(), list));
        }
        JSONArray videos = new JSONArray();
        JSONArray eps = c.getJSONArray("episode_list");
        for (int i = 0; i < eps.length(); i++) {
            videos.put(new JSONObject().put("vid", eps.getJSONObject(i).getString("vid"))
                    .put("tt", eps.getJSONObject(i).getString("title")));
        }
        String id = c.getString("id");
        return Reply.json(new JSONObject()
                .put("score", c.getString("score"))
                .put("area", cat.filterName(c.getInt("channel"), "area", c.getInt("area")))
                .put("actor", c.getJSONArray("actors"))
                .put("dctor", c.getJSONArray("director"))
                .put("pic", Catalogue.pic(id, 161, 225))
                .put("pic2", Catalogue.pic(id, 228, 128))
                .put("typeid", c.getInt("type"))
                .put("videos", videos)
                .put("year", String.valueOf(c.getInt("year")))
                .put("stt", c.getString("second_title"))
                .put("columnid", col.getString("id"))
                .put("ed", c.getString("date"))
                .put("rely", rely));
    }
}
