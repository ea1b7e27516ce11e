/*
 * Stand-in for the content servers (see ContentServer): one answer: status, type, body, headers.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public final int status;
    public final String type;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** A CGI's JSON answer; content may be kept in the client's cache for five minutes. */
    public static Reply json(Object json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8))
                .header("Cache-Control", "max-age=300");
    }

    /** An error in the JSON form a parser reads; never cached. */
    public static Reply error(int status, Object json) {
        return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8))
                .header("Cache-Control", "no-cache");
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8))
                .header("Cache-Control", "no-cache");
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    void send(HttpExchange ex, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }
}
