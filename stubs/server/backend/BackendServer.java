// Stand-in for the SDK's backend (login, token refresh, pay, device activation) and for the
// log collection server, for tests and the local start. It is NOT the real service.
package backend;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * In-process stand-in backend serving HTTPS on 127.0.0.1:443, with the key from the PKCS12 keystore
 * the build makes (system property backend.keystore, password changeit). Routes by path only,
 * whatever the Host.
 * Keeps users, tokens, orders, devices and collected events in memory.
 */
public final class BackendServer {
    private static final String TAG = "Backend";
    /** System property holding the running HttpServer, shared by all class loaders of the JVM. */
    private static final String RUNNING_KEY = "backend.BackendServer.running";
    /**
     * Token lifetimes are in seconds: 7200 is two hours for access tokens, and 2592000 is thirty
     * days for refresh tokens.
     */
    private static final long ACCESS_TTL = 7200;
    private static final long REFRESH_TTL = 2592000;
    private static final String LOG_PREFIX = "/api/log/";
    /**
     * For an event, log() signs only these fields plus that event's EVENT_FIELDS list, so other
     * payload fields are not covered by the sign.
     */
    private static final List<String> COMMON = List.of("t", "channel", "game_id", "cps_id");
    private static final Map<String, List<String>> EVENT_FIELDS = Map.of(
            "open", List.of("os", "sdk_ver", "network", "is_stats", "device", "serial", "carrier",
                    "continent", "country", "region", "city", "ip", "idfa"),
            "login", List.of("account", "os", "sdk_ver", "server_id", "role_id", "network", "is_stats",
                    "device", "serial", "carrier", "continent", "country", "region", "city", "ip", "idfa"),
            "level", List.of("account", "role_id", "level_num"),
            "role/change", List.of("account", "role_id", "server_id", "role_old_name", "role_new_name"));
    private static final String[] REPORT_FIELDS = {"appkey", "appver", "channel", "os", "osver", "idfa",
        "device", "serial", "server", "account", "uid", "method", "sdkver"};

    private static BackendServer instance;

    private volatile String appId;
    private volatile String appSecret;
    private HttpServer http;
    private ExecutorService pool;

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    /** Numeric user id by provider_id + "\n" + userid. */
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Tokens> byAccess = new HashMap<>();
    private final Map<String, Tokens> byRefresh = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final List<Map<String, String>> activations = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final Map<String, String> protocols = new HashMap<>();
    private long userCounter;
    private long orderCounter;

    /** One issued access/refresh token pair. */
    private record Tokens(String userId, String access, String refresh, long accessExpires, long refreshExpires) {
    }

    /** An answer: HTTP status and JSON body. */
    private record Reply(int code, JSONObject body) {
    }

    private BackendServer() {
    }

    /** Starts the server once per JVM (or restarts it after stop()); updates the credentials. */
    public static synchronized BackendServer start(String appId, String appSecret) {
        if (instance == null) {
            instance = new BackendServer();
        }
        instance.appId = appId;
        instance.appSecret = appSecret;
        instance.bind();
        return instance;
    }

    private synchronized void bind() {
        if (http != null) {
            return;
        }
        // A server left running by another class loader (another Robolectric sandbox) holds the port.
        Object other = System.getProperties().get(RUNNING_KEY);
        // Stopping that server first frees port 443; without this, the create call below would
        // fail with an IOException.
        if (other instanceof HttpServer) {
            stopQuietly((HttpServer) other);
        }
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
            http = server;
            pool = executor;
            System.getProperties().put(RUNNING_KEY, server);
        } catch (IOException e) {
            throw new UncheckedIOException("backend stub cannot bind 127.0.0.1:443", e);
        }
        Log.i(TAG, "started on 127.0.0.1:443 (HTTPS)");
    }

    /** TLS context with the key from the keystore named by the system property backend.keystore. */
    private static SSLContext tls() throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("backend stub cannot load its TLS key", e);
        }
    }

    /** Stops the server (simulates "server down"); state is kept, start() brings it back. */
    public synchronized void stop() {
        if (http == null) {
            return;
        }
        stopQuietly(http);
        System.getProperties().remove(RUNNING_KEY, http);
        pool.shutdownNow();
        http = null;
        pool = null;
        Log.i(TAG, "stopped");
    }

    private static void stopQuietly(HttpServer server) {
        try {
            server.stop(0);
        } catch (RuntimeException ignored) {
            // already stopped
        }
    }

    /** Clears all state: users, tokens, orders, devices, events, reports, request counts and protocols. */
    public void reset() {
        synchronized (lock) {
            users.clear();
            byAccess.clear();
            byRefresh.clear();
            orders.clear();
            devices.clear();
            activations.clear();
            events.clear();
            reports.clear();
            requests.clear();
            protocols.clear();
            userCounter = 0;
            orderCounter = 0;
        }
    }

    /** Accepted collection payloads, in order (copies). */
    public List<JSONObject> events() {
        synchronized (lock) {
            return copyJson(events);
        }
    }

    /** Accepted crash reports, in order (copies). */
    public List<JSONObject> reports() {
        synchronized (lock) {
            return copyJson(reports);
        }
    }

    /** Accepted activation forms, one per device, in order (copies). */
    public List<Map<String, String>> activations() {
        synchronized (lock) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> a : activations) {
                out.add(new LinkedHashMap<>(a));
            }
            return out;
        }
    }

    /** Latest order for a game trade id (fields incl. "status" created/canceled), or null. */
    public Map<String, String> order(String tradeId) {
        synchronized (lock) {
            Map<String, String> o = orders.get(tradeId);
            return o == null ? null : new LinkedHashMap<>(o);
        }
    }

    /** Number of requests received for a path (any method, any outcome). */
    public int requests(String path) {
        synchronized (lock) {
            return requests.getOrDefault(path, 0);
        }
    }

    /** TLS protocol of the latest request for a path, or null if none came. */
    public String protocol(String path) {
        synchronized (lock) {
            return protocols.get(path);
        }
    }

    /** Marks every issued access token as expired; refresh tokens stay valid. */
    public void expireAccessTokens() {
        synchronized (lock) {
            // Only order() compares accessExpires with now(), so after this call it answers 40001
            // until the client refreshes.
            byAccess.replaceAll((k, t) -> new Tokens(t.userId, t.access, t.refresh, 0, t.refreshExpires));
        }
    }

    private static List<JSONObject> copyJson(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            try {
                out.add(new JSONObject(o.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        synchronized (lock) {
            requests.merge(path, 1, Integer::sum);
            // The cast holds because bind() creates only an HttpsServer.
            protocols.put(path, ((HttpsExchange) ex).getSSLSession().getProtocol());
        }
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equalsIgnoreCase(method)) {
                ex.getResponseHeaders().set("Allow", "POST");
                reply = new Reply(405, json("status", "error", "message", "method not allowed"));
            } else {
                reply = route(path, body);
            }
        } catch (Exception e) {
            // Any exception becomes a 500 carrying the exception text, for example a malformed
            // percent escape that URLDecoder rejects in form().
            reply = new Reply(500, new JSONObject(Map.of("status", "error", "message", String.valueOf(e))));
        }
        Log.i(TAG, method + " " + path + " -> " + reply.code + " " + outcome(reply.body));
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    private Reply route(String path, String body) throws JSONException {
        // Log paths are matched before the switch, so /api/log/open reaches log() with method
        // "open"; an unknown suffix gets a 403 there, not a 404.
        if (path.startsWith(LOG_PREFIX)) {
            return log(path.substring(LOG_PREFIX.length()), body);
        }
        switch (path) {
            case "/api/user/login":
                return new Reply(200, login(form(body)));
            case "/oauth/token":
                return new Reply(200, refresh(form(body)));
            case "/api/pay/order":
                return new Reply(200, order(form(body)));
            case "/api/pay/cancel":
                return new Reply(200, cancel(form(body)));
            case "/api/device/activation":
                return new Reply(200, activation(form(body)));
            default:
                return new Reply(404, json("status", "error", "message", "not found"));
        }
    }

    /** Short description of an answer for the log line. */
    private static String outcome(JSONObject b) {
        if (b.has("error")) {
            return "error " + b.optString("error") + ": " + b.optString("error_description");
        }
        if (b.has("error_code")) {
            return "error " + b.optString("error_code") + ": " + b.optString("error_msg");
        }
        String status = b.optString("status", "ok");
        return b.has("message") ? status + ": " + b.optString("message") : status;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            // A pair without '=' maps to an empty value, and a repeated name keeps its last value.
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static JSONObject json(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** md5(md5(fields sorted by name, joined as "name=value" with "&") + secret). */
    private String sortedSign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            // For example, fields {b=2, a=1} are joined as "a=1&b=2", and the sign is
            // md5(md5("a=1&b=2") + appSecret).
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(md5(sb.toString()) + appSecret);
    }

    private static Map<String, String> without(Map<String, String> f, String... names) {
        Map<String, String> copy = new LinkedHashMap<>(f);
        for (String n : names) {
            copy.remove(n);
        }
        return copy;
    }

    private static boolean signOk(String given, String expected) {
        // The comparison ignores case, so an upper-case hex MD5 from the client is accepted.
        return given != null && given.equalsIgnoreCase(expected);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String get(Map<String, String> f, String name) {
        return f.getOrDefault(name, "");
    }

    private String randomHex() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return hex(b);
    }

    /** Issues and records a new token pair; caller holds the lock. */
    private Tokens issue(String userId) {
        long t = now();
        Tokens tk = new Tokens(userId, randomHex(), randomHex(), t + ACCESS_TTL, t + REFRESH_TTL);
        byAccess.put(tk.access, tk);
        byRefresh.put(tk.refresh, tk);
        return tk;
    }

    private static void putTokens(JSONObject o, Tokens tk) throws JSONException {
        o.put("access_token", tk.access);
        o.put("token_type", "bearer");
        o.put("expires", tk.accessExpires);
        o.put("expires_in", ACCESS_TTL);
        o.put("refresh_token", tk.refresh);
        o.put("refresh_token_expires", tk.refreshExpires);
        o.put("refresh_token_expires_in", REFRESH_TTL);
    }

    // ---- endpoints ----

    private JSONObject login(Map<String, String> f) throws JSONException {
        String data = get(f, "data");
        String clientId = get(f, "client_id");
        String providerId = get(f, "provider_id");
        if (!clientId.equals(appId)) {
            return json("status", "error", "message", "invalid client_id");
        }
        // The login sign covers data, client_id and t joined with no separator, then the secret.
        if (!signOk(f.get("sign"), md5(md5(data + clientId + get(f, "t")) + appSecret))) {
            return json("status", "error", "message", "sign error");
        }
        JSONObject d;
        try {
            // Whitespace is stripped and the MIME decoder is used, so data Base64-encoded with
            // line breaks still decodes.
            byte[] raw = Base64.getMimeDecoder().decode(data.replaceAll("\\s", ""));
            d = new JSONObject(new String(raw, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return json("status", "error", "message", "invalid data");
        }
        if (!appId.equals(d.optString("appid"))) {
            return json("status", "error", "message", "invalid appid");
        }
        String userId = d.optString("userid");
        if (userId.isEmpty() || d.optString("token").isEmpty() || providerId.isEmpty()) {
            return json("status", "error", "message", "missing userid, token or provider_id");
        }
        synchronized (lock) {
            // Users are keyed by provider and the channel's userid, so the same userid under two
            // providers gets two ids; the first user after reset gets id 1 and passport P100001.
            String key = providerId + "\n" + userId;
            String id = users.get(key);
            boolean isNew = id == null;
            if (isNew) {
                id = String.valueOf(++userCounter);
                users.put(key, id);
            }
            JSONObject o = json("status", "ok", "id", id, "passport_id", "P" + (100000 + Long.parseLong(id)),
                    "username", providerId + "_" + userId, "email", "", "mobile", "", "avatar", "",
                    "nickname", userId);
            putTokens(o, issue(id));
            o.put("provider_info", json("id", userId));
            o.put("extra_info", "");
            o.put("is_new_user", isNew);
            return o;
        }
    }

    private JSONObject refresh(Map<String, String> f) throws JSONException {
        if (!get(f, "client_id").equals(appId) || !get(f, "client_secret").equals(appSecret)) {
            return json("error", "invalid_client", "error_description", "client authentication failed");
        }
        if (!"refresh_token".equals(f.get("grant_type"))) {
            return json("error", "invalid_grant", "error_description", "unsupported grant_type");
        }
        synchronized (lock) {
            Tokens old = byRefresh.get(get(f, "refresh_token"));
            if (old == null || old.refreshExpires <= now()) {
                return json("error", "invalid_grant", "error_description", "refresh token invalid or expired");
            }
            // The old pair is dropped before a new one is issued, so each refresh token works
            // once.
            byAccess.remove(old.access);
            byRefresh.remove(old.refresh);
            JSONObject o = new JSONObject();
            putTokens(o, issue(old.userId));
            return o;
        }
    }

    private JSONObject order(Map<String, String> f) throws JSONException {
        String userId;
        synchronized (lock) {
            Tokens tk = byAccess.get(get(f, "access_token"));
            if (tk == null || tk.accessExpires <= now()) {
                return json("error_code", "40001", "error_msg", "access token invalid");
            }
            userId = tk.userId;
        }
        // extra_data is left out of the sign, along with sign itself.
        if (!signOk(f.get("sign"), sortedSign(without(f, "sign", "extra_data")))) {
            return json("error_code", "40002", "error_msg", "sign error");
        }
        String tradeId = get(f, "trade_id");
        if (tradeId.isEmpty() || get(f, "amount").isEmpty()) {
            return json("error_code", "40003", "error_msg", "missing trade_id or amount");
        }
        synchronized (lock) {
            String createdAt = String.valueOf(now());
            // The order id is AG, the creation time in seconds, then the counter padded to four
            // digits, so the first order after reset ends in 0001.
            String agId = "AG" + createdAt + String.format("%04d", ++orderCounter);
            Map<String, String> o = without(f, "sign");
            o.put("appgame_order_id", agId);
            o.put("user_id", userId);
            o.put("status", "created");
            o.put("created_at", createdAt);
            // A second order with the same trade_id replaces the first.
            orders.put(tradeId, o);
            return json("trade_id", tradeId, "appgame_order_id", agId, "amount", get(f, "amount"),
                    "provider", get(f, "provider"), "callback_url", get(f, "developerurl"),
                    "status", "created", "created_at", createdAt, "extra_data", get(f, "extra_data"));
        }
    }

    private JSONObject cancel(Map<String, String> f) throws JSONException {
        String token = get(f, "access_token");
        String tradeId = get(f, "trade_id");
        String expected = md5(md5("access_token=" + token + "&trade_id=" + tradeId) + appSecret);
        if (!signOk(f.get("sign"), expected)) {
            return json("error_code", "40002", "error_msg", "sign error");
        }
        synchronized (lock) {
            Tokens tk = byAccess.get(token);
            Map<String, String> o = orders.get(tradeId);
            // Only the token's owner can cancel, and only an order still marked created, so a
            // second cancel answers 40004.
            if (tk == null || o == null || !tk.userId.equals(o.get("user_id")) || !"created".equals(o.get("status"))) {
                return json("error_code", "40004", "error_msg", "order not found");
            }
            String canceledAt = String.valueOf(now());
            o.put("status", "canceled");
            o.put("canceled_at", canceledAt);
            return json("trade_id", tradeId, "appgame_order_id", o.get("appgame_order_id"),
                    "status", "canceled", "canceled_at", canceledAt);
        }
    }

    private JSONObject activation(Map<String, String> f) throws JSONException {
        if (!get(f, "app_id").equals(appId)) {
            return json("status", "fail", "message", "invalid app_id");
        }
        if (!signOk(f.get("sign"), sortedSign(without(f, "sign")))) {
            return json("status", "fail", "message", "sign error");
        }
        String deviceId = get(f, "device_id");
        if (deviceId.isEmpty()) {
            return json("status", "fail", "message", "missing device_id");
        }
        synchronized (lock) {
            // A device id seen before still answers success but adds no second activation record.
            if (devices.add(deviceId)) {
                activations.add(new LinkedHashMap<>(f));
            }
        }
        return json("status", "success");
    }

    private Reply log(String method, String body) throws JSONException {
        if (!method.equals("report") && !EVENT_FIELDS.containsKey(method)) {
            return new Reply(403, json("status", "error", "message", "unknown method"));
        }
        JSONObject p;
        try {
            p = new JSONObject(body);
        } catch (JSONException e) {
            return new Reply(403, json("status", "error", "message", "unreadable JSON"));
        }
        if (method.equals("report")) {
            if (!appId.equals(p.optString("appkey")) || !signOk(p.optString("sign", null), reportSign(p))) {
                return new Reply(403, json("status", "error", "message", "sign error"));
            }
            synchronized (lock) {
                reports.add(p);
            }
            return new Reply(200, json("status", "ok"));
        }
        if (!method.equals(p.optString("method"))) {
            return new Reply(403, json("status", "error", "message", "method mismatch"));
        }
        if (!appId.equals(p.optString("game_id"))) {
            return new Reply(403, json("status", "error", "message", "invalid game_id"));
        }
        Map<String, String> signed = new HashMap<>();
        for (String k : COMMON) {
            signed.put(k, p.optString(k));
        }
        for (String k : EVENT_FIELDS.get(method)) {
            signed.put(k, p.optString(k));
        }
        if (!signOk(p.optString("sign", null), sortedSign(signed))) {
            return new Reply(403, json("status", "error", "message", "sign error"));
        }
        synchronized (lock) {
            events.add(p);
        }
        return new Reply(200, json("status", "ok"));
    }

    /** Expected crash report sign: fields (or "-"), timestamp, then "@" + secret + suffix. */
    private String reportSign(JSONObject p) {
        StringBuilder sb = new StringBuilder();
        for (String k : REPORT_FIELDS) {
            // A missing or null field signs as "-", and os is lower-cased before signing.
            String v = p.isNull(k) ? "-" : String.valueOf(p.opt(k));
            sb.append("os".equals(k) ? v.toLowerCase(Locale.ROOT) : v);
        }
        // A missing timestamp signs as 0.
        sb.append(p.optLong("timestamp", 0));
        sb.append('@').append(appSecret).append("-analytics-game-hbase");
        return md5(sb.toString());
    }
}
