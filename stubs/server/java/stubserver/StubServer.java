/*
 * Stand-in for the app's web servers (content.example, api.example, splash.example, console.example,
 * recipes.example, videos.example, app-content.example, image hosts, ...), which can't be reached here.
 * JDK HTTP server and Gson: answers come from the JSON files in stubs/server/data, chosen and filtered by the
 * request's own query parameters; image paths get a small one-colour PNG made in code; unknown
 * paths get 404. Routing is by path only: where two hosts share a path they mean the same thing.
 * Query parameters: a repeated name keeps its LAST value (as PHP does); the app relies on that
 * when it appends "&appname=..." after its common parameters.
 * URLs that come from res strings are served at: homeurl = https://videos.example/videos_api/cdn/<package>,
 * language_url = https://content.example/languages/ (the app appends its package),
 * app_article_url = https://app-content.example/otherapps/videoFeeds/article_json.php.
 * Data folder: -Dstubserver.data, else <user.dir>/stubs/server/data. Files are read on each request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;

@SuppressWarnings("unchecked")
public class StubServer {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Path dataDir;

    private StubServer(Path dataDir) { this.dataDir = dataDir; }

    /** Starts on 127.0.0.1. httpsPort < 0 or keystorePath == null: no HTTPS. Port 0 picks a free port. */
    public static StubServer start(int httpPort, int httpsPort, String keystorePath, char[] password) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(Paths.get(System.getProperty("stubserver.data",
                Paths.get(System.getProperty("user.dir"), "stubs", "server", "data").toString())));
        InetAddress lo = InetAddress.getLoopbackAddress();
        try {
            if (httpPort >= 0) s.add(HttpServer.create(new InetSocketAddress(lo, httpPort), 50));
            if (httpsPort >= 0 && keystorePath != null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystorePath, password)));
                s.add(https);
            }
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private static SSLContext sslContext(String keystorePath, char[] password) throws IOException {
        try (InputStream in = new FileInputStream(keystorePath)) {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("keystore " + keystorePath + ": " + e, e);
        }
    }

    private void add(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            ex.getRequestBody().readAllBytes();                     // the one POST (sign-up) is answered the same whatever it sends
            Object answer = route(URLDecoder.decode(path, StandardCharsets.UTF_8), q);
            if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else if (answer instanceof byte[]) send(ex, 200, "image/png", (byte[]) answer);
            else if (answer instanceof Html) send(ex, 200, "text/html; charset=utf-8", ((Html) answer).text.getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Returns a JSON value (Map/List), Html, PNG bytes, or null for 404. */
    Object route(String path, Map<String, String> q) throws IOException {
        String lang = q.getOrDefault("lang", "en");
        // Any image path, including jpg, gif or webp, gets a generated PNG sent as image/png, not
        // the stored picture an image host returns for that path.
        if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) return png(path);
        switch (path) {
            case "/api/grid.php":                                   // OnBoardingMainActivity premium ids
                return pick(data("grid"), q.get("page"), new LinkedHashMap<>());
            case "/splash.php":                                     // MainActivity server splash
                return pick(data("splash"), q.get("apppage"), json("{\"splashes\":[]}"));
            case "/app-console/get-learn-series-apps-list-api.php": // courseVisibility: appname=list
                return pick(data("courses"), q.get("appname"), new ArrayList<>());
            case "/app-console/get-learn-series-api.php":           // DietListFragment: appname = the app or a course
                return pick(data("courses"), q.get("appname"), json("{\"home\":{\"plans\":[]}}"));
            case "/festival-api.php":
                return byLang(data("festival"), lang);
            case "/apps-grouping-console/get-apps-api.php":
                return byLang(data("grouping"), lang);
            case "/sub-section-console/get-sub-sections-api.php":
                return byLang(data("subsections"), lang);
            case "/story-console/get-stories-api.php":
                return stories(q.get("type"), q.get("page"));
            case "/RIA/keto.php":
                Map<String, Object> byFood = pick(data("keto"), q.getOrDefault("g", "woman"), Map.of());
                return pick(byFood, q.getOrDefault("f", "nonveg"), json("{\"plans\":{\"all\":[]}}"));
            case "/RIA/textMagic/neo/textMagic.php":
                return pick(data("suggestions"), q.get("q"), new ArrayList<>());
            case "/otherapps/videoFeeds/article_json.php":
                return articles(q);
            case "/blog-editing-console/blogs-search-api.php":
                return pick(data("blogs"), q.get("query"), new ArrayList<>());
            case "/otherapps/videoFeeds/makeup_json.php":           // SignupActivity POST, reply ignored
                return json("{\"status\":\"ok\"}");
            case "/wellness/terms.php":
            case "/wellness/privacy.php":
                return new Html((path.contains("terms") ? "Terms of use" : "Privacy policy") + " - " + q.getOrDefault("apptitle", ""),
                        "<p>Stand-in page.</p>");
            case "/play/readingRoom.html":
                return readingRoom(q.get("id"));
        }
        if (path.startsWith("/languages/"))                          // R.string.language_url + package
            return pick(data("languages"), path.substring(11), null);
        if (path.startsWith("/videos_api/cdn/"))                    // R.string.homeurl, aerobics, other categories
            return videos(path.substring(16), q);
        return null;
    }

    private Object videos(String app, Map<String, String> q) throws IOException {
        Map<String, Object> byCategory = data("videos");
        if (q.containsKey("lurl")) return pick(byCategory, q.get("lurl"), new ArrayList<>());
        if (q.containsKey("tag")) {                                 // every video carrying the tag, once
            String tag = q.get("tag").trim().toLowerCase(Locale.ROOT);
            Map<Object, Object> found = new LinkedHashMap<>();
            for (Object list : byCategory.values())
                if (list instanceof List)                           // tile pages ({"tiles":[..]}) carry no tags
                for (Object v : (List<?>) list)
                    for (Object t : (List<?>) ((Map<?, ?>) v).get("tags"))
                        if (String.valueOf(t).toLowerCase(Locale.ROOT).equals(tag)) found.putIfAbsent(((Map<?, ?>) v).get("id"), v);
            return new ArrayList<>(found.values());
        }
        return pick(data("categories"), app, null);                 // category list of that app
    }

    /** type=home: the stories row (no pages); type=story&page=NAME: that story with its pages. */
    private Object stories(String type, String page) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) data("stories").get("stories")) {
            Map<String, Object> story = new LinkedHashMap<>((Map<String, Object>) o);
            if ("story".equals(type)) {
                if (story.get("name").equals(page)) out.add(story);
            } else {
                story.remove("pages");
                out.add(story);
            }
        }
        Map<String, Object> home = new LinkedHashMap<>(), answer = new LinkedHashMap<>();
        home.put("stories", out);
        answer.put("version", 1);
        answer.put("home", home);
        return answer;
    }

    /** appname picks the list; id=N: that article last (the app reverses the list, so it shows first); else page/num. */
    private Object articles(Map<String, String> q) throws IOException {
        List<Object> all = new ArrayList<>(pick(data("articles"), q.get("appname"), List.of()));
        String id = q.get("id");
        if (id != null && !id.isEmpty()) {
            Object hit = null;
            for (Object a : all) if (String.valueOf(((Map<?, ?>) a).get("id")).equals(id)) hit = a;
            if (hit == null) return new ArrayList<>();
            all.remove(hit);
            all.add(hit);
            return all;
        }
        int num = Integer.parseInt(q.getOrDefault("num", "" + Math.max(all.size(), 1)));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * num;
        return all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + num, all.size()));
    }

    private Object readingRoom(String id) throws IOException {
        for (Object list : data("articles").values())
            for (Object o : (List<?>) list) {
                Map<?, ?> a = (Map<?, ?>) o;
                if (String.valueOf(a.get("id")).equals(id)) {
                    StringBuilder body = new StringBuilder();
                    for (Object p : (List<?>) a.get("decsription")) body.append("<p>").append(esc(String.valueOf(p))).append("</p>");
                    return new Html(String.valueOf(a.get("Title")), body.toString());
                }
            }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> data(String name) throws IOException {
        return (Map<String, Object>) json(Files.readString(dataDir.resolve(name + ".json")));
    }

    private static Object json(String text) {
        return GSON.fromJson(text, Object.class);
    }

    private static <T> T pick(Map<?, ?> map, String key, T fallback) {
        Object v = key == null ? null : map.get(key);
        return v == null ? fallback : (T) v;
    }

    private static Object byLang(Map<String, Object> map, String lang) {
        return pick(map, lang, map.get("en"));
    }

    /** A 64x64 PNG in one colour taken from the path, so different images differ. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static final class Html {
        final String text;
        Html(String title, String body) {
            text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                    + esc(title) + "</h1>" + body + "</body></html>";
        }
    }
}
