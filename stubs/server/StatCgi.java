/*
 * Stand-in for the content servers (see ContentServer): the statistics server report.example
 * (MID Statistic: /stat_start, its cmd reports such as 1001 at start, and /report/play). Each POST
 * is a form of the report's fields; it is stored under DIR as <time>-<cmd>.txt, one field a line,
 * and answered 200 OK, as FeedbackCgi stores the log uploads. Other methods are a 405.
 */
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StatCgi implements Cgi {
    public static final File DIR = new File("target/content-server/stat");

    @Override
    public Reply answer(Query q) throws Exception {
        if (!"POST".equals(q.method)) {
            return Reply.text(405, "reports are posted");
        }
        StringBuilder fields = new StringBuilder("path=").append(q.path).append('\n');
        String cmd = "";
        for (String pair : new String(q.body, StandardCharsets.ISO_8859_1).split("&")) {
            String line = Query.decode(pair);
            fields.append(line).append('\n');
            cmd = line.startsWith("cmd=") ? line.substring(4) : cmd;
        }
        DIR.mkdirs();
        File report = new File(DIR, System.currentTimeMillis() + "-" + Thread.currentThread().getId() + "-" + cmd.replaceAll("\\W", "") + ".txt");
        Files.write(report.toPath(), fields.toString().getBytes(StandardCharsets.UTF_8));
        return Reply.text(200, "OK");
    }
}
