/*
 * Stand-in for the eColor app's backend, for local runs and tests (not the real service): feedback, uploads,
 * articles. cmds: issue-report, relation-report, get-view, get-report, change-report-status,
 * get-upload-url / upload-icon, article-list, add-video-views.
 *
 * Issues are owned by the phone's "mac" and, once known, the account's "useremail" (relation-report links the
 * mac's issues to the account). An issue's own "guid" is its id (change-report-status); the device guid the
 * app sends with issue-report is kept as "device_guid". Support replies come from StubServer.answerIssue.
 * Uploads: get-upload-url answers {url: {base}upload/<key>, fields: {key}, down_url: {base}files/<key>} with
 * key "media/<object_name>" ("icon/<object_name>" when called on the upload-icon path).
 */
package com.ai.ecolor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.ai.ecolor.stub.server.StubServer.BASE;
import static com.ai.ecolor.stub.server.StubServer.fail;
import static com.ai.ecolor.stub.server.StubServer.obj;
import static com.ai.ecolor.stub.server.StubServer.ok;
import static com.ai.ecolor.stub.server.StubServer.str;

final class MiscHandler implements StubServer.Handler {
    private static final int ARTICLE_PAGE = 10;
    private static final String[] ISSUE_KEYS = {"sku", "orderNum", "title", "detail", "email", "mac", "useremail"};

    private final List<JsonObject> issues = new ArrayList<>();
    private final Set<String> uploadKeys = new HashSet<>();
    private final List<JsonObject> articles = new ArrayList<>();

    MiscHandler() {
        long now = System.currentTimeMillis();
        for (int n = 1; n <= 23; n++) {
            boolean link = n % 4 == 0;
            articles.add(obj("guid", StubServer.md5("article:" + n), "title", "eColor video " + n,
                    "create_time", StubServer.time(now - n * 86_400_000L), "is_delete", 0, "is_top", n == 1,
                    "link_url", link ? BASE + "h5/article/" + n : "", "link_url_name", link ? "Read more" : "",
                    "photo_url", BASE + "static/article/" + n + ".png", "video_url", BASE + "static/video/" + n + ".mp4",
                    "user_icon", BASE + "static/avatar/official.png", "username", "eColor Official", "views", 0));
        }
    }

    @Override
    public JsonObject handle(String cmd, StubServer.Call c) {
        switch (cmd) {
            case "issue-report": {
                String type = c.s("type") == null ? "report" : c.s("type");
                if (!type.equals("report") && !type.equals("exchange_goods")) return fail(4100, "type must be report or exchange_goods");
                if (empty(c.s("mac")) && empty(c.s("useremail"))) return fail(4100, "mac or useremail is required");
                JsonObject issue = obj("guid", StubServer.newId(), "type", type,
                        "create_time", StubServer.time(System.currentTimeMillis()), "status", 0, "is_view", true,
                        "device_guid", c.s("guid"), "photo_ulr", list(c.body.get("photo_ulr")),
                        "video_url", list(c.body.get("video_url")));
                for (String k : ISSUE_KEYS) issue.addProperty(k, c.s(k) == null ? "" : c.s(k));
                issues.add(issue);
                return ok(obj("guid", str(issue, "guid")));
            }
            case "relation-report": {
                String mac = c.s("mac"), user = c.s("useremail");
                if (empty(mac) || empty(user)) return fail(4100, "mac and useremail are required");
                for (JsonObject i : issues)
                    if (mac.equals(str(i, "mac")) && empty(str(i, "useremail"))) i.addProperty("useremail", user);
                return ok(null);
            }
            case "get-report": {
                JsonArray out = new JsonArray();
                String type = c.s("type") == null ? "report" : c.s("type");
                for (int n = issues.size() - 1; n >= 0; n--)
                    if (mine(issues.get(n), c) && type.equals(str(issues.get(n), "type"))) out.add(issues.get(n));
                return ok(out);
            }
            case "get-view": {
                boolean exchangeSeen = true, reportSeen = true;
                for (JsonObject i : issues) {
                    if (!mine(i, c) || i.get("is_view").getAsBoolean()) continue;
                    if ("exchange_goods".equals(str(i, "type"))) exchangeSeen = false; else reportSeen = false;
                }
                return ok(obj("exchange_goods_status", exchangeSeen, "report_status", reportSeen));
            }
            case "change-report-status": {
                JsonObject i = issue(c.s("guid"));
                if (i == null) return fail(404, "unknown issue guid");
                i.addProperty("is_view", true);
                return ok(null);
            }
            case "get-upload-url": case "upload-icon": {
                String name = c.s("object_name");
                if (empty(name) || name.contains("..")) return fail(4100, "object_name is required");
                boolean icon = cmd.equals("upload-icon") || c.last().equals("upload-icon");
                String key = (icon ? "icon/" : "media/") + name.replace('/', '_');
                uploadKeys.add(key);
                return ok(obj("url", BASE + "upload/" + StubServer.urlPath(key), "fields", obj("key", key),
                        "down_url", BASE + "files/" + StubServer.urlPath(key)));
            }
            case "article-list": {
                Integer page = c.i("page");
                int p = page == null || page < 1 ? 1 : page, from = (p - 1) * ARTICLE_PAGE;
                JsonArray out = new JsonArray();
                for (int n = from; n < Math.min(from + ARTICLE_PAGE, articles.size()); n++) out.add(articles.get(n));
                JsonObject resp = ok(out);
                resp.addProperty("pages", String.valueOf((articles.size() + ARTICLE_PAGE - 1) / ARTICLE_PAGE));
                resp.addProperty("count", String.valueOf(articles.size()));
                return resp;
            }
            case "add-video-views": {
                for (JsonObject a : articles)
                    if (a.get("guid").getAsString().equals(c.s("guid"))) {
                        a.addProperty("views", a.get("views").getAsInt() + 1);
                        return ok(obj("views", a.get("views")));
                    }
                return fail(404, "unknown article guid");
            }
            default: return null;
        }
    }

    boolean uploadAllowed(String key) { return uploadKeys.contains(key); }

    boolean answer(String guid, int status) {
        JsonObject i = issue(guid);
        if (i == null) return false;
        i.addProperty("status", status);
        i.addProperty("is_view", false);
        return true;
    }

    private JsonObject issue(String guid) {
        for (JsonObject i : issues) if (str(i, "guid").equals(guid)) return i;
        return null;
    }

    /** An issue belongs to the caller if it was filed from the same phone or under the same account. */
    private static boolean mine(JsonObject i, StubServer.Call c) {
        String mac = c.s("mac"), user = c.s("useremail");
        return !empty(mac) && mac.equals(str(i, "mac")) || !empty(user) && user.equalsIgnoreCase(str(i, "useremail"));
    }

    private static JsonArray list(JsonElement e) { return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }
}
