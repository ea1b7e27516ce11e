/*
 * Stand-in for the content servers (see ContentServer): the video address CGI and the video store.
 * vv.video.qq.com/geturl?vid=&format= (OLD JSONUtils.getVideoUrl_1, MID VideoManager.getMediaUrl)
 * answers QZOutputJson={"s":"o","vd":{"vi":[...]}} with the episode's store address, its length,
 * and the size and MD5 of the file that the play CGI (PlayCgi) serves for it; an unknown video is
 * "s":"f" with em 62. The store, video.store.qq.com/[x/]<vid>.mp4, redirects (302 Location) to that
 * file on the play CGI's CDN, with its vkey.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetUrlCgi implements Cgi {
    static final String STORE = "http://video.store.qq.com/";
    /** The CDN id of the store (the getvinfo CDN's vt). */
    static final int VT = 200;

    @Override
    public Reply answer(Query q) throws Exception {
        Catalogue cat = Catalogue.get();
        if (q.path.equals("/geturl")) {
            String vid = q.get("vid");
            if (cat.episode(vid) == null) {
                return PlayCgi.qz(PlayCgi.fail(PlayCgi.EM_NO_VIDEO, "no such video"));
            }
            int seconds = PlayCgi.seconds(vid);
            byte[] file = PlayCgi.mp4(seconds);
            JSONObject vi = new JSONObject().put("vid", vid).put("url", STORE + vid + ".mp4")
                    .put("videotype", q.getInt("format", 2)).put("vt", VT).put("dur", seconds)
                    .put("fs", file.length).put("fmd5", PlayCgi.md5(file)).put("level", 0).put("br", PlayCgi.bitrate(0));
            return PlayCgi.qz(new JSONObject().put("s", "o").put("vd", new JSONObject().put("vi", new JSONArray().put(vi))));
        }
        // The store: the MID appends its parameters with '&' to the path, /<vid>.mp4&vkey=...
        String name = q.path.substring(q.path.lastIndexOf('/') + 1);
        String vid = name.contains(".mp4") ? name.substring(0, name.indexOf(".mp4")) : "";
        if (cat.episode(vid) == null) {
            return Reply.text(404, "no such video");
        }
        String fn = vid + "." + PlayCgi.definitions()[0] + ".mp4";
        return new Reply(302, "text/plain", new byte[0]).header("Location", PlayCgi.CDN + fn + "?vkey=" + PlayCgi.key(fn));
    }
}
