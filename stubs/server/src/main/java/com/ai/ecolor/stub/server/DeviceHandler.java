/*
 * Stand-in for the eColor app's backend, for local runs and tests (not the real service): lamps and catalogue.
 * cmds: report-device, get-device, relieve-device, get-topic, query-test, fw-version-check, checkappversion,
 * get-group, add-group, get-focusmodetime, add-focusmodetime (for lamp simulators), add-diy-shire, get-diy-shire.
 *
 * MQTT topic scheme (get-topic; each topic carries the lamp's guid, the only thing a lamp is given):
 *   toapp = ecolor/<guid>/toapp   lamp -> app (replies and notifications; the app subscribes)
 *   todev = ecolor/<guid>/todev   app -> lamp (command frames; the lamp subscribes)
 *
 * The SKU catalogue comes from the resource sku-catalogue.json (see its _comment); firmware files are generated
 * per SKU with a firmware version and served at {base}files/firmware/<sku>-<version>.bin.
 */
package com.ai.ecolor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.ai.ecolor.stub.server.StubServer.BASE;
import static com.ai.ecolor.stub.server.StubServer.fail;
import static com.ai.ecolor.stub.server.StubServer.obj;
import static com.ai.ecolor.stub.server.StubServer.ok;
import static com.ai.ecolor.stub.server.StubServer.str;

final class DeviceHandler implements StubServer.Handler {
    /** UpDeviceMsg keys stored as given; "types" is stored (and answered) as BDevice's "type". */
    private static final String[] DEVICE_KEYS = {"sku", "mac", "identifier", "localUUID", "hwVersion", "swVersion",
            "name", "wifiName", "bleAdvName", "iconUrl", "lastStatu"};
    private static final String[] GROUP_LISTS = {"device_ble_list", "device_wifi_list", "device_zigbee_list",
            "group_ble_list", "group_wifi_list", "group_zigbee_list"};

    private static final class Device {
        final String guid;
        int owner;
        final JsonObject info = new JsonObject();
        Device(String guid, int owner) { this.guid = guid; this.owner = owner; }
    }

    private final StubServer server;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> skus = new HashMap<>();
    private final Map<String, String> firmwareMd5 = new HashMap<>();
    private final JsonObject catalogue = new JsonObject();
    private final JsonObject app;
    private final Map<String, JsonObject> groups = new HashMap<>();
    private final Map<String, List<long[]>> focus = new HashMap<>();
    private final Map<String, JsonObject> shares = new HashMap<>();

    DeviceHandler(StubServer server) {
        this.server = server;
        JsonObject res;
        try (InputStream in = DeviceHandler.class.getResourceAsStream("/sku-catalogue.json")) {
            res = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read sku-catalogue.json", e);
        }
        app = res.getAsJsonObject("app");
        JsonObject defaults = res.getAsJsonObject("defaults");
        JsonArray products = new JsonArray();
        for (JsonElement p : res.getAsJsonArray("product")) {
            String type = str(p.getAsJsonObject(), "skuType");
            JsonArray list = new JsonArray();
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("skuList")) {
                JsonObject sku = defaults.deepCopy();
                for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) sku.add(kv.getKey(), kv.getValue());
                String name = str(sku, "sku");
                fill(sku, "scan", name);
                fill(sku, "skutype", type);
                fill(sku, "guid", StubServer.md5("sku:" + name));
                fill(sku, "icon", BASE + "static/sku/" + name + ".png");
                fill(sku, "deviceOn", BASE + "static/sku/" + name + "-on.png");
                fill(sku, "deviceOff", BASE + "static/sku/" + name + "-off.png");
                list.add(sku);
                skus.put(name, sku);
                String fw = str(sku, "fVersionName");
                if (fw != null && !fw.isEmpty()) {
                    publishFirmware(name, fw, 4096);
                }
            }
            products.add(obj("skuType", type, "skuList", list));
        }
        catalogue.add("version", res.get("version"));
        catalogue.add("product", products);
    }

    @Override
    public JsonObject handle(String cmd, StubServer.Call c) {
        switch (cmd) {
            case "report-device": return report(c);
            case "get-device": {
                AccountHandler.User u = server.accounts.auth(c);
                if (u == null) return AccountHandler.tokenFail();
                JsonArray list = new JsonArray();
                String guid = c.s("guid");
                for (Device d : devices.values())
                    if (d.owner == u.id && (guid == null || guid.equals(d.guid))) list.add(json(d));
                return ok(obj("device", list));
            }
            case "relieve-device": {
                AccountHandler.User u = server.accounts.auth(c);
                if (u == null) return AccountHandler.tokenFail();
                Device d = devices.get(String.valueOf(c.s("guid")));
                if (d == null || d.owner != u.id) return fail(404, "device not bound to this account");
                devices.remove(d.guid);
                return ok(null);
            }
            case "get-topic": {
                Device d = devices.get(String.valueOf(c.s("guid")));
                if (d == null) return fail(404, "unknown device guid");
                return ok(obj("toapp", "ecolor/" + d.guid + "/toapp", "todev", "ecolor/" + d.guid + "/todev"));
            }
            case "query-test": return ok(catalogue);
            case "fw-version-check": return firmwareCheck(c);
            case "checkappversion": {
                JsonObject a = app.deepCopy();
                a.addProperty("type", c.i("type") == null ? 1 : c.i("type"));
                a.addProperty("inint", false);
                return ok(a);
            }
            case "get-group": case "add-group": return group(cmd, c);
            case "get-focusmodetime": case "add-focusmodetime": return focus(cmd, c);
            case "add-diy-shire": {
                if (c.s("data") == null) return fail(4100, "data is required");
                String guid = StubServer.newId();
                int mode = c.i("mode") == null ? 0 : c.i("mode");
                shares.put(guid, obj("mode", mode, "data", c.s("data"), "index", 0, "qtype", mode, "sku", c.s("sku"),
                        "hwVersion", c.s("hwVersion"), "swVersion", c.s("swVersion"), "email", c.s("email")));
                return ok(obj("guid", guid));
            }
            case "get-diy-shire": {
                JsonObject share = shares.get(String.valueOf(c.s("guid")));
                return share == null ? fail(404, "unknown share guid") : ok(obj("diyScene", share));
            }
            default: return null;
        }
    }

    /** Upsert each UpDeviceMsg: by guid, else by bleAdvName, else by mac among the user's lamps; new ones get a guid. */
    private JsonObject report(StubServer.Call c) {
        AccountHandler.User u = server.accounts.auth(c);
        if (u == null) return AccountHandler.tokenFail();
        JsonElement list = c.body.get("device");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return fail(4100, "device list is empty");
        String first = null;
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) return fail(4100, "device entries must be objects");
            JsonObject m = e.getAsJsonObject();
            String guid = blankToNull(str(m, "guid"));
            Device d = guid != null ? devices.get(guid) : find(u.id, "bleAdvName", str(m, "bleAdvName"));
            if (d == null && guid == null) d = find(u.id, "mac", str(m, "mac"));
            if (d == null) {
                d = new Device(guid != null ? guid : StubServer.newId(), u.id);
                devices.put(d.guid, d);
            }
            d.owner = u.id;
            for (String k : DEVICE_KEYS) if (str(m, k) != null) d.info.add(k, m.get(k));
            if (str(m, "types") != null) d.info.addProperty("type", str(m, "types"));
            if (first == null) first = d.guid;
        }
        return ok(obj("guid", first));
    }

    private Device find(int owner, String key, String value) {
        if (blankToNull(value) == null) return null;
        for (Device d : devices.values()) if (d.owner == owner && value.equals(str(d.info, key))) return d;
        return null;
    }

    /** A BDevice as the app reads it (alias is "name"). */
    private static JsonObject json(Device d) {
        JsonObject o = d.info.deepCopy();
        o.addProperty("guid", d.guid);
        if (str(o, "iconUrl") == null && str(o, "sku") != null) o.addProperty("iconUrl", BASE + "static/sku/" + str(o, "sku") + ".png");
        return o;
    }

    private JsonObject firmwareCheck(StubServer.Call c) {
        String name = c.s("sku");
        JsonObject sku = name == null ? null : skus.get(name);
        if (sku == null) return fail(404, "unknown sku");
        String latest = str(sku, "fVersionName"), current = c.s("swVersion");
        JsonObject out = obj("sku", name, "hwVersion", c.s("hwVersion"), "swVersion", current, "update", "false", "info", "");
        if (latest != null && !latest.isEmpty() && compareVersions(latest, current) > 0) {
            out.addProperty("swVersion", latest);
            out.addProperty("update", str(sku, "fVersionUpdate"));
            out.addProperty("url", BASE + "files/firmware/" + name + "-" + latest + ".bin");
            out.addProperty("md5", firmwareMd5.get(name));
            out.addProperty("info", "Firmware " + latest + " for " + name + ": stability improvements.");
        }
        return ok(out);
    }

    /** Numeric compare of dotted versions ("1.00.05" > "1.0.4"); non-digits separate parts, missing parts are 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).replaceAll("^\\D+", "").split("\\D+");
        String[] y = (b == null ? "" : b).replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /** get-group answers the stored GroupGetBean for "email" (the user id); add-group replaces it whole. */
    private JsonObject group(String cmd, StubServer.Call c) {
        String email = c.s("email");
        if (email == null || email.isEmpty()) return fail(4100, "email is required");
        JsonObject g = cmd.equals("add-group") ? c.body.deepCopy() : groups.get(email);
        if (g == null) g = obj("maxDeviceId", 1);
        g.remove("cmd");
        g.remove("token");
        g.addProperty("email", email);
        for (String k : GROUP_LISTS) if (!(g.get(k) instanceof JsonArray)) g.add(k, new JsonArray());
        if (cmd.equals("add-group")) groups.put(email, g);
        return ok(g);
    }

    private JsonObject focus(String cmd, StubServer.Call c) {
        String guid = c.s("device_guid");
        Long start = parseTime(c.s("start_time"));
        if (guid == null || start == null) return fail(4100, "device_guid and start_time (yyyy-MM-dd HH:mm) are required");
        if (cmd.equals("add-focusmodetime")) {
            Integer minutes = c.i("use_time");
            if (minutes == null || minutes < 0) return fail(4100, "use_time (minutes) is required");
            focus.computeIfAbsent(guid, k -> new ArrayList<>()).add(new long[]{start, minutes});
            return ok(null);
        }
        Long end = parseTime(c.s("end_time"));
        if (end == null) return fail(4100, "end_time (yyyy-MM-dd HH:mm) is required");
        long number = 0, minutes = 0;
        for (long[] r : focus.getOrDefault(guid, new ArrayList<>()))
            if (r[0] >= start && r[0] < end + 60_000) { number++; minutes += r[1]; }
        return ok(obj("number", String.valueOf(number), "use_time", String.valueOf(minutes)));
    }

    void addFocus(String guid, String start, int minutes) {
        Long t = parseTime(start);
        if (t == null) throw new IllegalArgumentException("start must be yyyy-MM-dd HH:mm: " + start);
        focus.computeIfAbsent(guid, k -> new ArrayList<>()).add(new long[]{t, minutes});
    }

    void setApp(int code, String version, boolean force) {
        app.addProperty("code", code);
        app.addProperty("version", version);
        app.addProperty("isUpdate", force);
        app.addProperty("create_time", StubServer.time(System.currentTimeMillis()));
    }

    private static Long parseTime(String s) {
        try {
            return s == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(s.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** Offers firmware [version] of [size] bytes for [name]: update is "true" (optional) or "must" (forced). */
    void setFirmware(String name, String version, String update, int size) {
        JsonObject sku = skus.get(name);
        if (sku == null) throw new IllegalArgumentException("unknown sku " + name);
        sku.addProperty("fVersionName", version);
        sku.addProperty("fVersionUpdate", update);
        publishFirmware(name, version, size);
    }

    private void publishFirmware(String name, String version, int size) {
        byte[] bin = firmware(name, version, size);
        server.putFile("firmware/" + name + "-" + version + ".bin", bin, "application/octet-stream");
        firmwareMd5.put(name, StubServer.md5(bin));
    }

    private static byte[] firmware(String sku, String version, int size) {
        byte[] head = ("ECOLOR-FW " + sku + " " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] bin = new byte[Math.max(size, head.length)];
        for (int i = 0; i < bin.length; i++) bin[i] = i < head.length ? head[i] : (byte) (i * 31 + sku.hashCode());
        return bin;
    }

    private static void fill(JsonObject o, String key, String value) {
        if (str(o, key) == null || str(o, key).isEmpty()) o.addProperty(key, value);
    }

    private static String blankToNull(String s) { return s == null || s.trim().isEmpty() ? null : s; }
}
