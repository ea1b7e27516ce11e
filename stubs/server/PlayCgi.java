/*
 * Stand-in for the content servers (see ContentServer): the play CGIs of the player SDK and the
 * video files they point at. vv.video.qq.com answers /checktime (server time), /getvinfo (a video's
 * formats, file name and CDN URL; no file key, so the SDK asks for one) and serves /vod/<file> when
 * the vkey matches; av.video.qq.com answers /getkey (the file key). Every answer is computed from the
 * catalogue's episodes; the definitions offered are the catalogue config's video_definition. An
 * unknown video id is em 62, a request without a cKey em 85.
 */
package server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayCgi implements Cgi {
    static final String CDN = "http://vv.video.qq.com/vod/";
    static final int EM_NO_VIDEO = 62;
    static final int EM_BAD_KEY = 85;

    @Override
    public Reply answer(Query q) throws Exception {
        if (q.host.equals("vv.video.qq.com") && q.path.equals("/checktime")) {
            return qz(new JSONObject().put("s", "o").put("t", System.currentTimeMillis() / 1000));
        } else if (q.host.equals("vv.video.qq.com") && q.path.equals("/getvinfo")) {
            return getvinfo(q);
        } else if (q.host.equals("av.video.qq.com") && q.path.equals("/getkey")) {
            return getkey(q);
        } else if (q.host.equals("vv.video.qq.com") && q.path.startsWith("/vod/")) {
            return file(q);
        }
        return null;
    }

    private Reply getvinfo(Query q) throws Exception {
        JSONObject ep = Catalogue.get().episode(q.get("vid"));
        if (q.get("cKey") == null || q.get("cKey").isEmpty()) {
            return qz(fail(EM_BAD_KEY, "bad cKey"));
        } else if (ep == null) {
            return qz(fail(EM_NO_VIDEO, "no such video"));
        }
        String[] defs = definitions();
        int selected = 0;
        for (int i = 0; i < defs.length; i++) {
            if (defs[i].equals(q.get("defn"))) {
                selected = i;
            }
        }
        JSONArray fi = new JSONArray();
        for (int i = 0; i < defs.length; i++) {
            fi.put(new JSONObject().put("id", formatId(i)).put("name", defs[i]).put("br", bitrate(i)).put("sl", i == selected ? 1 : 0));
        }
        String vid = ep.getString("vid");
        int seconds = seconds(vid);
        JSONObject vi = new JSONObject().put("vid", vid).put("br", String.valueOf(bitrate(selected)))
                .put("ti", ep.getString("title")).put("td", String.valueOf(seconds)).put("vw", 640).put("vh", 360)
                .put("fs", (long) bitrate(selected) * 1000 / 8 * seconds).put("ch", 0).put("st", 2).put("type", 0).put("level", "0")
                .put("fn", vid + "." + defs[selected] + ".mp4")
                .put("ul", new JSONObject().put("ui", new JSONArray().put(new JSONObject().put("url", CDN).put("dt", 2).put("vt", GetUrlCgi.VT))));
        return qz(new JSONObject().put("s", "o").put("dltype", 1).put("fl", new JSONObject().put("cnt", defs.length).put("fi", fi))
                .put("vl", new JSONObject().put("cnt", 1).put("vi", new JSONArray().put(vi))));
    }

    private Reply getkey(Query q) throws Exception {
        String fn = q.get("filename");
        String vid = fn == null || fn.indexOf('.') < 0 ? "" : fn.substring(0, fn.indexOf('.'));
        if (Catalogue.get().episode(vid) == null || !vid.equals(q.get("vid"))) {
            return qz(fail(EM_NO_VIDEO, "no such file"));
        }
        return qz(new JSONObject().put("s", "o").put("level", 0).put("levelvalid", 0).put("ch", 0)
                .put("ct", System.currentTimeMillis() / 1000).put("key", key(fn)));
    }

    /** A minimal MP4 (ftyp, and moov with an mvhd of the video's duration), if the vkey fits the file. */
    private Reply file(Query q) throws Exception {
        String fn = q.path.substring("/vod/".length());
        String vid = fn.indexOf('.') < 0 ? "" : fn.substring(0, fn.indexOf('.'));
        if (Catalogue.get().episode(vid) == null) {
            return Reply.text(404, "no such file");
        } else if (!key(fn).equals(q.get("vkey"))) {
            return Reply.text(403, "bad vkey");
        }
        return new Reply(200, "video/mp4", mp4(seconds(vid))).header("Cache-Control", "no-cache");
    }

    /** A minimal MP4 of that length: ftyp, and moov with an mvhd of the duration. */
    static byte[] mp4(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(20 + 116);
        b.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512).put("isom".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0);
        b.putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100);
        b.position(b.position() + 10);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            b.putInt(m);
        }
        b.position(b.position() + 24);
        b.putInt(1);
        return b.array();
    }

    /** An episode lasts its cover's minutes; a trailer two minutes at most. */
    static int seconds(String vid) throws Exception {
        Catalogue cat = Catalogue.get();
        int minutes = cat.coverOfVid(vid).getInt("minutes");
        return (cat.episode(vid).getBoolean("trailer") ? Math.min(2, minutes) : minutes) * 60;
    }

    static String[] definitions() throws Exception {
        return Catalogue.get().root.getJSONObject("config").getString("video_definition").split(",");
    }

    private static int formatId(int i) {
        return 10201 + i;
    }

    static int bitrate(int i) {
        return 400 << i;
    }

    static String key(String fileName) throws Exception {
        return md5(("vkey|" + fileName).getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static JSONObject fail(int em, String msg) throws Exception {
        return new JSONObject().put("s", "f").put("em", em).put("msg", msg);
    }

    static Reply qz(JSONObject json) {
        return new Reply(200, "text/plain; charset=utf-8", ("QZOutputJson=" + json + ";").getBytes(StandardCharsets.UTF_8))
                .header("Cache-Control", "no-cache");
    }
}
