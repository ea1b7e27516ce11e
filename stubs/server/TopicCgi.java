/*
 * Stand-in for the content servers (see ContentServer): topics, cmsdout_tv?ztid&type
 * (TopicProfileRequest with type=0: the topic's base info, its modules and its item templates;
 * TopicVideoListRequest with type=1: the modules named by idxs, '+' separated, all when absent,
 * each with its items, and the templates named by keytplid). A module's items in the catalogue are
 * "cover:<id>", "cover:col:<column id>" (the column's latest issue), "video:<vid>", "topic:<id>";
 * each answers its kind as its type: 0 a film's cover, 3 a series' (more than one episode, its tile shows its length),
 * 1 a video, 2 a topic link.
 * An unknown topic answers a non-zero code.
 */
package server;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        JSONObject topic = cat.topic(q.get("ztid"));
        if (topic == null) {
            return Reply.error(200, new JSONObject().put("code", 404).put("msg", "no such topic " + q.get("ztid")));
        }
        return Reply.json(q.getInt("type", 0) == 1 ? videoList(cat, topic, q) : profile(topic));
    }

    static JSONObject profile(JSONObject topic) throws Exception {
        JSONObject base = new JSONObject()
                .put("ZT_id", topic.getString("id"))
                .put("ZT_ename", topic.getString("ename"))
                .put("ZT_clname", topic.getString("name"))
                .put("ZT_csname", topic.getString("desc"))
                .put("ZT_create_time", topic.getString("created"))
                .put("ZT_tplid", topic.getString("tplid"))
                .put("ZT_background", Catalogue.pic("zt" + topic.getString("id"), 1280, 720))
                .put("now", System.currentTimeMillis());
        JSONArray mods = topic.getJSONArray("mods");
        JSONArray modlist = new JSONArray();
        for (int i = 0; i < mods.length(); i++) {
            modlist.put(new JSONObject().put("idx", mods.getJSONObject(i).getInt("idx")).put("mtype", mods.getJSONObject(i).getString("mtype")));
        }
        JSONArray tpls = topic.getJSONArray("templates");
        JSONArray maptpllist = new JSONArray();
        for (int i = 0; i < tpls.length(); i++) {
            maptpllist.put(new JSONObject().put("id", tpls.getJSONObject(i).getString("id")).put("version", tpls.getJSONObject(i).getInt("version")));
        }
        return new JSONObject().put("code", 0).put("baseinfo", base)
                .put("modinfo", new JSONObject().put("modlist", modlist).put("maptpllist", maptpllist));
    }

    static JSONObject videoList(Catalogue cat, JSONObject topic, Query q) throws Exception {
        List<String> idxs = q.get("idxs") == null ? null : Arrays.asList(q.get("idxs").trim().split("[+ ]+"));
        List<String> tplIds = q.get("keytplid") == null ? List.of() : Arrays.asList(q.get("keytplid").trim().split("[+ ]+"));
        JSONArray mods = topic.getJSONArray("mods");
        JSONArray list = new JSONArray();
        for (int i = 0; i < mods.length(); i++) {
            JSONObject mod = mods.getJSONObject(i);
            if (idxs != null && !idxs.contains(String.valueOf(mod.getInt("idx")))) {
                continue;
            }
            JSONArray items = mod.getJSONArray("items");
            JSONArray videos = new JSONArray();
            for (int n = 0; n < items.length(); n++) {
                JSONObject item = item(cat, items.getString(n), n == 0 && mod.getString("pic_type").startsWith("1+") ? 1 : 3);
                if (item != null) {
                    if (mod.has("tpl")) {
                        item.put("app_key_tplid", Integer.parseInt(mod.getString("tpl")));
                    }
                    videos.put(item);
                }
            }
            list.put(new JSONObject()
                    .put("ZT_leaf_head", mod.getString("head"))
                    .put("ZT_leaf_type", mod.getString("mtype"))
                    .put("ZT_leaf_hidden", 0)
                    .put("ZT_leaf_pic_type", mod.getString("pic_type"))
                    .put("ZT_leaf_more_opento", 0)
                    .put("ZT_leaf_more_id", "")
                    .put("ZT_leaf_more_title", "")
                    .put("ZT_leaf_more_url", "")
                    .put("ZT_leaf_more_video_type", 0)
                    .put("ZT_leaf_video", videos));
        }
        JSONArray tpls = topic.getJSONArray("templates");
        JSONArray appkeytpllist = new JSONArray();
        for (int i = 0; i < tpls.length(); i++) {
            if (tplIds.contains(tpls.getJSONObject(i).getString("id"))) {
                appkeytpllist.put(new JSONObject().put("id", tpls.getJSONObject(i).getString("id"))
                        .put("tpl", tpls.getJSONObject(i).getJSONObject("tpl").toString()));
            }
        }
        return new JSONObject().put("code", 0).put("timestamp", System.currentTimeMillis() / 1000)
                .put("list", list).put("appkeytpllist", appkeytpllist);
    }

    /** One ZT_leaf_video entry, null for an id the catalogue lacks. */
    static JSONObject item(Catalogue cat, String ref, int picType) throws Exception {
        String[] kind = ref.split(":", 2);
        JSONObject out = new JSONObject();
        String picId;
        if (kind[0].equals("cover")) {
            JSONObject c = kind[1].startsWith("col:") ? latest(cat, kind[1].substring(4)) : cat.cover(kind[1]);
            if (c == null) {
                return null;
            }
            picId = c.getString("id");
            JSONObject d = DetailCgi.detail(cat, c);
            out.put("ctype", "album").put("cid", picId).put("title", c.getString("title"))
                    .put("stitle", c.getString("second_title")).put("director", Catalogue.join(c.getJSONArray("director"), " "))
                    .put("actors", Catalogue.join(c.getJSONArray("actors"), " ")).put("tactor", Catalogue.join(c.getJSONArray("actors"), " "))
                    .put("area", d.getString("area")).put("score", c.getString("score")).put("vfocus", c.getString("desc"))
                    .put("year", d.getString("year")).put("view", c.getInt("views")).put("timelong", d.getString("timelong"))
                    .put("type", d.getInt("ep_num") > 1 ? 3 : 0).put("paystatus", 0).put("columnid", d.getString("columnid"));
            if (c.has("date")) {
                out.put("publishdate", c.getString("date"));
            }
            if (c.has("tag")) {
                out.put("imgtag", CoverListCgi.imgTag(c.getString("tag")));
            }
        } else if (kind[0].equals("video")) {
            JSONObject c = cat.coverOfVid(kind[1]);
            if (c == null) {
                return null;
            }
            JSONObject e = cat.episode(kind[1]);
            picId = kind[1];
            out.put("ctype", "video").put("vid", kind[1]).put("cid", c.getString("id")).put("title", e.getString("title"))
                    .put("stitle", e.getString("second_title")).put("type", 1)
                    .put("area", cat.filterName(c.getInt("channel"), "area", c.getInt("area")))
                    .put("view", c.getInt("views")).put("view_count", c.getInt("views")).put("duration", c.getInt("minutes") * 60)
                    .put("score", c.getString("score")).put("drm", 0);
        } else if (kind[0].equals("topic")) {
            JSONObject t = cat.topic(kind[1]);
            if (t == null) {
                return null;
            }
            picId = "zt" + kind[1];
            out.put("ctype", "topic").put("type", 2).put("tid", kind[1]).put("title", t.getString("name")).put("stitle", t.getString("desc"));
        } else {
            return null;
        }
        return out.put("opento", 0).put("pic_type", picType)
                .put("pic_890x500", Catalogue.pic(picId, 890, 500))
                .put("pic_460x260", Catalogue.pic(picId, 460, 260))
                .put("pic_260x364", Catalogue.pic(picId, 260, 364))
                .put("img", Catalogue.pic(picId, 260, 364));
    }

    private static JSONObject latest(Catalogue cat, String columnId) {
        List<JSONObject> issues = cat.issuesOf(columnId);
        return issues == null ? null : issues.get(0);
    }
}
