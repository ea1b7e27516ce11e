/*
 * Stand-in for the content servers (see ContentServer): the OLD player's two video sources.
 * vv.video.qq.com/geturl?vid= answers QZOutputJson={"vd":{"vi":[{"url":...}]}} with the URL of the
 * episode's file on the play CGI's CDN (PlayCgi, with its vkey); video.store.qq.com/x/<vid>.mp4
 * serves the same file. An unknown video is a 404.
 */
package server;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetUrlCgi implements Cgi {
    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        String vid = q.host.equals("video.store.qq.com") && q.path.startsWith("/x/") && q.path.endsWith(".mp4")
                ? q.path.substring(3, q.path.length() - 4) : q.get("vid");
        if (cat.episode(vid) == null) {
            return Reply.text(404, "no such video");
        }
        String fn = vid + "." + PlayCgi.definitions()[0] + ".mp4";
        String url = PlayCgi.CDN + fn + "?vkey=" + PlayCgi.key(fn);
        if (q.path.equals("/geturl")) {
            JSONObject vd = new JSONObject().put("vi", new JSONArray().put(new JSONObject().put("vid", vid).put("url", url)));
            return new Reply(200, "text/plain; charset=utf-8", ("QZOutputJson=" + new JSONObject().put("vd", vd))
                    .getBytes(StandardCharsets.UTF_8)).header("Cache-Control", "no-cache");
        }
        return new Reply(302, "text/plain", new byte[0]).header("Location", url);
    }
}
