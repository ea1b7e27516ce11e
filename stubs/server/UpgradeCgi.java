/*
 * Stand-in for the content servers (see ContentServer): the upgrade server. "/" (UpgradeInfoRequest)
 * answers the catalogue's app version record: its update_type when the asking app_version_code is
 * older, else 1 (no upgrade), with the package's URL and MD5. /package/<name> serves that package
 * (package_size bytes made from the version record), from a "Range: bytes=N-" offset when asked.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;

public final class UpgradeCgi implements Cgi {
    static final String BASE = "https://upgrade.video.example:1864";
    /** UpgradeManager checks the package against the MD5 that comes over TLS: its copy is on http. */
    static final String PLAIN_BASE = "http://upgrade.video.example";

    @Override
    public Reply answer(Query q) throws Exception {
        JSONObject app = Catalogue.get().root.getJSONObject("app");
        if (q.path.equals("/")) {
            boolean older = q.getInt("app_version_code", 0) < app.getInt("version_code");
            return Reply.json(new JSONObject()
                    .put("update_type", older ? app.getInt("update_type") : 1)
                    .put("download_policy", app.getInt("download_policy"))
                    .put("package_uri", PLAIN_BASE + "/package/" + packageName(app))
                    .put("app_version_name", app.getString("version_name"))
                    .put("app_version_code", app.getInt("version_code"))
                    .put("package_hash", md5(packageBytes(app)))
                    .put("notification_interval", app.getInt("notification_interval"))
                    .put("app_version_desc", app.getString("desc"))
                    .put("download_speed_limit", app.getInt("download_speed_limit"))
                    .put("inExperience", 0))
                    .header("Cache-Control", "no-cache");
        }
        if (!q.path.equals("/package/" + packageName(app))) {
            return null;
        }
        byte[] bytes = packageBytes(app);
        String range = q.header("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            return new Reply(200, "application/vnd.android.package-archive", bytes).header("Accept-Ranges", "bytes");
        }
        int start = Integer.parseInt(range.substring(6, range.length() - 1));
        if (start >= bytes.length) {
            return new Reply(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + bytes.length);
        }
        return new Reply(206, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, start, bytes.length))
                .header("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
    }

    static String packageName(JSONObject app) throws Exception {
        return "app-" + app.getString("version_name") + ".apk";
    }

    static byte[] packageBytes(JSONObject app) throws Exception {
        byte[] line = ("stand-in upgrade package " + app.getString("version_name") + " (" + app.getInt("version_code") + ")\n")
                .getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[app.getInt("package_size")];
        for (int i = 0; i < out.length; i++) {
            out[i] = line[i % line.length];
        }
        return out;
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
