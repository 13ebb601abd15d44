// Stand-in for the platform, store, page-view and ad-event servers the app calls (the real ones
// can't be had): an HTTP (80) and HTTPS (443) server on 127.0.0.1 that routes by Host header and
// path and answers each endpoint in the shape the app's parsers read, computed from the request
// and from stubs/data/platform.json (system property stubs.data; the key store comes from
// stubs.keystore). OAuth requests must be signed (oauth_signature present; the signature itself
// is not checked). Billing answers unpaid: a payment stays published. Test-only endpoints:
//   POST https://sandbox-social.example/stub/payment/{paymentId}/complete  marks a payment completed
//   GET  https://pvlog.example/stub/hits                                    the page views received
//   GET  https://api.example/stub/events                                    the ad events received
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PlatformServer {

    static final String SOCIAL_HOST = "sandbox-social.example";
    static final String PAGES = "https://sandbox-pages.example";
    private static final String[] PAGE_NAMES = {"profile", "inquiry", "setting", "invite", "payment", "point"};
    private static final String[][] TITLES = {{"profile", "プロフィール"}, {"inquiry", "お問い合わせ"},
            {"setting", "設定"}, {"invite", "友達招待"}, {"payment", "購入"}, {"point", "ポイント"},
            {"community", "コミュニティ"}, {"mygame", "マイゲーム"}, {"notification", "お知らせ"}, {"rule", "利用規約"}};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static boolean started;
    private static JsonObject data;
    private static int lastId = 1000;
    private static final Map<String, JsonObject> tokens = new HashMap<>();
    private static final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private static final Map<String, JsonObject> texts = new LinkedHashMap<>();
    private static final List<Object> hits = new ArrayList<>();
    private static final List<Object> events = new ArrayList<>();
    private static final Set<String> uuids = new HashSet<>();

    private PlatformServer() {
    }

    /** Starts both servers once; if another copy already listens, leaves it to answer. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            try (Reader in = Files.newBufferedReader(Path.of(System.getProperty("stubs.data", "stubs/data"), "platform.json"))) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            for (JsonElement u : data.getAsJsonArray("users")) {
                if (u.getAsJsonObject().has("oauth_token")) {
                    tokens.put(str(u.getAsJsonObject(), "oauth_token"), u.getAsJsonObject());
                }
            }
            InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpServer http;
            HttpsServer https;
            try {
                http = HttpServer.create(new InetSocketAddress(local, 80), 0);
            } catch (BindException e) {
                System.out.println("[stub server] port 80 in use: another copy answers");
                started = true;
                return;
            }
            try {
                https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            } catch (BindException e) {
                http.stop(0);
                System.out.println("[stub server] port 443 in use: another copy answers");
                started = true;
                return;
            }
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stubs.keystore")))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // The first TLS provider: under Robolectric that is Conscrypt, whose EC parameters the
            // JDK's own TLS cannot start with.
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", PlatformServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
            }
            // The servers' dispatcher threads take the daemon flag of the thread that starts them.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
            System.out.println("[stub server] listening on 127.0.0.1:80 and :443");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String method = ex.getRequestMethod();
            System.out.println("[stub server] " + method + " " + host + ex.getRequestURI());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            try {
                synchronized (PlatformServer.class) {
                    reply = route(method, host, ex.getRequestURI().getPath(), form(ex.getRequestURI().getRawQuery()),
                            body, oauth(ex.getRequestHeaders().getFirst("Authorization")));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = json(400, Map.of("error", String.valueOf(e)));
            }
            byte[] bytes = reply.text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Reply route(String method, String host, String path, Map<String, String> query, String body,
            Map<String, String> oauth) {
        boolean post = method.equals("POST");
        switch (host) {
            case "sandbox.example":
            case "www.platform.example":
                if (post && (path.equals("/sp/api/android/") && host.equals("sandbox.example")
                        || path.matches("/service/freegame/-/app/=/env=(develop|sandbox)/") && host.equals("www.platform.example"))) {
                    return command(oauth, JsonParser.parseString(body).getAsJsonObject());
                }
                break;
            case SOCIAL_HOST:
                Matcher complete = Pattern.compile("/stub/payment/([^/]+)/complete").matcher(path);
                if (post && complete.matches() && payments.containsKey(complete.group(1))) {
                    JsonObject payment = payments.get(complete.group(1));
                    payment.addProperty("status", 2);
                    payment.addProperty("executedTime", now());
                    return json(200, Map.of("entry", payment));
                }
                if (path.startsWith("/social/rest/") || path.equals("/gadgets/makeRequest")) {
                    JsonObject app = app(oauth.get("oauth_consumer_key"));
                    JsonObject me = tokens.get(oauth.get("oauth_token"));
                    if (app == null || !oauth.containsKey("oauth_signature") || me == null) {
                        return json(401, Map.of("error", "unsigned request or unknown consumer key / oauth_token"));
                    }
                    if (path.equals("/gadgets/makeRequest")) {
                        return makeRequest(query);
                    }
                    return social(method, path.substring("/social/rest/".length()).split("/"), query, body, app, me);
                }
                break;
            case "sandbox-pages.example":
                if (method.equals("GET")) {
                    return new Reply(200, "text/html; charset=UTF-8",
                            "<html><head><title>" + path + "</title></head><body>stand-in page " + path + "</body></html>");
                }
                break;
            case "sandbox-api.example":
                if (post) {
                    Map<String, String> form = form(body);
                    JsonObject params = JsonParser.parseString(form.getOrDefault("params", "{}")).getAsJsonObject();
                    return "Auth.LoginSmartPhone".equals(form.get("message")) ? login(params) : store(form.get("message"), params);
                }
                break;
            case "pvlog.example":
                if (path.equals("/freegame_app_access.php") && query.containsKey("user_id") && query.containsKey("app_id")) {
                    hits.add(query);
                    return new Reply(200, "text/plain", "");
                }
                if (path.equals("/stub/hits")) {
                    return json(200, hits);
                }
                break;
            case "api.example":
                if (post && path.startsWith("/api/app/ev/")) {
                    JsonObject event = JsonParser.parseString(body).getAsJsonObject();
                    events.add(Map.of("path", path.substring("/api/app/ev".length()), "body", event));
                    return json(200, Map.of("id", str(event, "id"), "doSync", uuids.add(str(event, "uuid"))));
                }
                if (path.equals("/api/app/sync")) {
                    events.add(Map.of("path", "/sync", "query", query));
                    return new Reply(200, "text/html; charset=UTF-8", "<html><body>synced</body></html>");
                }
                if (path.equals("/stub/events")) {
                    return json(200, events);
                }
                break;
            default:
        }
        return json(404, Map.of("error", "no such endpoint: " + method + " " + host + path));
    }

    /** The command envelope {"command", "params"}: Config.Get, User.Check, User.St. */
    private static Reply command(Map<String, String> oauth, JsonObject request) {
        if (!oauth.containsKey("oauth_signature") || !oauth.containsKey("oauth_consumer_key")) {
            return json(401, Map.of("error", "unsigned request"));
        }
        JsonObject app = app(oauth.get("oauth_consumer_key"));
        if (app == null) {
            return ng(100, "unknown consumer key: " + oauth.get("oauth_consumer_key"));
        }
        String command = str(request, "command");
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        if (command.equals("Config.Get")) {
            String base = PAGES + "/" + str(app, "app_id") + "/";
            Map<String, Object> webview = new LinkedHashMap<>();
            for (String page : PAGE_NAMES) {
                webview.put(page, base + page);
            }
            Map<String, Object> title = new LinkedHashMap<>();
            for (String[] t : TITLES) {
                title.put(t[0], t[1]);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("site", str(app, "site"));
            result.put("mente", app.get("mente"));
            result.put("webview", webview);
            result.put("title", title);
            result.put("social_api", Map.of("scheme", "https", "host", SOCIAL_HOST, "endpoint", "/social/rest/"));
            result.put("portalapp", Map.of("community", base + "community", "rule", base + "rule"));
            return ok(result);
        }
        if (!command.equals("User.Check") && !command.equals("User.St")) {
            return ng(1, "unknown command: " + command);
        }
        JsonObject user = find("users", "unique_id", str(params, "exploit_id"));
        String status = user == null ? "unregistered" : user.has("status") ? str(user, "status") : "registered";
        if (status.equals("invalid")) {
            return ng(300, "invalid exploit_id");
        }
        if (!status.equals("registered")) {
            return ng(2000, "the user does not use the service");
        }
        user.addProperty("st", newKey());
        if (command.equals("User.St")) {
            return ok(Map.of("st", str(user, "st")));
        }
        if (!user.has("oauth_token")) {
            user.addProperty("oauth_token", newKey());
            user.addProperty("oauth_token_secret", newKey());
            tokens.put(str(user, "oauth_token"), user);
        }
        return ok(Map.of("user_id", str(user, "user_id"), "oauth_token", str(user, "oauth_token"),
                "oauth_token_secret", str(user, "oauth_token_secret"), "st", str(user, "st")));
    }

    /** The social API under /social/rest/, for the user the request's oauth_token belongs to. */
    private static Reply social(String method, String[] s, Map<String, String> query, String body, JsonObject app, JsonObject me) {
        String appId = str(app, "app_id");
        JsonObject owner = s.length < 2 ? null : s[1].equals("@me") ? me : find("users", "user_id", s[1]);
        String key = s[0] + " " + method;
        if (key.equals("thumbnail GET") && s.length == 3) {
            List<Object> entry = new ArrayList<>();
            for (String id : s[2].split(",")) {
                entry.add(Map.of("id", id, "url", PAGES + "/thumbnail/" + id + "/" + query.getOrDefault("size", "normal") + ".png"));
            }
            return json(200, Map.of("entry", entry));
        }
        if (key.equals("inspection POST") && s.length == 2) {
            String text = str(JsonParser.parseString(body).getAsJsonObject(), "data");
            if (text == null) {
                return json(400, Map.of("error", "data is required"));
            }
            Map<String, Object> entry = new LinkedHashMap<>(Map.of("textId", nextId(), "appId", appId,
                    "authorId", str(me, "user_id"), "ownerId", str(me, "user_id"), "data", text, "status", 0));
            entry.put("ctime", now());
            entry.put("mtime", entry.get("ctime"));
            texts.put((String) entry.get("textId"), GSON.toJsonTree(entry).getAsJsonObject());
            return json(200, Map.of("entry", List.of(entry)));
        }
        if (key.equals("inspection GET") && s.length == 3 && texts.containsKey(s[2])) {
            return json(200, Map.of("entry", List.of(texts.get(s[2]))));
        }
        if (owner == null) {
            return json(404, Map.of("error", "unknown user: " + (s.length < 2 ? "" : s[1])));
        }
        String ownerId = str(owner, "user_id");
        if (key.equals("people GET") && s.length >= 3) {
            List<Object> people = new ArrayList<>();
            List<String> ids = s[2].equals("@self") ? List.of(ownerId) : strings(owner, "friends");
            for (String id : ids) {
                if (s.length < 4 || s[3].equals(id)) {
                    people.add(person(find("users", "user_id", id)));
                }
            }
            if (s[2].equals("@self")) {
                return json(200, Map.of("entry", people.get(0), "startIndex", 0, "itemsPerPage", 1, "totalResults", 1));
            }
            return json(200, page(people, query));
        }
        if (key.equals("ignorelist GET") && s.length >= 3) {
            List<Object> items = new ArrayList<>();
            for (String id : strings(owner, "ignorelist")) {
                if (s.length < 4 || s[3].equals(id)) {
                    items.add(Map.of("id", ownerId, "ignorelistId", id));
                }
            }
            return json(200, page(items, query));
        }
        if (owner != me) {
            return json(403, Map.of("error", "only @me may do this"));
        }
        if (key.equals("payment POST") && s.length == 4) {
            JsonObject payment = JsonParser.parseString(body).getAsJsonObject();
            if (!payment.has("paymentItems") || payment.getAsJsonArray("paymentItems").isEmpty()) {
                return json(400, Map.of("error", "paymentItems is required"));
            }
            String id = nextId();
            payment.addProperty("paymentId", id);
            payment.addProperty("appId", appId);
            payment.addProperty("userId", ownerId);
            payment.addProperty("status", 1);
            payment.addProperty("orderedTime", now());
            payment.remove("executedTime");
            payment.addProperty("transactionUrl", PAGES + "/" + appId + "/payment/" + id);
            payments.put(id, payment);
            return json(200, Map.of("entry", payment));
        }
        if (key.equals("payment GET") && s.length >= 4) {
            List<Object> mine = new ArrayList<>();
            for (JsonObject p : payments.values()) {
                if (str(p, "userId").equals(ownerId) && str(p, "appId").equals(appId)
                        && (s.length < 5 || str(p, "paymentId").equals(s[4]))) {
                    mine.add(p);
                }
            }
            if (s.length == 5) {
                return mine.isEmpty() ? json(404, Map.of("error", "no such payment")) : json(200, Map.of("entry", mine.get(0)));
            }
            return json(200, Map.of("entry", mine));
        }
        if ((key.equals("messages POST") || key.equals("activities POST")) && s.length >= 3) {
            JsonObject entry = JsonParser.parseString(body).getAsJsonObject();
            boolean message = s[0].equals("messages");
            if (message ? !entry.has("recipients") || entry.getAsJsonArray("recipients").isEmpty() : !entry.has("title")) {
                return json(400, Map.of("error", message ? "recipients is required" : "title is required"));
            }
            entry.addProperty("id", nextId());
            return json(200, Map.of("entry", entry));
        }
        return json(404, Map.of("error", "no such social API: " + method + " " + String.join("/", s)));
    }

    /** gadgets/makeRequest: answers for the url with the posted fields as the body. */
    private static Reply makeRequest(Map<String, String> query) {
        String url = query.get("url");
        if (url == null) {
            return json(400, Map.of("error", "url is required"));
        }
        // postData is the form body the target receives, decoded as the target would.
        Map<String, String> fields = form(query.get("postData"));
        return json(200, Map.of(url, Map.of("body", GSON.toJson(fields), "rc", 200)));
    }

    /** Sandbox login: Auth.LoginSmartPhone with the login id and password of a sandbox account. */
    private static Reply login(JsonObject params) {
        JsonObject account = find("sandbox_accounts", "login_id", str(params, "loginId"));
        if (account == null || !str(account, "password").equals(str(params, "password"))) {
            return json(200, Map.of("event", false, "error", 1, "message", "login id or password is wrong", "data", Map.of("url", "")));
        }
        return json(200, Map.of("event", true, "error", 0, "data", Map.of("unique_id", str(account, "unique_id"),
                "secure_id", str(account, "secure_id"), "grade", str(account, "grade"), "url", "")));
    }

    /** Store API (both hosts): the version of a store app, and the home info's recommended free apps. */
    private static Reply store(String message, JsonObject params) {
        if ("Smartphone_Api_Version.GetVersion".equals(message)) {
            JsonObject app = find("store_apps", "app_id", str(params, "app_id"));
            if (app == null) {
                return json(200, Map.of("event", false, "error", 101));
            }
            return json(200, Map.of("event", true, "error", 0, "data", Map.of("current_version", str(app, "current_version"),
                    "version", app.get("version"), "message", str(app, "message"), "redirect_url", str(app, "redirect_url"))));
        }
        if ("Smartphone_Api_AppStore.GetHomeInfo".equals(message)) {
            boolean adult = "1".equals(str(params, "is_adult"));
            List<Object> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("free_apps")) {
                JsonObject app = e.getAsJsonObject().deepCopy();
                if (app.remove("adult").getAsBoolean() == adult) {
                    list.add(app);
                }
            }
            Map<String, Object> home = new LinkedHashMap<>();
            if (!list.isEmpty()) {
                JsonObject key = (JsonObject) list.get(0);
                home.put("recommended_free", Map.of("key_app", key, "key_visual_url", str(key, "image_url"), "list", list));
            }
            home.put("recommended", Map.of("list", List.of()));
            for (String banners : new String[] {"top_banners", "pickup_banners", "bottom_banners", "before"}) {
                home.put(banners, List.of());
            }
            return json(200, Map.of("event", true, "error", 0, "data", home));
        }
        return json(200, Map.of("event", false, "error", 100));
    }

    private static Map<String, Object> person(JsonObject user) {
        String id = str(user, "user_id");
        Map<String, Object> person = new LinkedHashMap<>(Map.of("id", id, "nickname", str(user, "nickname"),
                "displayName", str(user, "nickname"), "grade", str(user, "grade"), "hasApp", true));
        person.put("thumbnailUrl", PAGES + "/thumbnail/" + id + "/normal.png");
        return person;
    }

    private static Map<String, Object> page(List<Object> all, Map<String, String> query) {
        int start = Math.min(Integer.parseInt(query.getOrDefault("startIndex", "0")), all.size());
        int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(all.size())));
        List<Object> entry = all.subList(start, Math.min(all.size(), start + count));
        return Map.of("entry", entry, "startIndex", start, "itemsPerPage", entry.size(), "totalResults", all.size());
    }

    private static JsonObject app(String consumerKey) {
        return find("apps", "consumer_key", consumerKey);
    }

    private static JsonObject find(String list, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String field) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : o.has(field) ? o.getAsJsonArray(field) : new JsonArray()) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** The parameters of an OAuth Authorization header (empty when there is none). */
    private static Map<String, String> oauth(String header) {
        Map<String, String> map = new HashMap<>();
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = Pattern.compile("([\\w.]+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) {
                map.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A query string or form body as a map. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String nextId() {
        return String.valueOf(++lastId);
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static Reply ok(Object result) {
        return json(200, Map.of("code", "ok", "result", result));
    }

    private static Reply ng(int number, String message) {
        return json(200, Map.of("code", "ng", "error_no", number, "error_message", message));
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=UTF-8", GSON.toJson(value));
    }

    private static final class Reply {
        final int status;
        final String type;
        final String text;

        Reply(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.text = text;
        }
    }
}
