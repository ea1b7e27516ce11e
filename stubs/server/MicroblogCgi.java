/*
 * Stand-in for the content servers (see ContentServer): the microblog share CGIs of the three
 * ShareBlogUtils (MID ShareMicroBlogView, OLD ShareDialog). POST livepubmblog43g, a form with t=0
 * (can the account blog: <l>1</l>) or t=1 (the post: topic, message, video, picture link), and
 * multipart POST uploadimg43g (the picture, part "liveimg": <l> its link on this server); each is
 * stored under DIR, and answered in the XML they parse, <root><o>s</o>...</root>. Every signed-in
 * account (a non-empty uin) may blog; without one the answer is <o>f</o>.
 */
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MicroblogCgi implements Cgi {
    public static final File DIR = new File("target/content-server/microblog");

    @Override
    public Reply answer(Query q) throws Exception {
        if (!"POST".equals(q.method)) {
            return null;
        }
        DIR.mkdirs();
        String name = System.currentTimeMillis() + "-" + Thread.currentThread().getId();
        if (q.path.endsWith("/uploadimg43g")) {
            String type = q.header("Content-Type");
            byte[] uin = FeedbackCgi.part(q.body, type, "uin");
            byte[] pic = FeedbackCgi.part(q.body, type, "liveimg");
            if (uin == null || uin.length == 0 || pic == null) {
                return xml("f", "", "no account or picture");
            }
            Files.write(new File(DIR, name + ".jpg").toPath(), pic);
            return xml("s", "http://" + q.host + "/microblog/" + name + ".jpg", "");
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(q.body, StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            form.put(Query.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Query.decode(pair.substring(eq + 1)));
        }
        if (form.getOrDefault("uin", "").isEmpty()) {
            return xml("f", "", "not signed in");
        } else if (!"1".equals(form.get("t"))) {
            return xml("s", "1", "");
        }
        StringBuilder post = new StringBuilder();
        for (String key : new String[] {"uin", "ti", "msg", "pic", "idt", "cid", "vid", "st"}) {
            post.append(key).append(": ").append(form.getOrDefault(key, "")).append('\n');
        }
        Files.write(new File(DIR, name + ".txt").toPath(), post.toString().getBytes(StandardCharsets.UTF_8));
        return xml("s", "", "");
    }

    private static Reply xml(String ret, String link, String error) {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><o>" + ret + "</o><l>" + link.replace("&", "&amp;")
                + "</l><e>" + error + "</e></root>";
        return new Reply(200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)).header("Cache-Control", "no-cache");
    }
}
