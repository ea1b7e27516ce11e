/*
 * Stand-in for the content servers (see ContentServer): the MID (pad) app records, dataout
 * dout_apad auto_id=29 (VideoManager.getVersion: the catalogue's app version record, with the
 * upgrade server's package) and auto_id=33 (getRecommendApps: the catalogue's apps, their
 * packages on the upgrade server).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MidAppCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        int autoId = q.getInt("auto_id", 0);
        JSONObject root = Catalogue.get().root;
        if (autoId == 29) {
            JSONObject app = root.getJSONObject("app");
            return Reply.json(new JSONObject().put("version", new JSONArray().put(new JSONObject()
                    .put("c_title", app.getString("version_name"))
                    .put("c_url", UpgradeCgi.BASE + "/package/" + UpgradeCgi.packageName(app))
                    .put("c_desc", app.getString("desc")))));
        }
        if (autoId != 33) {
            return null;
        }
        JSONArray apps = root.getJSONArray("apps");
        JSONArray soft = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject a = apps.getJSONObject(i);
            soft.put(new JSONObject().put("c_ex1_string", a.getString("name")).put("c_ex2_string", a.getString("desc"))
                    .put("c_pic", Catalogue.pic("app" + i, 64, 64))
                    .put("c_ex3_string", UpgradeCgi.BASE + "/apps/app" + i + ".apk"));
        }
        return Reply.json(new JSONObject().put("soft", soft));
    }
}
