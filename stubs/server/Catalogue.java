/*
 * Stand-in for the content servers (see ContentServer): the content catalogue, read from
 * stubs/server/catalogue.json, with the lookups the CGIs share. Episodes and the issues of a
 * variety column are expanded from their counts (each episode with its cover's header and tail in
 * seconds, when it has them); image URLs point at this server.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Catalogue {
    public static final String FILE = "stubs/server/catalogue.json";
    /** Images are served by ImageCgi on one of the hosts the app already names. */
    public static final String PIC_BASE = "http://tv.video-portal.example/pic/";

    private static Catalogue instance;

    public final JSONObject root;
    /** Every cover by id: the catalogue's covers, then one per issue of each variety column. */
    public final Map<String, JSONObject> covers = new LinkedHashMap<>();
    /** Cover id by video id. */
    private final Map<String, String> coverOfVid = new LinkedHashMap<>();

    public static synchronized Catalogue get() {
        if (instance == null) {
            try {
                instance = new Catalogue(new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read " + FILE + " from " + Paths.get("").toAbsolutePath(), e);
            }
        }
        return instance;
    }

    Catalogue(String json) throws JSONException {
        root = new JSONObject(json);
        JSONArray list = root.getJSONArray("covers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            JSONArray eps = new JSONArray();
            int count = c.optInt("episodes", 1);
            for (int n = 1; n <= count; n++) {
                String title = count == 1 ? c.getString("title") : c.getString("title") + " 第" + n + "集";
                eps.put(episode(c.getString("id") + String.format("e%02d", n), title, count == 1 ? title : "第" + n + "集", false)
                        .putOpt("header", c.opt("header")).putOpt("tail", c.opt("tail")));
            }
            if (c.optBoolean("trailer")) {
                eps.put(episode(c.getString("id") + "tr", c.getString("title") + " 预告片", c.getString("title") + " 预告片", true));
            }
            c.put("episode_list", eps);
            add(c);
        }
        JSONArray columns = root.getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject col = columns.getJSONObject(i);
            LocalDate first = LocalDate.parse(col.getString("first"));
            int count = col.getInt("count");
            for (int n = 1; n <= count; n++) {
                LocalDate date = first.plusDays((long) (n - 1) * col.getInt("every_days"));
                String id = "v" + col.getString("id") + date.toString().replace("-", "");
                JSONObject c = new JSONObject();
                c.put("id", id).put("channel", col.getInt("channel")).put("type", 10)
                        .put("title", col.getString("title") + " " + date).put("second_title", "第" + n + "期")
                        .put("area", col.getInt("area")).put("lang", col.getString("lang")).put("year", date.getYear())
                        .put("director", new JSONArray()).put("actors", col.getJSONArray("host"))
                        .put("score", col.getString("score")).put("minutes", col.getInt("minutes"))
                        .put("views", col.getInt("views") / count * n).put("desc", col.getString("desc"))
                        .put("column", col).put("date", date.toString()).put("issue", n).put("finished", false);
                JSONArray eps = new JSONArray();
                eps.put(episode(id + "e", c.getString("title"), "第" + n + "期", false));
                c.put("episode_list", eps);
                add(c);
            }
        }
    }

    private static JSONObject episode(String vid, String title, String secondTitle, boolean trailer) throws JSONException {
        return new JSONObject().put("vid", vid).put("title", title).put("second_title", secondTitle).put("trailer", trailer);
    }

    private void add(JSONObject cover) throws JSONException {
        covers.put(cover.getString("id"), cover);
        JSONArray eps = cover.getJSONArray("episode_list");
        for (int i = 0; i < eps.length(); i++) {
            coverOfVid.put(eps.getJSONObject(i).getString("vid"), cover.getString("id"));
        }
    }

    public JSONObject cover(String id) {
        return id == null ? null : covers.get(id);
    }

    public JSONObject coverOfVid(String vid) {
        return vid == null ? null : cover(coverOfVid.get(vid));
    }

    public JSONObject episode(String vid) throws JSONException {
        JSONObject cover = coverOfVid(vid);
        if (cover == null) {
            return null;
        }
        JSONArray eps = cover.getJSONArray("episode_list");
        for (int i = 0; i < eps.length(); i++) {
            if (vid.equals(eps.getJSONObject(i).getString("vid"))) {
                return eps.getJSONObject(i);
            }
        }
        return null;
    }

    /** The covers of a channel list id, in catalogue order (a column's issues oldest first). */
    public List<JSONObject> coversOf(int listId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject c : covers.values()) {
            if (c.optInt("channel") == listId) {
                result.add(c);
            }
        }
        return result;
    }

    /** The issues of a variety column, newest first; null for an unknown column. */
    public List<JSONObject> issuesOf(String columnId) {
        List<JSONObject> result = null;
        for (JSONObject c : covers.values()) {
            JSONObject col = c.optJSONObject("column");
            if (col != null && col.optString("id").equals(columnId)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(0, c);
            }
        }
        return result;
    }

    /**
     * What search and the hot list offer: the plain covers and each column's latest issue.
     */
    public List<JSONObject> titles() {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject c : covers.values()) {
            if (c.optJSONObject("column") == null) {
                result.add(c);
            }
        }
        JSONArray columns = root.optJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            result.add(issuesOf(columns.optJSONObject(i).optString("id")).get(0));
        }
        return result;
    }

    public JSONObject channelByList(int listId) {
        return channel("list_id", listId);
    }

    public JSONObject channelByIndex(int indexId) {
        return channel("index_id", indexId);
    }

    private JSONObject channel(String key, int id) {
        JSONArray channels = root.optJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.optJSONObject(i).optInt(key) == id) {
                return channels.optJSONObject(i);
            }
        }
        return null;
    }

    /** A TV station by id, or null. */
    public JSONObject station(String id) {
        JSONArray stations = root.optJSONArray("stations");
        for (int i = 0; id != null && i < stations.length(); i++) {
            if (stations.optJSONObject(i).optString("id").equals(id)) {
                return stations.optJSONObject(i);
            }
        }
        return null;
    }

    public JSONObject topic(String id) {
        JSONArray topics = root.optJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            if (topics.optJSONObject(i).optString("id").equals(id)) {
                return topics.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The name a channel's filter group gives a value, e.g. area 1 of the movies: "内地"; the first
     * other channel's name when the channel has no such group.
     */
    public String filterName(int listId, String group, int value) {
        JSONArray channels = root.optJSONArray("channels");
        for (int pass = 0; pass < 2; pass++) {
            for (int c = 0; c < channels.length(); c++) {
                JSONObject channel = channels.optJSONObject(c);
                JSONArray items = channel.optJSONObject("filters").optJSONArray(group);
                for (int i = 0; items != null && (pass == 1 || channel.optInt("list_id") == listId) && i < items.length(); i++) {
                    if (items.optJSONArray(i).optInt(1) == value) {
                        return items.optJSONArray(i).optString(0);
                    }
                }
            }
        }
        return "";
    }

    /** A cover's value in a filter group (the query's i<group> parameter), -1 when it has none. */
    public static int filterValue(JSONObject cover, String group) {
        switch (group) {
            case "column":
                return cover.has("column") ? cover.optJSONObject("column").optInt("value") : -1;
            case "type":
                return cover.optInt("type_value", -1);
            case "trailer":
                return cover.optBoolean("trailer") ? 1 : 0;
            default:
                return cover.optInt(group, -1);
        }
    }

    /** The URL of a w x h placeholder image for a cover, video or topic id. */
    public static String pic(String id, int w, int h) {
        return PIC_BASE + id + "_" + w + "x" + h + ".png";
    }

    public static String join(JSONArray names, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; names != null && i < names.length(); i++) {
            sb.append(i > 0 ? sep : "").append(names.optString(i));
        }
        return sb.toString();
    }
}
