// Replacement backend (stands in for the service's server, which can't be had): listens on 127.0.0.1
// port 443 (TLS, its own certificate stubs/server.jks) and port 80, routes by path only, reads form
// or query parameters and answers JSON computed from its state (Store), reloaded from
// stubs/backend/seed.json by reset(). SMS and e-mail codes go to its log (its SMS and mail stand-in).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.Security;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
    // guards the state; not the class lock, which stop() holds while it waits for a request in progress
    private static final Object STATE = new Object();
    private static HttpsServer https;
    private static HttpServer http;

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts both listeners (once) with the state of seed.json. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            reset();
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/server.jks"));
            ks.load(in, pass);
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            // Under Robolectric, Conscrypt comes first among the providers and the JDK's TLS server
            // fails its handshakes; the server then uses Conscrypt's TLS as well.
            SSLContext ssl = Security.getProvider("Conscrypt") != null
                    ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    serve(ex);
                }
            };
            // the address that stubs/hosts gives the service's names (a loopback address)
            InetAddress host = InetAddress.getByName("app.example");
            https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.start();
            http = HttpServer.create(new InetSocketAddress(host, 80), 0);
            http.createContext("/", handler);
            http.start();
            log("backend listening on " + host.getHostAddress() + ":443 (TLS) and :80");
        } catch (Exception e) {
            stop();
            throw new RuntimeException("backend did not start", e);
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Forgets all state (users, codes, orders ...) and the log, and reloads seed.json. */
    public static void reset() {
        synchronized (STATE) {
            LOG.clear();
            Store.reset(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        }
    }

    /** The server's log lines, e.g. "SMS 13800000000 code 123456", "MAIL a@b.c code 123456". */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<String>(LOG);
        }
    }

    static void log(String line) {
        LOG.add(line);
        System.out.println("[backend] " + line);
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), p);
            byte[] body = read(ex.getRequestBody());
            String text = new String(body, "UTF-8").trim();
            if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (String k : o.keySet()) {
                    put(p, k, o.get(k).isJsonNull() ? null : o.get(k).getAsString());
                }
            } else {
                parse(text, p);
            }
            byte[] out;
            String type = "application/json; charset=utf-8";
            int status = 200;
            synchronized (STATE) {
                JsonObject answer = route(path, p);
                if (answer != null) {
                    log((ex instanceof HttpsExchange ? "TLS " : "") + ex.getRequestMethod() + " " + path + " " + p + " -> " + answer.get("errcode") + " " + answer.get("errmsg").getAsString());
                    out = GSON.toJson(answer).getBytes("UTF-8");
                } else {
                    Object[] file = Pages.get(path);
                    if (file == null) {
                        log(ex.getRequestMethod() + " " + path + " -> 404");
                        status = 404;
                        type = "text/plain; charset=utf-8";
                        out = ("no such page: " + path).getBytes("UTF-8");
                    } else {
                        type = (String) file[0];
                        out = (byte[]) file[1];
                    }
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Throwable e) {
            log("ERROR " + ex.getRequestURI() + " " + e);
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the answer was already under way
            }
            ex.close();
        }
    }

    /** The JSON answer of an API path, or null for pages and files. */
    static JsonObject route(String path, Map<String, String> p) {
        if (path.startsWith("/app/specialist/id/")) {
            return Catalog.byId(path.substring("/app/specialist/id/".length()));
        }
        switch (path) {
            case "/bk/app/config": return Users.config(p);
            case "/runtime-configuration-android.json": return Users.runtimeConfig(p);
            case "/secure/auth/access_token": return Users.accessToken(p);
            case "/api/app/security/sts_authorisation": return Users.sts(p);
            case "/app/user/log_imei": return Users.logImei(p);
            case "/app/security/send_smscode": return Users.sendSms(p);
            case "/app/security/send_emailcode": return Users.sendMail(p);
            case "/app/user/signin": return Users.signin(p);
            case "/app/user/guest": return Users.guest(p);
            case "/app/account/get": return Users.accounts(p);
            case "/app/account/bind": return Users.bind(p);
            case "/app/user/geoloc": return Users.geoloc(p);
            case "/app/user/feedback": return Users.feedback(p);
            case "/app/notification": return Users.notifications(p);
            case "/app/notification/unread": return Users.notificationUnread(p);
            case "/app/config/cities": return Users.cities(p);
            case "/app/ads/get": return Users.ads(p);
            case "/app/specialist": return Catalog.specialists(p);
            case "/app/specialist/search": return Catalog.search(p);
            case "/app/specialist/recommend": return Catalog.recommend(p);
            case "/app/specialist/professional_list": return Catalog.professionals(p);
            case "/app/specialist/assign": return Catalog.assign(p);
            case "/app/user/specialist": return Catalog.userSpecialist(p);
            case "/app/favourite": return Catalog.favourites(p);
            case "/app/favourite/add": return Catalog.addFavourite(p);
            case "/app/favourite/remove": return Catalog.removeFavourite(p);
            case "/app/favourite/has": return Catalog.hasFavourite(p);
            case "/app/voice/selection": return Catalog.selection(p);
            case "/app/voice/get": return Catalog.voices(p);
            case "/app/voice/detail": return Catalog.detail(p);
            case "/app/voice/recommend": return Catalog.recommendVoices(p);
            case "/app/voice/search": return Catalog.searchVoices(p);
            case "/app/voice/like": return Catalog.like(p, true);
            case "/app/voice/dislike": return Catalog.like(p, false);
            case "/app/voice/liked": return Catalog.liked(p);
            case "/app/voice/count": return Catalog.count(p);
            case "/app/voice/reviews": return Catalog.reviews(p, "service_ref", p.get("voice_id"));
            case "/app/review/get": return Catalog.reviews(p, "nominee_id", p.get("nominee_id"));
            case "/app/review/create": return Catalog.createReview(p);
            case "/app/review/like": return Catalog.likeReview(p, true);
            case "/app/review/dislike": return Catalog.likeReview(p, false);
            case "/app/voice/buy": return Orders.buyVoice(p);
            case "/app/imsession/get": return Orders.getSession(p);
            case "/app/imsession/create": return Orders.createSession(p);
            case "/app/imsession/cancel": return Orders.cancelSession(p);
            case "/app/order/prepay": return Orders.prepay(p);
            case "/app/transaction/wallet": return Orders.wallet(p);
            case "/app/transaction/purchase": return Orders.purchases(p);
            case "/app/user/vouchers": return Orders.vouchers(p);
            case "/app/bargain/search": return Orders.bargains(p);
            case "/app/bargain/unread": return Orders.bargainUnread(p);
            case "/app/bargain/sign_contract": return Orders.signContract(p);
            default: return null;
        }
    }

    /** Reads a=1&b=2 into the map; an empty value or the text "null" counts as absent. */
    private static void parse(String query, Map<String, String> p) throws Exception {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            put(p, k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void put(Map<String, String> p, String k, String v) {
        if (v != null && v.length() > 0 && !v.equals("null")) {
            p.put(k, v);
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
