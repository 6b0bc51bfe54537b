/*
 * Stand-in for the eColor app's backend, for local runs and tests (not the real service): the community forum.
 *
 * Routes, under the API base URL (e.g. http://127.0.0.1:18080/api/). Parameters may come as query parameters
 * or as JSON body fields (both are read). Token: "token" header, ?token= or body "token". Routes marked [auth]
 * answer 4106 without a valid token; the others also work without one (is_belong_me/is_thumb are then false).
 * Every answer is the Resp envelope {status, msg, data}; "data" is given below. Paging is by cursor: pass the
 * last item's topic_time / message_time (epoch millis) to get the next 10 older items; has_next says if more exist.
 *
 *   GET    community/topic/list      type (0 all, 1 official), topic_time?           -> TopicList {has_next, topic_list:[Topic]}
 *   GET    community/topic/search    keyword, type?, topic_time?                      -> TopicList (content contains keyword, any case)
 *   GET    community/topic/detail    topic_id (counts a view)                         -> Topic + comments:[{comment_id, content,
 *                                      content_time, content_user_id, thumbs_up, is_belong_me, is_thumb ("true"/"false"), user,
 *                                      replies:[{reply_id, content, content_time, to_uid, thumbs_up, is_thumb, user}]}]
 *   POST   community/topic/create    [auth] RequestTopic {content?, photo_list?:[url], video_list?:[{video_url, video_photo}],
 *                                      is_top (honoured for official accounts only)} -> {topic_id}
 *   POST   community/topic/delete    [auth] RequestDeleTopic {topic_id}; own topics only (else 4101) -> none
 *   POST   community/thumb           [auth] RequestThumb {thumb_id, user_id (ignored), type_id: 1 topic, 2 comment, 3 reply}
 *                                      like; idempotent; notifies the author (message type 5/6/7) -> {thumbs_up}
 *   DELETE community/thumb           [auth] same body (or POST community/thumb/delete): unlike  -> {thumbs_up}
 *   POST   community/comment/create  [auth] {topic_id, content}; notifies the topic author (type 1) -> {comment_id}
 *                                      (comments are written by the web pages; this route lets them and tests do it)
 *   POST   community/reply/create    [auth] RequestReply {comment_id, to_uid, reply_id, reply_type, content};
 *                                      notifies to_uid, default the comment's author (type 2)  -> {reply_id}
 *   GET    community/message/list    [auth] message_time?, type? (accepted, not a filter) -> CommunityMessageList {has_next,
 *                                      message_list:[{id, type, message_time, is_view, to: Topic (+comment_id, reply_id),
 *                                      from: {comment_id, reply_id, content, user}}]}; the returned messages become viewed
 *   POST   community/message/delete  [auth] RequestDeleteMsg {id:[Int]}; own messages only -> none
 *   GET    community/message/status  [auth] -> MessageStatu {is_view}: false while an unviewed message exists
 *   GET    community/banner/list     -> [RotationPhoto {id, picture_url}]
 *
 * Topic: {topic_id, topic_time, content, picture_url:[..], video_photo:[..], video_url:[..], comment_count (comments +
 * replies), thumbs_up, user:{user_id, nickname, avatar}, browse_count, is_top, is_belong_me, is_thumb, is_approved (true
 * while the topic is under review, as the app reads it; here nothing is reviewed: every topic is out at once, so false),
 * topic_user_id}. Official topics are those of the seeded official account (user_id 1).
 */
package com.ai.ecolor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.ai.ecolor.stub.server.StubServer.BASE;
import static com.ai.ecolor.stub.server.StubServer.fail;
import static com.ai.ecolor.stub.server.StubServer.obj;
import static com.ai.ecolor.stub.server.StubServer.ok;
import static com.ai.ecolor.stub.server.StubServer.str;

final class CommunityHandler {
    private static final int PAGE = 10;
    private static final int OFFICIAL = 1;

    private static final class Topic {
        int id, userId, browse;
        long time;
        String content;
        boolean top;
        final List<String> pictures = new ArrayList<>(), videos = new ArrayList<>(), videoPhotos = new ArrayList<>();
    }

    /** A comment (commentId 0) or a reply to comment commentId. */
    private static final class Post {
        int id, topicId, commentId, userId, toUid;
        long time;
        String content;
    }

    private static final class Message {
        int id, userId, type, fromUserId, topicId;
        Integer commentId, replyId, fromCommentId, fromReplyId;
        String content;
        long time;
        boolean viewed;
    }

    private final AccountHandler accounts;
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Set<Integer>> likes = new HashMap<>();
    private final JsonArray banners = new JsonArray();
    private int nextId = 1;
    private long lastTime;

    CommunityHandler(StubServer server) {
        accounts = server.accounts;
        String[] seed = {"Welcome to the eColor community! Share your lamp setups here.",
                "Tip: long-press a colour to save it to your lamp's favourites.",
                "New firmware brings smoother music mode to the car light."};
        long t = System.currentTimeMillis() - 3 * 3_600_000L;
        for (int n = 0; n < seed.length; n++) {
            Topic topic = new Topic();
            topic.id = nextId++;
            topic.userId = OFFICIAL;
            topic.time = t + n * 3_600_000L;
            topic.content = seed[n];
            topic.top = n == 0;
            topic.pictures.add(BASE + "static/topic/" + topic.id + ".png");
            topics.put(topic.id, topic);
            banners.add(obj("id", n + 1, "picture_url", BASE + "static/banner/" + (n + 1) + ".png"));
        }
        lastTime = t + seed.length * 3_600_000L;
    }

    JsonObject route(StubServer.Call c) {
        String route = c.path.substring("community/".length()).replaceAll("/+$", "");
        AccountHandler.User me = accounts.auth(c);
        switch (route) {
            case "topic/list": case "topic/search": return topicList(c, me, route.endsWith("search"));
            case "topic/detail": return detail(c, me);
            case "banner/list": return ok(banners);
            default: break;
        }
        if (me == null) return AccountHandler.tokenFail();
        switch (route) {
            case "topic/create": return create(c, me);
            case "topic/delete": {
                Topic t = topics.get(c.i("topic_id"));
                if (t == null) return fail(404, "unknown topic");
                if (t.userId != me.id) return fail(4101, "not your topic");
                topics.remove(t.id);
                posts.values().removeIf(p -> p.topicId == t.id);
                return ok(null);
            }
            case "thumb": return thumb(c, me, !"DELETE".equals(c.method));
            case "thumb/delete": return thumb(c, me, false);
            case "comment/create": return post(c, me, false);
            case "reply/create": return post(c, me, true);
            case "message/list": return messageList(c, me);
            case "message/delete": {
                JsonElement ids = c.body.get("id");
                if (ids == null || !ids.isJsonArray()) return fail(4100, "id list is required");
                Set<Integer> drop = new HashSet<>();
                for (JsonElement e : ids.getAsJsonArray()) drop.add(e.getAsInt());
                messages.removeIf(m -> m.userId == me.id && drop.contains(m.id));
                return ok(null);
            }
            case "message/status": {
                boolean seen = true;
                for (Message m : messages) if (m.userId == me.id && !m.viewed) seen = false;
                return ok(obj("is_view", seen));
            }
            default: return fail(404, "unknown community route: " + route);
        }
    }

    private JsonObject topicList(StubServer.Call c, AccountHandler.User me, boolean search) {
        String keyword = search ? c.s("keyword") : null;
        if (search && (keyword == null || keyword.trim().isEmpty())) return fail(4100, "keyword is required");
        boolean official = Integer.valueOf(1).equals(c.i("type"));
        Long before = c.l("topic_time");
        List<Topic> all = new ArrayList<>(topics.values());
        Collections.reverse(all);
        JsonArray page = new JsonArray();
        boolean more = false;
        for (Topic t : all) {
            if (before != null && t.time >= before || official && t.userId != OFFICIAL) continue;
            if (keyword != null && !t.content.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) continue;
            if (page.size() == PAGE) { more = true; break; }
            page.add(topicJson(t, me));
        }
        return ok(obj("has_next", more, "topic_list", page));
    }

    private JsonObject detail(StubServer.Call c, AccountHandler.User me) {
        Topic t = topics.get(c.i("topic_id"));
        if (t == null) return fail(404, "unknown topic");
        t.browse++;
        JsonObject o = topicJson(t, me);
        JsonArray comments = new JsonArray();
        for (Post p : posts.values()) {
            if (p.topicId != t.id || p.commentId != 0) continue;
            JsonObject cj = postJson(p, me, "comment_id", 2);
            cj.addProperty("content_user_id", p.userId);
            JsonArray replies = new JsonArray();
            for (Post r : posts.values()) if (r.commentId == p.id) replies.add(postJson(r, me, "reply_id", 3));
            cj.add("replies", replies);
            comments.add(cj);
        }
        o.add("comments", comments);
        return ok(o);
    }

    private JsonObject create(StubServer.Call c, AccountHandler.User me) {
        Topic t = new Topic();
        t.content = c.s("content") == null ? "" : c.s("content");
        JsonElement photos = c.body.get("photo_list"), videos = c.body.get("video_list");
        if (photos != null && photos.isJsonArray()) for (JsonElement e : photos.getAsJsonArray()) t.pictures.add(e.getAsString());
        if (videos != null && videos.isJsonArray()) for (JsonElement e : videos.getAsJsonArray()) {
            t.videos.add(str(e.getAsJsonObject(), "video_url"));
            t.videoPhotos.add(str(e.getAsJsonObject(), "video_photo"));
        }
        if (t.content.trim().isEmpty() && t.pictures.isEmpty() && t.videos.isEmpty()) return fail(4100, "empty topic");
        t.id = nextId++;
        t.userId = me.id;
        t.time = now();
        t.top = me.official && "true".equals(c.s("is_top"));
        topics.put(t.id, t);
        return ok(obj("topic_id", t.id));
    }

    private JsonObject thumb(StubServer.Call c, AccountHandler.User me, boolean like) {
        Integer id = c.i("thumb_id"), type = c.i("type_id") == null ? 1 : c.i("type_id");
        if (type < 1 || type > 3) return fail(4100, "type_id must be 1 (topic), 2 (comment) or 3 (reply)");
        Topic t = null;
        Post p = null;
        if (type == 1) t = topics.get(id);
        else if ((p = posts.get(id)) != null && (p.commentId == 0) == (type == 2)) t = topics.get(p.topicId);
        if (t == null) return fail(404, "unknown thumb target");
        Set<Integer> who = likes.computeIfAbsent(type + ":" + id, k -> new HashSet<>());
        if (like && who.add(me.id)) {
            Post reply = p != null && p.commentId != 0 ? p : null;
            notify(p == null ? t.userId : p.userId, type + 4, me.id, t.id,
                    p == null ? null : reply != null ? reply.commentId : p.id, reply == null ? null : reply.id, null, null, null);
        } else if (!like) {
            who.remove(me.id);
        }
        return ok(obj("thumbs_up", who.size()));
    }

    private JsonObject post(StubServer.Call c, AccountHandler.User me, boolean reply) {
        String content = c.s("content");
        if (content == null || content.trim().isEmpty()) return fail(4100, "content is required");
        Post p = new Post();
        p.content = content;
        p.userId = me.id;
        if (reply) {
            Post comment = posts.get(c.i("comment_id"));
            if (comment == null || comment.commentId != 0) return fail(404, "unknown comment");
            p.topicId = comment.topicId;
            p.commentId = comment.id;
            p.toUid = accounts.byId(c.i("to_uid")) != null ? c.i("to_uid") : comment.userId;
        } else {
            Topic t = topics.get(c.i("topic_id"));
            if (t == null) return fail(404, "unknown topic");
            p.topicId = t.id;
            p.toUid = t.userId;
        }
        p.id = nextId++;
        p.time = now();
        posts.put(p.id, p);
        if (reply) {
            Post target = posts.get(c.i("reply_id"));
            Integer answered = target != null && target.commentId == p.commentId ? target.id : null;
            notify(p.toUid, 2, me.id, p.topicId, p.commentId, answered, null, p.id, content);
            return ok(obj("reply_id", p.id));
        }
        notify(p.toUid, 1, me.id, p.topicId, null, null, p.id, null, content);
        return ok(obj("comment_id", p.id));
    }

    private JsonObject messageList(StubServer.Call c, AccountHandler.User me) {
        Long before = c.l("message_time");
        JsonArray page = new JsonArray();
        List<Message> shown = new ArrayList<>();
        boolean more = false;
        for (int n = messages.size() - 1; n >= 0; n--) {
            Message m = messages.get(n);
            if (m.userId != me.id || before != null && m.time >= before) continue;
            if (shown.size() == PAGE) { more = true; break; }
            Topic t = topics.get(m.topicId);
            JsonObject to = t != null ? topicJson(t, me) : obj("topic_id", m.topicId);
            to.add("comment_id", StubServer.GSON.toJsonTree(m.commentId));
            to.add("reply_id", StubServer.GSON.toJsonTree(m.replyId));
            AccountHandler.User from = accounts.byId(m.fromUserId);
            page.add(obj("id", m.id, "type", m.type, "message_time", m.time, "is_view", m.viewed, "to", to,
                    "from", obj("comment_id", m.fromCommentId, "reply_id", m.fromReplyId, "content", m.content,
                            "user", from == null ? null : from.brief())));
            shown.add(m);
        }
        for (Message m : shown) m.viewed = true;
        return ok(obj("has_next", more, "message_list", page));
    }

    private void notify(int userId, int type, int fromUserId, int topicId, Integer commentId, Integer replyId,
                        Integer fromCommentId, Integer fromReplyId, String content) {
        if (userId == fromUserId) return;
        Message m = new Message();
        m.id = nextId++;
        m.userId = userId;
        m.type = type;
        m.fromUserId = fromUserId;
        m.topicId = topicId;
        m.commentId = commentId;
        m.replyId = replyId;
        m.fromCommentId = fromCommentId;
        m.fromReplyId = fromReplyId;
        m.content = content;
        m.time = now();
        messages.add(m);
    }

    private JsonObject topicJson(Topic t, AccountHandler.User me) {
        int comments = 0;
        for (Post p : posts.values()) if (p.topicId == t.id) comments++;
        Set<Integer> who = likes.getOrDefault("1:" + t.id, Collections.<Integer>emptySet());
        AccountHandler.User author = accounts.byId(t.userId);
        return obj("topic_id", t.id, "topic_time", t.time, "content", t.content,
                "picture_url", StubServer.strings(t.pictures), "video_photo", StubServer.strings(t.videoPhotos),
                "video_url", StubServer.strings(t.videos), "comment_count", comments, "thumbs_up", who.size(),
                "user", author == null ? null : author.brief(), "browse_count", t.browse, "is_top", t.top,
                "is_belong_me", me != null && me.id == t.userId, "is_thumb", me != null && who.contains(me.id),
                "is_approved", false, "topic_user_id", t.userId);
    }

    private JsonObject postJson(Post p, AccountHandler.User me, String idKey, int likeType) {
        Set<Integer> who = likes.getOrDefault(likeType + ":" + p.id, Collections.<Integer>emptySet());
        AccountHandler.User author = accounts.byId(p.userId);
        JsonObject o = obj(idKey, p.id, "content", p.content, "content_time", StubServer.time(p.time),
                "thumbs_up", who.size(), "is_belong_me", me != null && me.id == p.userId,
                "is_thumb", String.valueOf(me != null && who.contains(me.id)), "user", author == null ? null : author.brief());
        if (p.commentId != 0) o.addProperty("to_uid", p.toUid);
        return o;
    }

    /** Strictly increasing epoch millis, so time cursors never tie. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}
