/*
 * Stand-in for the eColor app's backend, for local runs and tests (not the real service): accounts.
 * cmds: emailverification, register, login, find-password, verify-code, set-password, verify-password,
 * check-password, get-me, update-user-info. Tokens travel in the JSON body as "token" (community routes
 * also take a "token" header or ?token=). Reset codes are "mailed" to the log: [mail] to=<email> code=<code>,
 * and to StubServer.mailbox when one is set.
 */
package com.ai.ecolor.stub.server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.ai.ecolor.stub.server.StubServer.BASE;
import static com.ai.ecolor.stub.server.StubServer.fail;
import static com.ai.ecolor.stub.server.StubServer.obj;
import static com.ai.ecolor.stub.server.StubServer.ok;

final class AccountHandler implements StubServer.Handler {
    private static final long CODE_TTL_MS = 15 * 60 * 1000L;

    static final class User {
        int id;
        String email, password, nick, icon = "";
        boolean official;

        /** The community "user" object: {user_id, nickname, avatar}. */
        JsonObject brief() { return obj("user_id", id, "nickname", nick, "avatar", icon); }
    }

    private final StubServer server;
    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private int nextId = 1000, avatars;

    AccountHandler(StubServer server) {
        this.server = server;
        User official = new User();
        official.id = 1;
        official.email = "official@ecolor.example";
        official.nick = "eColor Official";
        official.icon = BASE + "static/avatar/official.png";
        official.official = true;
        add(official);
    }

    @Override
    public JsonObject handle(String cmd, StubServer.Call c) {
        String email = norm(c.s("email"));
        User u;
        switch (cmd) {
            case "emailverification":
                if (!validEmail(email)) return fail(4001, "invalid email");
                return byEmail.containsKey(email) ? fail(4007, "email already registered") : ok(null);
            case "register": {
                if (!validEmail(email)) return fail(4001, "invalid email");
                if (byEmail.containsKey(email)) return fail(4007, "email already registered");
                JsonObject bad = checkPassword(c.s("password"), c.s("confirmpassword"));
                if (bad != null) return bad;
                u = new User();
                u.id = nextId++;
                u.email = email;
                u.password = c.s("password");
                u.nick = email.substring(0, email.indexOf('@'));
                add(u);
                StubServer.log("[account] registered " + email + " user_id=" + u.id);
                return ok(login(u));
            }
            case "login":
                u = byEmail.get(email);
                if (u == null || u.password == null) return fail(4008, "email not registered");
                if (!u.password.equals(c.s("password"))) return fail(4009, "wrong password");
                return ok(login(u));
            case "find-password": {
                if (!byEmail.containsKey(email)) return fail(4008, "email not registered");
                String code = String.format(Locale.US, "%06d", StubServer.randomInt(1000000));
                codes.put(email, code);
                codeExpiry.put(email, System.currentTimeMillis() + CODE_TTL_MS);
                StubServer.log("[mail] to=" + email + " code=" + code);
                server.mail(email, "Your eColor password reset code is " + code + ".");
                return ok(null);
            }
            case "verify-code":
                if (!byEmail.containsKey(email)) return fail(4008, "email not registered");
                return codeOk(email, c.s("code")) ? ok(null) : fail(4003, "wrong or expired verification code");
            case "set-password": {
                u = byEmail.get(email);
                if (u == null) return fail(4008, "email not registered");
                if (!codeOk(email, c.s("code"))) return fail(4003, "wrong or expired verification code");
                JsonObject bad = checkPassword(c.s("password"), c.s("confirmpassword"));
                if (bad != null) return bad;
                codes.remove(email);
                u.password = c.s("password");
                expire(email);
                return ok(null);
            }
            case "verify-password":
                if ((u = auth(c)) == null) return tokenFail();
                return u.password.equals(c.s("password")) ? ok(null) : fail(4009, "wrong password");
            case "check-password": {
                if ((u = auth(c)) == null) return tokenFail();
                JsonObject bad = checkPassword(c.s("password"), c.s("confirmpassword"));
                if (bad != null) return bad;
                u.password = c.s("password");
                expire(u.email);
                return ok(null);
            }
            case "get-me":
                if ((u = auth(c)) == null) return tokenFail();
                return ok(obj("email", u.email, "icon_url", u.icon, "md5_email", StubServer.md5(u.email),
                        "nick_name", u.nick, "user_id", u.id));
            case "update-user-info":
                return updateInfo(c);
            default:
                return null;
        }
    }

    /** The reply is read as a raw string: top-level status and icon_url (always a string), plus data. */
    private JsonObject updateInfo(StubServer.Call c) {
        User u = auth(c);
        if (u == null) return tokenFail();
        String nick = c.s("nick_name"), icon = c.s("icon_url");
        byte[] image = null;
        if (icon != null && !icon.isEmpty()) {
            try {
                image = Base64.getMimeDecoder().decode(icon.substring(icon.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                return fail(4100, "icon_url is not Base64 image data");
            }
            if (image.length == 0) return fail(4100, "icon_url is empty");
        }
        if (nick != null && !nick.trim().isEmpty()) u.nick = nick.trim();
        if (image != null) {
            boolean png = image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            String key = "avatar/" + u.id + "-" + (++avatars) + (png ? ".png" : ".jpg");
            server.putFile(key, image, png ? "image/png" : "image/jpeg");
            u.icon = BASE + "files/" + key;
        }
        JsonObject out = ok(obj("nick_name", u.nick, "icon_url", u.icon));
        out.addProperty("icon_url", u.icon);
        return out;
    }

    // ---- used by the other handlers ----

    /** The user owning the call's token, or null (then answer 4106). */
    User auth(StubServer.Call c) {
        Integer id = c.token() == null ? null : tokens.get(c.token());
        return id == null ? null : byId.get(id);
    }

    static JsonObject tokenFail() { return fail(4106, "token invalid or expired"); }

    User byId(Integer id) { return id == null ? null : byId.get(id); }

    String lastCode(String email) { return codes.get(norm(email)); }

    int expire(String email) {
        User u = byEmail.get(norm(email));
        if (u == null) return 0;
        int before = tokens.size();
        tokens.values().removeIf(id -> id == u.id);
        return before - tokens.size();
    }

    // ---- internals ----

    private void add(User u) {
        byEmail.put(u.email, u);
        byId.put(u.id, u);
    }

    private JsonObject login(User u) {
        String token = StubServer.newId();
        tokens.put(token, u.id);
        return obj("token", token, "user_id", u.id, "email", u.email, "md5_email", StubServer.md5(u.email),
                "nick_name", u.nick, "icon_url", u.icon);
    }

    private boolean codeOk(String email, String code) {
        Long until = codeExpiry.get(email);
        return code != null && code.trim().equals(codes.get(email)) && until != null && until > System.currentTimeMillis();
    }

    private static JsonObject checkPassword(String pw, String confirm) {
        if (pw == null || pw.length() < 8) return fail(4002, "password must have at least 8 characters");
        if (confirm != null && !confirm.equals(pw)) return fail(4004, "passwords differ");
        return null;
    }

    private static String norm(String email) { return email == null ? null : email.trim().toLowerCase(Locale.ROOT); }

    private static boolean validEmail(String e) { return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
}
