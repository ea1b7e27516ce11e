/*
 * Stand-in for the content servers (see ContentServer): the OLD generation's version file,
 * /json/android/upgradeHD.json (Update's check, NetUtils' probe): the catalogue's app version
 * record as {"upgrade":[{"cover":<version name>,"url":<package URL on UpgradeCgi>}]}.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpgradeJsonCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        JSONObject app = Catalogue.get().root.getJSONObject("app");
        return Reply.json(new JSONObject().put("upgrade", new JSONArray().put(new JSONObject()
                .put("cover", app.getString("version_name"))
                .put("url", UpgradeCgi.BASE + "/package/" + UpgradeCgi.packageName(app)))));
    }
}
