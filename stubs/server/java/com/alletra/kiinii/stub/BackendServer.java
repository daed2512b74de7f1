/*
 * Stand-in for the app's backend: the HTTP JSON API that the app calls (accounts, posts, comments,
 * chat and notices, market, cart and orders, shops, tutorials and videos, VIP, uploads), with the
 * envelope {"status":1,"msg":...,"data":...}. Not part of the app. Data lives in memory, seeded from
 * stubs/server/data.json (system property kiinii.server.data). Only the JDK's HTTP server and Gson.
 * Start: BackendServer.start(0) from tests, or main(seconds, port) by hand; the app reaches it
 * through the system property kiinii.api.base.
 */
package com.alletra.kiinii.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<BackendServer> RUNNING = new CopyOnWriteArrayList<>();

    final Store db;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    /** A handler's failure: sent as the envelope with this status (HTTP 200). */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A reply sent as it is, without the envelope. */
    static final class Raw {
        final JsonElement body;
        final int http;

        Raw(JsonElement body) {
            this(body, 200);
        }

        Raw(JsonElement body, int http) {
            this.body = body;
            this.http = http;
        }
    }

    /** A file sent back as bytes. */
    static final class Bytes {
        final byte[] data;
        final String type;

        Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }
    }

    /** One request: query, form and multipart text fields in one map; files apart. */
    static final class Req {
        final String method, path;
        final Map<String, String> q = new HashMap<>();
        final Map<String, String> pp = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Store db;
        String base = "";

        Req(String method, String path, Store db) {
            this.method = method;
            this.path = path;
            this.db = db;
        }

        String s(String k) {
            String v = q.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String p(String k) {
            return pp.get(k);
        }

        int pi(String k) {
            try {
                return Integer.parseInt(pp.get(k));
            } catch (NumberFormatException e) {
                throw new Fail(404, "not found");
            }
        }

        /** The user of the token, or null. */
        JsonObject user() {
            return db.userByToken(s("token"));
        }

        /** The user of the token; an unknown token gives status 401. */
        JsonObject me() {
            JsonObject u = user();
            if (u == null) throw new Fail(401, "token expired");
            return u;
        }

        int page() {
            return Math.max(1, i("page", 1));
        }

        int count() {
            int c = i("count", 20);
            return c <= 0 ? 20 : c;
        }
    }

    private BackendServer(int port, Store db) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        Accounts.routes(this);
        Posts.routes(this);
        Social.routes(this);
        Trade.routes(this);
        Shop.routes(this);
        Media.routes(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), seeded from the data file. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port, Store.load(dataFile()));
        s.http.start();
        RUNNING.add(s);
        log("listening on " + s.baseUrl() + ", seed data " + dataFile().toAbsolutePath()
                + (Files.exists(dataFile()) ? "" : " (missing: no seed data)"));
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        RUNNING.remove(this);
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** For tests only (through TestSwitches): sets a user's VIP membership, which otherwise needs a payment. */
    static void setVip(int userId, boolean vip) {
        for (BackendServer s : RUNNING) s.db.setVip(userId, vip);
    }

    /** For tests only (through TestSwitches): confirms the payment of an order, as the payment service's notice would. */
    static void pay(String orderSuid) {
        for (BackendServer s : RUNNING) {
            synchronized (s.db) {
                for (JsonObject o : s.db.orders) if (str(o, "suid").equals(orderSuid)) Shop.paid(s.db, o);
            }
        }
    }

    /** Arguments: seconds to run (default 600), port (default 0 = any free port). */
    public static void main(String[] args) throws Exception {
        long seconds = args.length > 0 ? Long.parseLong(args[0]) : 600;
        BackendServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("kiinii.api.base=" + s.baseUrl() + " (stops in " + seconds + " s)");
        Thread.sleep(seconds * 1000);
        s.stop();
    }

    static Path dataFile() {
        String p = System.getProperty("kiinii.server.data");
        return p != null && !p.isEmpty() ? Paths.get(p) : Paths.get("stubs/server/data.json");
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
        if (path.startsWith("/media/") && path.contains("!")) path = path.substring(0, path.indexOf('!'));
        Object out;
        int http = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req(method, path, db);
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), r.q);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            parseBody(ct == null ? "" : ct, body, r);
            Route route = match(method, path, r.pp);
            if (route == null) {
                http = 404;
                out = envelope(404, "no such endpoint: " + method + " " + path, JsonNull.INSTANCE);
            } else {
                synchronized (db) {
                    out = route.handler.handle(r);
                }
                if (out instanceof Raw) http = ((Raw) out).http;
                else if (!(out instanceof Bytes)) {
                    out = envelope(1, "ok", out == null ? new JsonObject() : GSON.toJsonTree(out));
                }
            }
        } catch (Fail f) {
            out = envelope(f.status, f.getMessage(), JsonNull.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
            http = 500;
            out = envelope(500, String.valueOf(e), JsonNull.INSTANCE);
        }
        byte[] bytes;
        String type;
        if (out instanceof Bytes) {
            bytes = ((Bytes) out).data;
            type = ((Bytes) out).type;
        } else {
            JsonElement e = out instanceof Raw ? ((Raw) out).body : (JsonElement) out;
            bytes = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(http, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private Route match(String method, String path, Map<String, String> pp) {
        String[] parts = split(path);
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != parts.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String want = r.parts[i];
                if (want.startsWith("{")) found.put(want.substring(1, want.length() - 1), parts[i]);
                else ok = want.equals(parts[i]);
            }
            if (ok) {
                pp.putAll(found);
                return r;
            }
        }
        return null;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Form or multipart (also a multipart body sent under a form content type). */
    private static void parseBody(String ct, byte[] body, Req r) {
        if (body.length == 0) return;
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = null;
        int b = ct.indexOf("boundary=");
        if (b >= 0) boundary = ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        else if (latin.startsWith("--") && latin.indexOf("\r\n") > 2) boundary = latin.substring(2, latin.indexOf("\r\n"));
        if (boundary == null) {
            if (ct.contains("json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> r.q.put(en.getKey(),
                        en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString()));
            } else if (ct.contains("form") || !ct.contains("/")) {
                parseForm(new String(body, StandardCharsets.UTF_8).trim(), r.q);
            } else {
                r.files.put("file", body);
            }
            return;
        }
        for (String part : latin.split("(\r\n)?--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(m.group(1), data);
            else r.q.put(m.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }

    // ---- small JSON helpers used by the handler groups ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o));
        return a;
    }

    /** One page of a list (page from 1). */
    static <T> List<T> page(List<T> all, Req r) {
        int from = (r.page() - 1) * r.count();
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + r.count())));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
