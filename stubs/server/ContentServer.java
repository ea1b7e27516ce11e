/*
 * Stand-in for the content servers that the app fetches from (the CGI hosts, the image, upgrade and
 * log-upload servers), which can't be reached here: one small HTTP server on this machine. The app's
 * host names resolve to 127.0.0.1 through the JVM hosts file stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts); every answer is computed from the catalogue
 * (stubs/server/catalogue.json, read from the working directory) and the query.
 *
 * To add CGIs: write a Cgi (one class per family) and add its host and path to ROUTES; add any new
 * port to PORTS and any new host to stubs/hosts.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ContentServer {
    /** The ports the app's URLs use. */
    static final int[] PORTS = {80, 1864};

    static final String DLIB = "/fcgi-bin/dlib/dout_tv";
    static final String PORTAL = "tv.video-portal.example tvtest.video-portal.example";

    /**
     * The CGIs: hosts (space separated, "*" for any), path (a trailing '/' matches every path below
     * it), handler. For each request the matching entries are asked in order, and the first that
     * answers (not null) wins; no answer is a 404.
     */
    static final Route[] ROUTES = {
        new Route(PORTAL, DLIB, new ChannelCgi()),
        new Route(PORTAL, DLIB, new FilterCgi()),
        new Route(PORTAL, DLIB, new CoverListCgi()),
        new Route("live.qq.com", "/json/newtv/cover/", new DetailCgi()),
        new Route("ncgi.video.qq.com", "/tvideo/fcgi-bin/vp_aphone", new DetailCgi()),
        new Route(PORTAL, DLIB, new UnknownAutoIdCgi()),
        new Route("*", "/pic/", new ImageCgi()),
        new Route("vv.video.qq.com av.video.qq.com", "/", new PlayCgi()),
    };

    private static final String RUNNING = "server.ContentServer.running";

    private ContentServer() {
    }

    /**
     * Starts the server once per JVM (whichever class loader asks first) and returns when it
     * listens on 127.0.0.1 on every port of PORTS.
     */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            Catalogue.get();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            });
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                server.createContext("/", ContentServer::handle);
                server.setExecutor(pool);
                server.start();
            }
            System.setProperty(RUNNING, Arrays.toString(PORTS));
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("content stand-in listening on 127.0.0.1 ports " + Arrays.toString(PORTS));
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply reply = null;
        try {
            Query q = new Query(ex);
            for (Route route : ROUTES) {
                if (route.matches(q)) {
                    reply = route.cgi.answer(q);
                    if (reply != null) {
                        break;
                    }
                }
            }
            if (reply == null) {
                reply = Reply.error(404, new JSONObject().put("returncode", 404).put("returnmsg", "no such cgi: " + q.host + q.path));
            }
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            reply = Reply.text(500, trace.toString());
        }
        reply.send(ex, "HEAD".equals(ex.getRequestMethod()));
    }

    static final class Route {
        final String[] hosts;
        final String path;
        final Cgi cgi;

        Route(String hosts, String path, Cgi cgi) {
            this.hosts = hosts.split(" ");
            this.path = path;
            this.cgi = cgi;
        }

        boolean matches(Query q) {
            boolean pathOk = path.endsWith("/") ? q.path.startsWith(path) : q.path.equals(path);
            return pathOk && (hosts[0].equals("*") || Arrays.asList(hosts).contains(q.host));
        }
    }
}
