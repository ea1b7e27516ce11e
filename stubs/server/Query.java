/*
 * Stand-in for the content servers (see ContentServer): one request as a CGI sees it: host, port,
 * whether over TLS, path, the query's parameters (percent-decoded as UTF-8; raw non-ASCII bytes
 * too), headers, body.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Query {
    public final String method;
    public final String host;
    public final int port;
    /** Whether it came over HTTPS. */
    public final boolean tls;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    private final HttpExchange exchange;

    Query(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        port = ex.getLocalAddress().getPort();
        tls = ex instanceof HttpsExchange;
        String h = ex.getRequestHeaders().getFirst("Host");
        h = h == null ? "" : h.toLowerCase(Locale.ROOT);
        host = h.indexOf(':') >= 0 ? h.substring(0, h.indexOf(':')) : h;
        path = decode(ex.getRequestURI().getRawPath());
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                // The first value of a repeated name wins, e.g. VarietyPreviousRequest's two sort=1.
                if (!name.isEmpty() && !params.containsKey(name)) {
                    params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        body = ex.getRequestBody().readAllBytes();
    }

    /** Percent-decodes as UTF-8; characters that came as raw bytes are read back as UTF-8 too. */
    static String decode(String s) {
        if (s == null) {
            return "";
        }
        byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else if (in[i] == '+') {
                out.write(' ');
            } else {
                out.write(in[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public String get(String name) {
        return params.get(name);
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }
}
