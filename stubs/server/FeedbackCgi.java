/*
 * Stand-in for the content servers (see ContentServer): the feedback log upload,
 * POST /cgi-bin/logreport (UserInfoFragment.uploadFile): stores the multipart part "source" under
 * DIR as <time>-<errcode>.log.gz and answers 200 OK; a request without that part is a 400.
 */
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class FeedbackCgi implements Cgi {
    public static final File DIR = new File("target/content-server/feedback");

    @Override
    public Reply answer(Query q) throws Exception {
        byte[] log = "POST".equals(q.method) ? part(q.body, q.header("Content-Type"), "source") : null;
        if (log == null) {
            return Reply.text(400, "no multipart part \"source\"");
        }
        DIR.mkdirs();
        Files.write(new File(DIR, System.currentTimeMillis() + "-" + q.getInt("errcode", 0) + ".log.gz").toPath(), log);
        return Reply.text(200, "OK");
    }

    /** The body of the multipart/form-data part with that name, or null. */
    static byte[] part(byte[] body, String type, String name) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
