// Stand-in for the cloud REST server behind CloudiaService (HTTPS, port 9070) and CloudClient (HTTPS, port 9090) on 127.0.0.1.
package stubs.cloud;

import app.protocol.smartcloud.SmartCloudCodec;
import app.protocol.smartcloud.SmartCloudFrame;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps accounts, cloud stations (each with its users, their permission masks and a {@link Panel})
 * and legacy stations in memory. Requests carry the bearer token that the Cognito stand-in issued;
 * its payload names the user (email, else username, else sub) and its exp is honoured (401 once
 * past), the signature is not checked. Status codes are the app's ApiV3 codes (app.alarm.codes
 * .CloudResultCode). The aconn/apush/apull calls carry SmartCloud frames: each command is answered
 * with a 'g' result frame (1 OK, 2 error, 3 not allowed or disabled user, 4 panel offline, 5 unknown
 * user) and the panel's reply frame waits for the session's next pull; a pull with nothing queued
 * returns the status when it changed since that session last saw it, else an empty msg.
 * The TLS key comes from the key store named by security.cloud.keystore (PKCS12, password
 * security.cloud.keystorePassword), by default stubs/certs/server.p12 with the app's keystore password.
 */
public final class StandInCloud {

    public static final int HTTPS_PORT = 9070, HTTP_PORT = 9090;
    /** All AlarmPermission bits (an admin), and what an accepted associated user gets. */
    public static final int ADMIN_ROLE = 8191, ASSOCIATED_ROLE = 4078;
    private static final int USER_LIMIT = 10;
    private static final String GROUP = "CloudAlarmStation";

    /** The version that app_info and the ActiveWS-Version header report. */
    public static volatile String appVersion = System.getProperty("security.cloud.appVersion", "1.0.0");

    private static final Gson GSON = new Gson();
    private static HttpsServer https;
    private static HttpsServer http;
    private static ExecutorService pool;

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Station> stations = new LinkedHashMap<>();
    private static final Map<String, JsonObject> legacy = new LinkedHashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> refreshTokens = new HashMap<>();
    private static final Map<String, List<String>> pushIds = new HashMap<>();

    private static final class Account {
        String name, image, password;
    }

    private static final class Link {
        int role;
        boolean enabled;
        String name, deviceId;
    }

    private static final class Station {
        final Panel panel = new Panel();
        final Map<String, Link> users = new LinkedHashMap<>();
        String name, image;
        /** The DVR linked to the station at the cloud: address, port, user (blank when none). */
        String[] dvr = {"", "", ""};

        String admin() {
            for (Map.Entry<String, Link> e : users.entrySet()) {
                if (e.getValue().role == ADMIN_ROLE) return e.getKey();
            }
            return null;
        }

        int enabledUsers() {
            int n = 0;
            for (Link l : users.values()) if (l.enabled) n++;
            return n;
        }
    }

    private static final class Session {
        final Deque<String> frames = new ArrayDeque<>();
        int seenVersion = -1;
        long receipt;
    }

    private static final class Reply {
        final int code;
        final JsonObject body;
        Reply(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private StandInCloud() {
    }

    public static synchronized void start() throws Exception {
        if (https != null) return;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", StandInCloud::handle);
        pool = Executors.newCachedThreadPool();
        https.setExecutor(pool);
        https.start();
        http = HttpsServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
        http.setHttpsConfigurator(https.getHttpsConfigurator());
        http.createContext("/", StandInCloud::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        https = null;
        http = null;
        accounts.clear();
        stations.clear();
        legacy.clear();
        sessions.clear();
        refreshTokens.clear();
        pushIds.clear();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("security.cloud.keystore", "stubs/certs/server.p12");
        char[] password = System.getProperty("security.cloud.keystorePassword", "KEYSTORE_PASSWORD").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Adds a panel that the cloud knows by this serial number (no users yet); returns it. */
    public static synchronized Panel addPanel(String serial) {
        return stations.computeIfAbsent(serial, s -> new Station()).panel;
    }

    public static synchronized Panel panel(String serial) {
        Station st = stations.get(serial);
        return st == null ? null : st.panel;
    }

    /** Links a user to a known station with a permission mask, enabled. */
    public static synchronized void link(String serial, String email, int role) {
        Link l = new Link();
        l.role = role;
        l.enabled = true;
        stations.get(serial).users.put(email.toLowerCase(), l);
    }

    /** The user's permission mask on the station, 0 while pending, null when not linked. */
    public static synchronized Integer role(String serial, String email) {
        Station st = stations.get(serial);
        Link l = st == null ? null : st.users.get(email.toLowerCase());
        return l == null ? null : l.enabled ? l.role : 0;
    }

    /** Names a known station, as its first user's registration would. */
    public static synchronized void name(String serial, String name) {
        stations.get(serial).name = name;
    }

    /** Links a DVR to a known station, as its installer would at the cloud; the password stays with the user. */
    public static synchronized void dvr(String serial, String address, int port, String user) {
        stations.get(serial).dvr = new String[]{address, String.valueOf(port), user};
    }

    public static synchronized String stationName(String serial) {
        Station st = stations.get(serial);
        return st == null ? null : st.name;
    }

    /** The station's image as the app sent it (base64), or null. */
    public static synchronized String stationImage(String serial) {
        Station st = stations.get(serial);
        return st == null ? null : st.image;
    }

    /** The names of the user's legacy stations. */
    public static synchronized List<String> legacyNames(String email) {
        List<String> out = new java.util.ArrayList<>();
        for (JsonObject old : legacy.values()) if (email.equalsIgnoreCase(str(old, "owner"))) out.add(str(old, "name"));
        return out;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            synchronized (StandInCloud.class) {
                reply = route(ex, ex.getRequestMethod(), path.split("/"), body);
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, status(4002));
        }
        if (ex.getRequestURI().getPath().endsWith("/apull")) {
            ex.getResponseHeaders().add("ActiveWS-Version", appVersion);
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Reply route(HttpExchange ex, String method, String[] p, String body) {
        if (p.length == 2 && p[0].equals("pushd") && method.equals("DELETE")) {
            pushIds.remove(p[1]);
            return ok(new JsonObject());
        }
        if (p.length < 2 || !p[0].equals("v2")) return new Reply(404, status(4002));
        if (p[1].equals("app_info")) {
            JsonObject info = new JsonObject();
            info.addProperty("name", "ActiveWS");
            info.addProperty("version", appVersion);
            return ok(info);
        }
        if (p[1].equals("token")) return token(form(body));
        JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (p[1].equals("users")) {
            if (p.length == 2 && method.equals("POST")) return createUser(req);
            if (p.length == 4 && p[3].equals("exists")) return ok(status(account(p[2]) != null ? 0 : 4217));
            if (p.length == 4 && p[2].equals("password")) return ok(status(account(str(req, "email")) != null ? 0 : 4217));
        }
        String user = user(ex);
        if (user == null) return new Reply(401, status(319));
        accounts.computeIfAbsent(user, u -> new Account());
        if (p[1].equals("users")) {
            if (p.length == 2) return updateUser(user, req);
            Account a = account(p[2]);
            if (a == null) return ok(status(4217));
            JsonObject res = status(0);
            res.addProperty("name", a.name);
            res.addProperty("image", a.image);
            return ok(res);
        }
        if (!p[1].equals("alarm_stations") || p.length < 3) return new Reply(404, status(4002));
        switch (p[2]) {
            case "check": return check(user, req);
            case "list": return list(user, req);
            case "cloud": return editStation(user, req);
            case "legacy": return legacy(user, method, p.length > 3 ? p[3] : "", req);
            case "users":
                if (p.length == 3) return migrateLink(req);
                return users(user, p[3], req);
            default:
                String serial = p[2];
                String op = p.length > 3 ? p[3] : "";
                String device = ex.getRequestHeaders().getFirst("Device-Id");
                if (op.equals("users")) {
                    return p.length > 4 ? removeUser(user, serial, req) : addUser(user, serial, req);
                }
                if (op.equals("aconn") || op.equals("apush") || op.equals("apull")) {
                    return ok(panelCall(user, serial, device, op, req));
                }
                return new Reply(404, status(4002));
        }
    }

    // ---- accounts and tokens

    private static Account account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    private static Reply createUser(JsonObject req) {
        String email = str(req, "email");
        if (email == null) return ok(status(4005));
        if (account(email) != null) return ok(status(4506));
        Account a = new Account();
        a.name = str(req, "name");
        a.password = str(req, "password");
        accounts.put(email.toLowerCase(), a);
        return ok(status(0));
    }

    private static Reply updateUser(String user, JsonObject req) {
        Account a = accounts.get(user);
        if (req.has("name")) a.name = str(req, "name");
        if (req.has("image")) a.image = str(req, "image");
        return ok(status(0));
    }

    private static Reply token(Map<String, String> form) {
        String email = form.get("username") == null ? null : form.get("username").toLowerCase();
        if ("refresh_token".equals(form.get("grant_type"))) {
            email = refreshTokens.remove(form.get("refresh_token"));
        } else {
            Account a = account(email);
            if (a == null || a.password == null || !a.password.equals(form.get("password"))) email = null;
        }
        if (email == null) return new Reply(400, status(4018));
        JsonObject claims = new JsonObject();
        claims.addProperty("email", email);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, email);
        JsonObject res = status(0);
        // The access token is an unsigned JWT: its header says alg none, and the third part after
        // the last dot is empty. A real token service signs the tokens it issues. Here, user()
        // reads only the middle part, so any well-formed, unexpired payload is accepted.
        res.addProperty("access_token", b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8)) + ".");
        res.addProperty("refresh_token", refresh);
        return ok(res);
    }

    /** The user a bearer JWT names, or null when there is none or it has expired. */
    private static String user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String[] parts = auth.substring(7).trim().split("\\.");
        if (parts.length < 2) return null;
        JsonObject claims;
        try {
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        if (claims.has("exp") && claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) return null;
        for (String key : new String[]{"email", "username", "cognito:username", "sub"}) {
            if (claims.has(key)) return claims.get(key).getAsString().toLowerCase();
        }
        return null;
    }

    // ---- cloud stations and their users

    private static Reply check(String user, JsonObject req) {
        String email = lower(str(req, "email"), user);
        Station st = stations.get(str(req, "serial_number"));
        JsonObject res;
        if (st == null) {
            res = status(4200);
        } else {
            Link l = st.users.get(email);
            String admin = st.admin();
            int code = l != null ? (l.role == ADMIN_ROLE ? 1000 : 1001)
                    : admin == null ? 1002 : st.enabledUsers() >= USER_LIMIT ? 4201 : 1003;
            res = status(code);
            res.addProperty("name", st.name);
            res.addProperty("image", st.image);
        }
        return ok(res);
    }

    private static Reply addUser(String user, String serial, JsonObject req) {
        Station st = stations.get(serial);
        if (st == null) return ok(status(4204));
        String email = lower(str(req, "email"), user);
        if (st.users.containsKey(email)) return ok(status(4205));
        Link l = new Link();
        l.name = str(req, "user_name");
        l.deviceId = str(req, "device_id");
        if ("admin".equals(str(req, "role"))) {
            if (st.admin() != null) return ok(status(4208));
            l.role = ADMIN_ROLE;
            l.enabled = true;
        } else {
            // Another account joins with no permissions (a disabled user) until the admin sets them.
            if (st.enabledUsers() >= USER_LIMIT) return ok(status(4206));
        }
        st.users.put(email, l);
        if (st.name == null) st.name = str(req, "name");
        if (st.image == null) st.image = str(req, "image");
        return ok(status(0));
    }

    /** The data migration links a user to a station its owner already holds. */
    private static Reply migrateLink(JsonObject req) {
        Station st = stations.get(str(req, "serial_number"));
        if (st == null) return ok(status(4204));
        String email = lower(str(req, "email"), null);
        if (email == null) return ok(status(4005));
        if (st.users.containsKey(email)) return ok(status(4205));
        Link l = new Link();
        l.role = "admin".equals(str(req, "role")) ? ADMIN_ROLE : ASSOCIATED_ROLE;
        l.enabled = true;
        l.deviceId = str(req, "device_id");
        st.users.put(email, l);
        if (st.name == null) st.name = str(req, "name");
        return ok(status(0));
    }

    private static Reply removeUser(String user, String serial, JsonObject req) {
        Station st = stations.get(serial);
        String email = lower(str(req, "email"), user);
        if (st == null || !st.users.containsKey(email) || !email.equals(user) && !user.equals(st.admin())) {
            return ok(status(4219));
        }
        st.users.remove(email);
        return ok(status(0));
    }

    /** users/list, users/allow, users/deny and users/permissions: the station's admin manages its users. */
    private static Reply users(String user, String op, JsonObject req) {
        Station st = stations.get(str(req, "serial_number"));
        String email = lower(str(req, "email"), null);
        Link l = st == null || email == null ? null : st.users.get(email);
        boolean admin = st != null && user.equals(st.admin());
        switch (op) {
            case "list":
                if (st == null || !st.users.containsKey(user)) return ok(status(4235));
                JsonObject res = status(0);
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Link> e : st.users.entrySet()) {
                    JsonObject u = new JsonObject();
                    u.addProperty("email", e.getKey());
                    Account a = accounts.get(e.getKey());
                    u.addProperty("name", a != null && a.name != null ? a.name : e.getValue().name);
                    u.addProperty("role", e.getValue().role);
                    u.addProperty("enabled", e.getValue().enabled);
                    list.add(u);
                }
                res.add("users", list);
                return ok(res);
            case "allow":
                if (!admin || l == null || l.enabled) return ok(status(4245));
                l.enabled = true;
                l.role = ASSOCIATED_ROLE;
                return ok(status(0));
            case "deny":
                if (!admin || l == null || l.enabled) return ok(status(4244));
                st.users.remove(email);
                return ok(status(0));
            case "permissions":
                if (!admin || l == null || !req.has("role")) return ok(status(4250));
                l.role = req.get("role").getAsInt();
                l.enabled = true;
                return ok(status(0));
            default:
                return new Reply(404, status(4002));
        }
    }

    private static Reply list(String user, JsonObject req) {
        List<String> wanted = strings(req, "cloud");
        JsonObject res = status(0);
        JsonArray cloud = new JsonArray();
        for (Map.Entry<String, Station> e : stations.entrySet()) {
            Link l = e.getValue().users.get(user);
            if (l == null || !wanted.isEmpty() && !wanted.contains(e.getKey())) continue;
            Station st = e.getValue();
            JsonObject c = new JsonObject();
            c.addProperty("serial_number", e.getKey());
            c.addProperty("name", st.name);
            String[] fields = {"dvr_address", "dvr_port", "dvr_user"};
            for (int i = 0; i < fields.length; i++) c.addProperty(fields[i], st.dvr[i]);
            JsonArray perms = new JsonArray();
            if (l.enabled) {
                JsonObject perm = new JsonObject();
                perm.addProperty("role", l.role);
                perm.addProperty("group", GROUP);
                perms.add(perm);
            }
            c.add("permissions", perms);
            cloud.add(c);
        }
        List<String> wantedLegacy = strings(req, "legacy");
        JsonArray old = new JsonArray();
        for (Map.Entry<String, JsonObject> e : legacy.entrySet()) {
            if (user.equals(str(e.getValue(), "owner")) && (wantedLegacy.isEmpty() || wantedLegacy.contains(e.getKey()))) {
                old.add(e.getValue());
            }
        }
        res.add("legacy_alarm_stations", old);
        res.add("cloud_alarm_stations", cloud);
        return ok(res);
    }

    private static Reply editStation(String user, JsonObject req) {
        Station st = stations.get(str(req, "serial_number"));
        if (st == null || !st.users.containsKey(user)) return ok(status(4238));
        if (req.has("name")) st.name = str(req, "name");
        if (req.has("image")) st.image = str(req, "image");
        return ok(status(0));
    }

    private static Reply legacy(String user, String method, String op, JsonObject req) {
        if (op.equals("delete")) {
            JsonObject old = legacy.get(str(req, "id"));
            if (old == null || !user.equals(str(old, "owner"))) return ok(status(4232));
            legacy.remove(str(req, "id"));
            return ok(status(0));
        }
        if (method.equals("PUT")) {
            JsonObject old = legacy.get(str(req, "id"));
            if (old == null || !user.equals(str(old, "owner"))) return ok(status(4233));
            for (Map.Entry<String, JsonElement> e : req.entrySet()) old.add(e.getKey(), e.getValue());
            old.addProperty("owner", user);
            return ok(status(0));
        }
        for (JsonObject old : legacy.values()) {
            if (user.equals(str(old, "owner")) && same(old, req, "name") && same(old, req, "address") && same(old, req, "port")) {
                return ok(status(4248));
            }
        }
        String id = UUID.randomUUID().toString();
        JsonObject row = req.deepCopy();
        row.addProperty("id", id);
        row.addProperty("owner", user);
        legacy.put(id, row);
        JsonObject res = status(0);
        res.addProperty("id", id);
        return ok(res);
    }

    // ---- the panel relay

    private static JsonObject panelCall(String user, String serial, String device, String op, JsonObject req) {
        Station st = stations.get(serial);
        Link l = st == null ? null : st.users.get(user);
        String key = user + "|" + serial + "|" + device;
        Session s = sessions.computeIfAbsent(key, k -> new Session());
        JsonObject res = new JsonObject();
        res.addProperty("tp", op);
        res.add("rcpts", new JsonArray());
        byte command = 0;
        byte[] payload = new byte[0];
        if (!op.equals("apull")) {
            try {
                SmartCloudFrame frame = (SmartCloudFrame) new SmartCloudCodec().decode(str(req, "msg"));
                command = frame.getCommand();
                payload = frame.getPayload();
            } catch (Throwable e) {
                res.addProperty("msg", result((byte) 0, 2));
                return res;
            }
        }
        int refused = st == null ? 2 : l == null ? 5 : !l.enabled ? 3 : !st.panel.isOnline() ? 4 : 0;
        if (op.equals("aconn")) {
            if (refused == 0 && !serial.equals(new String(payload, StandardCharsets.UTF_8))) refused = 2;
            if (refused == 0) {
                s.frames.clear();
                s.seenVersion = -1;
            }
            res.addProperty("msg", result(command, refused == 0 ? 1 : refused));
            return res;
        }
        if (op.equals("apush")) {
            if (refused == 0 && (l.role & needed(command, payload)) != needed(command, payload)) refused = 3;
            String answer = refused == 0 ? st.panel.answer(command, payload) : null;
            if (refused == 0 && answer == null) refused = 2;
            if (answer != null) {
                s.frames.add(answer);
                if (command != 68) s.seenVersion = st.panel.version();
            }
            res.addProperty("msg", result(command, refused == 0 ? 1 : refused));
            return res;
        }
        String msg = "";
        if (refused != 0) {
            msg = result((byte) 0, refused);
        } else if (!s.frames.isEmpty()) {
            msg = s.frames.poll();
        } else if (s.seenVersion != st.panel.version()) {
            s.seenVersion = st.panel.version();
            msg = st.panel.answer((byte) 77, new byte[0]);
        }
        res.addProperty("msg", msg);
        res.addProperty("rcpt", String.valueOf(++s.receipt));
        return res;
    }

    /** The AlarmPermission bits a command needs. */
    private static int needed(byte command, byte[] payload) {
        boolean electrifier = payload.length > 0 && (payload[0] & 0xFF) == Panel.ELECTRIFIER;
        switch (command) {
            case 78: return electrifier ? 16 : 2;
            case 79: return electrifier ? 16 : 4;
            case 80: return 32;
            case 81: return 64;
            case 82: return 8;
            case 88: return 128;
            case 68: return 512;
            default: return 0;
        }
    }

    private static String result(byte command, int result) {
        return SmartCloudCodec.encode((byte) 'g', new byte[]{command, (byte) result});
    }

    // ---- JSON helpers

    private static Reply ok(JsonObject body) {
        return new Reply(200, body);
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String lower(String value, String fallback) {
        return value == null ? fallback : value.toLowerCase();
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return String.valueOf(str(a, key)).equals(String.valueOf(str(b, key)));
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new java.util.ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        }
        return out;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
