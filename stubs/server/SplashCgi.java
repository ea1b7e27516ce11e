/*
 * Stand-in for the content servers (see ContentServer): splash covers, dout_tv?auto_id=25&width&
 * height (SplashCoverRequest): the catalogue's covers, their times counted in days from now
 * ("yyyy-MM-dd HH:mm:ss"), the earliest first, so the last one (the one the parser keeps) is the
 * newest; images of width x height. display is 1 while a cover is current, else 0.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SplashCgi implements Cgi {
    static final long DAY = 24L * 3600 * 1000;

    @Override
    public Reply answer(Query q) throws Exception {
        if (q.getInt("auto_id", 0) != 25) {
            return null;
        }
        int w = q.getInt("width", 1280);
        int h = q.getInt("height", 720);
        List<JSONObject> covers = new ArrayList<>();
        JSONArray splash = Catalogue.get().root.getJSONArray("splash");
        for (int i = 0; i < splash.length(); i++) {
            covers.add(splash.getJSONObject(i));
        }
        covers.sort(Comparator.comparing((JSONObject c) -> c.optInt("begin_days")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        int display = 0;
        JSONArray photos = new JSONArray();
        for (JSONObject c : covers) {
            long begin = now + c.getInt("begin_days") * DAY;
            long expire = now + c.getInt("expire_days") * DAY;
            display |= begin <= now && now < expire ? 1 : 0;
            photos.put(new JSONObject()
                    .put("c_id", c.getString("id"))
                    .put("c_close", c.getInt("close"))
                    .put("c_duration", c.getInt("duration"))
                    .put("c_begintime", format.format(new Date(begin)))
                    .put("c_expiretime", format.format(new Date(expire)))
                    .put("c_pic", Catalogue.pic("splash_" + c.getString("name"), w, h)));
        }
        return Reply.json(new JSONObject().put("returncode", 0).put("display", display).put("photo", photos));
    }
}
