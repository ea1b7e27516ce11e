/*
 * Stand-in for the content servers that the app fetches from (the CGI hosts, the image, upgrade and
 * log-upload servers), which can't be reached here: one small HTTP server on this machine. The app's
 * host names resolve to 127.0.0.1 through the JVM hosts file stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts); every answer is computed from the catalogue
 * (stubs/server/catalogue.json, read from the working directory) and the query.
 *
 * The routes of the https URLs answer only over TLS (TLS_PORTS), with the key and self-signed
 * certificate that the build makes into KEYSTORE (pom.xml), which the tests' JVM trusts (its
 * javax.net.ssl.trustStore).
 *
 * It also starts the mail server stand-in (MailServer, port 25).
 *
 * To add CGIs: write a Cgi (one class per family) and add its host and path to ROUTES; add any new
 * port to PORTS and any new host to stubs/hosts.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class ContentServer {
    /** The ports the app's http URLs use. */
    static final int[] PORTS = {80};
    /** The ports the app's https URLs use. */
    static final int[] TLS_PORTS = {443, 1864};
    static final File KEYSTORE = new File("target/content-server/keystore.p12");
    static final String KEYSTORE_PASSWORD = "content-server";

    static final String DLIB = "/fcgi-bin/dlib/dout_tv";
    static final String PORTAL = "tv.video-portal.example tvtest.video-portal.example";

    /**
     * The CGIs: hosts (space separated, "*" for any), path (a trailing '/' matches every path below
     * it), handler. For each request the matching entries are asked in order, and the first that
     * answers (not null) wins; no answer is a 404. A route marked tls answers only over HTTPS.
     */
    static final Route[] ROUTES = {
        new Route(PORTAL, DLIB, new ChannelCgi()),
        new Route(PORTAL, DLIB, new ConfigCgi()),
        new Route(PORTAL, DLIB, new HotSearchCgi()),
        new Route(PORTAL, DLIB, new VarietyCgi()),
        new Route(PORTAL, DLIB, new FilterCgi()),
        new Route(PORTAL, DLIB, new CoverListCgi()),
        new Route(PORTAL, DLIB, new UnknownAutoIdCgi()),
        new Route(PORTAL, "/fcgi-bin/cmsdout_tv", new TopicCgi()),
        new Route(PORTAL, "/fcgi-bin/cmsdout_tvtest", new TopicCgi()),
        new Route("live.qq.com", "/json/newtv/cover/", new DetailCgi()),
        new Route("ncgi.video.qq.com", "/tvideo/fcgi-bin/vp_aphone", new DetailCgi()),
        new Route("like.video-service.example", "/fcgi-bin/rmd_mobile", new RelatedCgi()),
        new Route("s.video-service.example", "/srt_tv", new SearchCgi()),
        new Route("mobile.video-service.example", "/fcgi-bin/dout_tv", new SplashCgi()),
        new Route("upgrade.video.example", "/", new UpgradeCgi(), true),
        new Route("upgrade.video.example", "/package/", new UpgradeCgi()),
        new Route("uploadlog.example", "/cgi-bin/logreport", new FeedbackCgi()),
        new Route("*", "/pic/", new ImageCgi()),
        new Route("sns.video.qq.com", "/fcgi-bin/dlib/dataout", new DataoutCgi()),
        new Route("sns.video.qq.com", "/fcgi-bin/dlib/dataout", new MidTvCgi()),
        new Route("sns.video.qq.com", "/fcgi-bin/soso_suggestion", new SuggestionCgi()),
        new Route("live.qq.com", "/json/ipad/cover/", new MidVarietyCgi()),
        new Route("live.qq.com", "/json/ipad/", new IpadJsonCgi()),
        new Route("vv.video.qq.com", "/geturl", new GetUrlCgi()),
        new Route("video.store.qq.com", "/", new GetUrlCgi()),
        new Route("update.example", "/json/android/upgradeHD.json", new UpgradeJsonCgi(), true),
        new Route("video.example v.qq.com", "/json/android/upgradeHD.json", new UpgradeJsonCgi()),
        new Route("vv.video.qq.com av.video.qq.com", "/", new PlayCgi()),
        new Route("mobile.video.qq.com", "/fcgi-bin/dout_apad", new MidChannelCgi()),
        new Route("mobile.video.qq.com", "/fcgi-bin/dout_apad", new MidTvCgi()),
        new Route("mobile.video.qq.com", "/fcgi-bin/dout_apad", new MidListCgi()),
        new Route("mobile.video.qq.com", "/fcgi-bin/dout_apad", new MidRecommendCgi()),
        new Route("mobile.video.qq.com", "/fcgi-bin/dout_apad", new MidAppCgi()),
        new Route("cache.tv.qq.com", "/program_channel/xml/", new MidTvCgi()),
        new Route("sns.video.qq.com", "/fcgi-bin/soso_ipad_search", new MidSearchCgi()),
        new Route("v.qq.com", "/json/android/columnrelate/", new MidVarietyCgi()),
        new Route("zb.s.qq.com", "/", new LiveCgi()),
        new Route("sns.video.qq.com sns.video.example", "/tvideo/fcgi-bin/livepubmblog43g", new MicroblogCgi(), true),
        new Route("sns.video.qq.com sns.video.example", "/tvideo/fcgi-bin/uploadimg43g", new MicroblogCgi(), true),
        new Route("report.example", "/", new StatCgi()),
        new Route("imgcache.qq.com", "/qqlive/img/jpgcache/", new ImageCgi()),
    };

    private static final String RUNNING = "server.ContentServer.running";

    private ContentServer() {
    }

    /**
     * Starts the server once per JVM (whichever class loader asks first) and returns when it
     * listens on 127.0.0.1 on every port of PORTS and TLS_PORTS.
     */
    public static void start() throws IOException {
        Object lock = System.getProperties().computeIfAbsent(RUNNING + ".lock", k -> new Object());
        synchronized (lock) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            Catalogue.get();
            listen();
            System.setProperty(RUNNING, Arrays.toString(PORTS) + Arrays.toString(TLS_PORTS));
        }
    }

    /** The TLS ports' context: the key and certificate in KEYSTORE. */
    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Binds every port (and the mail server's), or none. */
    private static void listen() throws IOException {
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        List<HttpServer> servers = new ArrayList<>();
        IOException[] failure = new IOException[1];
        // Started from a daemon thread, whose daemon state the servers' dispatcher threads
        // inherit, so that a running server doesn't keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                SSLContext ssl = sslContext();
                for (int port : PORTS) {
                    servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50));
                }
                for (int port : TLS_PORTS) {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    servers.add(server);
                }
                for (HttpServer server : servers) {
                    server.createContext("/", ContentServer::handle);
                    server.setExecutor(pool);
                    server.start();
                }
                MailServer.listen(new ServerSocket(MailServer.PORT, 50, InetAddress.getByName("127.0.0.1")), pool);
            } catch (IOException e) {
                failure[0] = e;
            } catch (Exception e) {
                failure[0] = new IOException(e);
            }
        }, "content-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (failure[0] == null) {
            return;
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
        pool.shutdown();
        throw failure[0];
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("content stand-in listening on 127.0.0.1 ports " + Arrays.toString(PORTS) + ", TLS " + Arrays.toString(TLS_PORTS));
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
        final boolean tls;

        Route(String hosts, String path, Cgi cgi) {
            this(hosts, path, cgi, false);
        }

        Route(String hosts, String path, Cgi cgi, boolean tls) {
            this.hosts = hosts.split(" ");
            this.path = path;
            this.cgi = cgi;
            this.tls = tls;
        }

        boolean matches(Query q) {
            boolean pathOk = path.endsWith("/") ? q.path.startsWith(path) : q.path.equals(path);
            return pathOk && (!tls || q.tls) && (hosts[0].equals("*") || Arrays.asList(hosts).contains(q.host));
        }
    }
}
