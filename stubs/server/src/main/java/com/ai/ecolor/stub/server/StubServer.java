/*
 * Stand-in for the eColor app's backend, for local runs and tests: a replacement, NOT the real service.
 * All state lives in memory and is lost on stop.
 *
 * Layout (one port, bound to 127.0.0.1):
 *   /api/<cmd>          POST, JSON body with "cmd"; dispatch on body.cmd, else on the last path segment
 *                       (AccountHandler, DeviceHandler, MiscHandler). Always HTTP 200 with {status,msg,data}.
 *   /api/community/...  REST-ish community routes (CommunityHandler; routes documented there).
 *   /upload[/<key>]     storage stand-in: multipart POST (or raw PUT/POST) of a key handed out by
 *                       get-upload-url; answers HTTP 204.
 *   /files/<key>        GET of uploaded files, avatars (files/avatar/..) and firmware (files/firmware/..).
 *   /static/<name>.png  generated solid-colour PNGs (SKU icons, banners, article covers); .mp4 gives an empty body.
 *   anything else (GET) a minimal HTML page naming the route (the app's web pages: /index.html#/<route>, /h5/..).
 * Server-hosted URLs are stored with the placeholder "{base}" and written out as "http://<Host header>/",
 * so they work from 127.0.0.1 and from the emulator (10.0.2.2) alike.
 *
 * Status codes: 200 ok; 4001 bad email; 4002 password under 8 characters; 4003 wrong or expired verification
 * code; 4004 passwords differ; 4007 email already registered; 4008 email not registered; 4009 wrong password;
 * 4100 missing or bad parameter; 4101 not allowed (not the owner); 4106 token invalid or expired;
 * 404 unknown cmd, route or record; 500 server error.
 */
package com.ai.ecolor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Placeholder for "http://<host>/" in stored URLs; replaced in every response. */
    static final String BASE = "{base}";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Paths of ApiService.kt that differ from the cmd; used only when the body has no cmd. */
    private static final Map<String, String> PATH_ALIASES = new HashMap<>();
    static {
        String[] a = {"checkemail", "emailverification", "findpassword", "find-password", "verifycode", "verify-code",
                "setpassword", "set-password", "getme", "get-me", "group", "get-group"};
        for (int i = 0; i < a.length; i += 2) PATH_ALIASES.put(a[i], a[i + 1]);
    }

    /** One cmd family; returns null when the cmd is not its own. */
    interface Handler {
        JsonObject handle(String cmd, Call c);
    }

    /** A stored file: bytes and content type. */
    static final class Stored {
        final byte[] data;
        final String type;
        Stored(byte[] data, String type) { this.data = data; this.type = type; }
    }

    final AccountHandler accounts;
    final DeviceHandler devices;
    final MiscHandler misc;
    final CommunityHandler community;
    private final Handler[] cmdHandlers;
    private final Map<String, Stored> files = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        accounts = new AccountHandler(this);
        devices = new DeviceHandler(this);
        misc = new MiscHandler();
        community = new CommunityHandler(this);
        cmdHandlers = new Handler[]{accounts, devices, misc};
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            log("[stub] listening on http://127.0.0.1:" + s.port() + "/api/");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    /** Receives each mail the server sends (address, text), e.g. the start's mailbox; null: mails go to the log only. */
    public volatile BiConsumer<String, String> mailbox;

    void mail(String to, String text) {
        BiConsumer<String, String> m = mailbox;
        if (m != null) m.accept(to, text);
    }

    // ---- accessors for tests (state the API does not show) ----

    /** The last password-reset code "mailed" to this address, or null. */
    public synchronized String lastVerificationCode(String email) { return accounts.lastCode(email); }

    /** Invalidates every token of this account (the app then gets 4106). Returns how many were dropped. */
    public synchronized int expireSessions(String email) { return accounts.expire(email); }

    /** Support answers an issue: sets its status (0 new, 1 in progress, 2+ done) and marks it unread. */
    public synchronized boolean answerIssue(String issueGuid, int status) { return misc.answer(issueGuid, status); }

    /** Records a focus session of a lamp, as the lamp's own reporting would ("yyyy-MM-dd HH:mm", minutes). */
    public synchronized void addFocusRecord(String deviceGuid, String startTime, int minutes) {
        devices.addFocus(deviceGuid, startTime, minutes);
    }

    /** Offers firmware [version] ([size] bytes, first line "ECOLOR-FW <sku> <version>") to fw-version-check for [sku]. */
    public synchronized void setFirmware(String sku, String version, String update, int size) { devices.setFirmware(sku, version, update, size); }

    /** Sets the newest app version that checkappversion reports. */
    public synchronized void setLatestApp(int code, String version, boolean force) { devices.setApp(code, version, force); }

    // ---- envelope and JSON helpers ----

    static JsonObject ok(Object data) {
        JsonObject o = fail(200, "success");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray strings(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static String newId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static int randomInt(int bound) { return RANDOM.nextInt(bound); }

    static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) { return md5(s.getBytes(StandardCharsets.UTF_8)); }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static String urlPath(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println(line);
    }

    // ---- files ----

    synchronized void putFile(String key, byte[] data, String type) { files.put(key, new Stored(data, type)); }

    /** Solid-colour PNG (colour taken from the name), written by hand to keep AWT out. */
    static byte[] png(String name, int w, int h) {
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- HTTP plumbing ----

    /** One API call: path below /api/, query, JSON body, headers and the base URL the client used. */
    static final class Call {
        final String method, path, base;
        final Map<String, String> query;
        final JsonObject body;
        final Headers headers;

        Call(String method, String path, Map<String, String> query, JsonObject body, Headers headers, String base) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
            this.base = base;
        }

        /** A parameter from the body, else from the query string. */
        String s(String key) {
            String v = str(body, key);
            return v != null ? v : query.get(key);
        }

        Long l(String key) {
            String v = s(key);
            try {
                return v == null || v.isEmpty() ? null : Long.valueOf(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        Integer i(String key) {
            Long v = l(key);
            return v == null ? null : v.intValue();
        }

        /** Token from the body, the "token" header or ?token=. */
        String token() {
            String t = str(body, "token");
            if (t == null) t = headers.getFirst("token");
            return t != null ? t : query.get("token");
        }

        String last() {
            String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            return p.substring(p.lastIndexOf('/') + 1);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            if (path.startsWith("/api/")) {
                api(ex, decode(path.substring(5)), base);
            } else if (path.equals("/upload") || path.startsWith("/upload/")) {
                upload(ex, path.length() > 8 ? decode(path.substring(8)) : null);
            } else if (path.startsWith("/files/")) {
                Stored f;
                synchronized (this) { f = files.get(decode(path.substring(7))); }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.type, f.data);
            } else if (path.startsWith("/static/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path, 96, 96));
            } else if (path.startsWith("/static/") && path.endsWith(".mp4")) {
                send(ex, 200, "video/mp4", new byte[0]);
            } else {
                send(ex, 200, "text/html; charset=utf-8", page(ex.getRequestURI().toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, String base) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject out, body = null;
        String what = path;
        try {
            JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: answered below
        }
        if (body == null) {
            out = fail(4100, "request body is not a JSON object");
        } else try {
            Call c = new Call(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()),
                    body, ex.getRequestHeaders(), base);
            synchronized (this) {
                if (path.startsWith("community/")) {
                    out = community.route(c);
                } else {
                    String cmd = c.s("cmd");
                    if (cmd == null || cmd.isEmpty()) cmd = PATH_ALIASES.getOrDefault(c.last(), c.last());
                    what = path + " cmd=" + cmd;
                    out = null;
                    for (Handler h : cmdHandlers) if ((out = h.handle(cmd, c)) != null) break;
                    if (out == null) out = fail(404, "unknown cmd: " + cmd);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = fail(500, String.valueOf(e));
        }
        log("[http] " + ex.getRequestMethod() + " /api/" + what + " -> " + out.get("status"));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).replace(BASE, base).getBytes(StandardCharsets.UTF_8));
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Storage stand-in: the key comes from the "key" form field or the path; it must have been handed out. */
    private void upload(HttpExchange ex, String pathKey) throws IOException {
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String key = pathKey;
        byte[] data = body;
        if ("POST".equals(method) && type != null && type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(type);
            if (!m.find()) { send(ex, 400, "text/plain", "no boundary".getBytes(StandardCharsets.UTF_8)); return; }
            Map<String, Stored> parts = multipart(body, m.group(1));
            Stored k = parts.get("key"), file = parts.get("file");
            if (k != null) key = new String(k.data, StandardCharsets.UTF_8);
            data = file == null ? null : file.data;
            type = file == null ? null : file.type;
        } else if (!"PUT".equals(method) && !"POST".equals(method)) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        boolean stored;
        synchronized (this) {
            stored = key != null && data != null && misc.uploadAllowed(key);
            if (stored) putFile(key, data, type != null ? type : "application/octet-stream");
        }
        log("[upload] key=" + key + " bytes=" + (data == null ? 0 : data.length) + (stored ? " stored" : " refused"));
        send(ex, stored ? 204 : 403, "text/plain", new byte[0]);
    }

    static Map<String, Stored> multipart(byte[] body, String boundary) {
        Map<String, Stored> parts = new LinkedHashMap<>();
        byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, open, 0);
        while (pos >= 0) {
            int start = pos + open.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = PART_NAME.matcher(head), t = PART_TYPE.matcher(head);
            if (n.find()) parts.put(n.group(1), new Stored(Arrays.copyOfRange(body, headEnd + 4, next),
                    t.find() ? t.group(1) : "application/octet-stream"));
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] page(String route) {
        String r = route.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>eColor " + r + "</title></head>"
                + "<body><h1>eColor web page</h1><p>Route: <code id=\"route\">" + r + "</code></p>"
                + "<p>Local stand-in page (stub server); the real web content is not served here.</p>"
                + "<script>if(location.hash)document.getElementById('route').textContent+=' '+location.hash;</script>"
                + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = code == 204 || data.length == 0;
        ex.sendResponseHeaders(code, empty ? -1 : data.length);
        if (!empty) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }
}
