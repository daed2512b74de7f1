/*
 * Stand-in backend (see BackendServer): accounts, sessions, verification codes, captcha, profile
 * and VIP. A code it sends is printed to its log (in place of the text message or e-mail).
 */
package com.alletra.kiinii.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.alletra.kiinii.stub.BackendServer.Fail;
import static com.alletra.kiinii.stub.BackendServer.Raw;
import static com.alletra.kiinii.stub.BackendServer.Req;
import static com.alletra.kiinii.stub.BackendServer.envelope;
import static com.alletra.kiinii.stub.BackendServer.num;
import static com.alletra.kiinii.stub.BackendServer.obj;
import static com.alletra.kiinii.stub.BackendServer.str;

final class Accounts {
    private static final String[] PROFILE = {"name", "email", "gender", "province", "living_in", "intro"};

    private Accounts() {
    }

    static void routes(BackendServer s) {
        s.on("POST", "/api/accounts/phone_vcode/send/", r -> send(r, "phone"));
        s.on("POST", "/api/accounts/email_vcode/send/", r -> send(r, "email"));
        s.on("GET", "/api/accounts/phone_vcode/check/", r -> check(r, "phone"));
        s.on("GET", "/api/accounts/email_vcode/check/", r -> check(r, "email"));
        s.on("GET", "/api/accounts/geetest/", r -> {
            String challenge = Store.token();
            r.db.challenges.add(challenge);
            // success 0: the captcha company's service is not reproduced, so the SDK takes its
            // offline path and answers this challenge itself.
            return new Raw(obj("success", 0, "gt", "kiinii-stand-in", "challenge", challenge, "new_captcha", true));
        });
        s.on("POST", "/api/accounts/register/", Accounts::register);
        s.on("GET", "/api/accounts/validate", r -> {
            if (r.s("username").trim().isEmpty()) throw new Fail(1000002, "illegal name");
            if (r.db.userByName(r.s("username").trim()) != null) throw new Fail(1000003, "name taken");
            return new Raw(envelope(1, "ok", com.google.gson.JsonNull.INSTANCE));
        });
        s.on("POST", "/api/accounts/login/", r -> {
            JsonObject u = r.db.userByName(r.s("username_or_email").trim());
            if (u == null) throw new Fail(1000006, "user does not exist");
            if (!str(u, "password").equals(r.s("password"))) throw new Fail(1000001, "login failed");
            return login(r, u);
        });
        s.on("POST", "/api/accounts/login/{type}/", r -> {
            JsonObject u = bound(r, r.p("type"));
            if (u == null) return obj("id", 0, "username", "");
            return login(r, u);
        });
        s.on("POST", "/api/accounts/bind/{type}/", Accounts::bind);
        s.on("POST", "/api/accounts/safety/", r -> {
            JsonObject u = r.me();
            if (!str(u, "password").equals(r.s("old_password"))) throw new Fail(1000001, "wrong password");
            u.addProperty("password", r.s("new_password"));
            u.addProperty("token", Store.token());
            return obj("token", str(u, "token"));
        });
        s.on("POST", "/api/accounts/reset_password_done/", r -> {
            String via = r.s("phone").isEmpty() ? "email" : "phone";
            if (!takeCode(r, via)) throw new Fail(1000010, "wrong code");
            JsonObject u = r.db.userByName(r.s(via));
            if (u == null) throw new Fail(1000006, "user does not exist");
            u.addProperty("password", r.s("password"));
            u.addProperty("token", "");
            return null;
        });
        s.on("POST", "/api/accounts/settings/profile/", Accounts::profile);
        s.on("POST", "/api/accounts/delete/", r -> {
            r.db.users.remove(r.me());
            return null;
        });
        s.on("GET", "/api/accounts/mobile_codes/", r -> new Raw(r.db.seed.has("mobile_codes")
                ? r.db.seed.get("mobile_codes") : new JsonArray()));
        s.on("GET", "/api/accounts/ip_mobile_code/", r -> new Raw(obj("code", 86)));
        s.on("GET", "/api/accounts/users/recommends/", Accounts::recommends);
        s.on("GET", "/api/accounts/vip/status/", r -> {
            JsonObject u = r.me();
            JsonObject vip = u.has("vip") ? u.getAsJsonObject("vip") : obj("effective", false, "start", "", "end", "");
            return whole(vip);
        });
        s.on("GET", "/api/accounts/vip/charts/", r -> whole(obj("charts", r.db.seed.has("vip_charts")
                ? r.db.seed.get("vip_charts") : new JsonArray())));
        s.on("POST", "/api/accounts/vip/order/", r -> {
            JsonObject u = r.me();
            // The pay string goes to the payment stand-in, which never pays: the user stays non-VIP.
            String params = "out_trade_no=vip" + r.db.newId() + "&user_id=" + num(u, "id") + "&chart_id=" + r.s("chart_id");
            return whole(obj("params", params));
        });
    }

    /** The envelope with the model's fields also at the top level (the VIP wrappers parse the whole body). */
    static Raw whole(JsonObject model) {
        JsonObject o = envelope(1, "ok", model);
        for (java.util.Map.Entry<String, JsonElement> e : model.entrySet()) o.add(e.getKey(), e.getValue());
        return new Raw(o);
    }

    private static Object send(Req r, String via) {
        String to = r.s(via).trim();
        if (to.isEmpty()) throw new Fail(1000002, "no " + via);
        if (r.q.containsKey("geetest_challenge")) {
            // The captcha: a challenge this server issued, answered, used once.
            if (!r.db.challenges.remove(r.s("geetest_challenge")) || r.s("geetest_validate").isEmpty()) {
                throw new Fail(1000020, "captcha failed");
            }
        }
        boolean reset = "1".equals(r.s("type"));
        boolean known = r.db.userByName(to) != null;
        if (reset && !known) throw new Fail(1000006, "user does not exist");
        if (!reset && known) throw new Fail("phone".equals(via) ? 1000004 : 1000003, via + " already used");
        String code = Store.digits(6);
        r.db.codes.put(via + ":" + to, code);
        BackendServer.log("verification code for " + to + ": " + code);
        return null;
    }

    private static Object check(Req r, String via) {
        String code = r.db.codes.get(via + ":" + r.s(via).trim());
        boolean ok = code != null && code.equals(r.s(via + "_vcode").trim());
        if (ok) r.db.codes.put("checked:" + via + ":" + r.s(via).trim(), code);
        // The older client (it sends pf) reads msg inside data; the newer one reads data as a map of ints.
        return r.q.containsKey("pf") ? obj("validated", ok ? 1 : 0, "msg", ok ? "ok" : "wrong code") : obj("validated", ok ? 1 : 0);
    }

    /** True when the request carries the code last sent to its phone or e-mail; the code is then used up. */
    private static boolean takeCode(Req r, String via) {
        String key = via + ":" + r.s(via).trim();
        String code = r.db.codes.get(key);
        if (code == null || !code.equals(r.s(via + "_vcode").trim())) return false;
        r.db.codes.remove(key);
        return true;
    }

    private static JsonObject login(Req r, JsonObject u) {
        if (str(u, "token").isEmpty()) u.addProperty("token", Store.token());
        return r.db.userView(u);
    }

    private static Object register(Req r) {
        String via = r.s("phone").isEmpty() ? "email" : "phone";
        String to = r.s(via).trim();
        if (to.isEmpty()) throw new Fail(1000002, "illegal name");
        if (r.db.userByName(to) != null) throw new Fail(via.equals("phone") ? 1000004 : 1000003, "already registered");
        if (!takeCode(r, via)) throw new Fail(1000010, "wrong code");
        String password = r.s("password1").isEmpty() ? r.s("password") : r.s("password1");
        if (password.isEmpty()) throw new Fail(400, "no password");
        int id = r.db.newId();
        String name = r.s("username").isEmpty() ? (via.equals("email") ? to.split("@")[0] : "user" + id) : r.s("username");
        if (r.db.userByName(name) != null) name = name + id;
        JsonObject u = obj("id", id, "username", name, "password", password, "created_at", Store.now(), "avatar", 0);
        u.addProperty(via, to);
        r.db.users.add(u);
        return login(r, u);
    }

    private static JsonObject bound(Req r, String type) {
        JsonObject binds = r.db.seed.has("binds") ? r.db.seed.getAsJsonObject("binds") : new JsonObject();
        String key = type + ":" + r.s("uid");
        return binds.has(key) ? r.db.userById(binds.get(key).getAsInt()) : null;
    }

    private static Object bind(Req r) {
        String type = r.p("type");
        if (r.s("uid").isEmpty() || r.s("access_token").isEmpty()) throw new Fail(1000030, "not supported");
        if (bound(r, type) != null) throw new Fail(1000031, "already bound");
        String via = r.s("phone").isEmpty() ? "email" : "phone";
        // The code comes with the request, or the app checked it (phone_vcode/check) just before: either is used up.
        if (!takeCode(r, via) && r.db.codes.remove("checked:" + via + ":" + r.s(via).trim()) == null) {
            throw new Fail(1000010, "wrong code");
        }
        JsonObject u = r.db.userByName(r.s(via).trim());
        if (u == null) {
            int id = r.db.newId();
            u = obj("id", id, "username", r.s("username").isEmpty() ? "user" + id : r.s("username"),
                    "password", Store.token(), "created_at", Store.now(), "avatar", 0, "gender", r.s("gender"));
            u.addProperty(via, r.s(via).trim());
            if (!r.s("year").isEmpty()) u.addProperty("birthday", r.s("year") + "-" + r.s("month") + "-" + r.s("day"));
            r.db.users.add(u);
        }
        if (!r.db.seed.has("binds")) r.db.seed.add("binds", new JsonObject());
        r.db.seed.getAsJsonObject("binds").addProperty(type + ":" + r.s("uid"), num(u, "id"));
        return login(r, u);
    }

    private static Object profile(Req r) {
        JsonObject u = r.me();
        for (String k : PROFILE) if (r.q.containsKey(k)) u.addProperty(k, r.s(k));
        if (r.i("avatar", 0) > 0) u.addProperty("avatar", r.i("avatar", 0));
        if (!r.s("year").isEmpty() && r.i("year", 0) > 0) {
            u.addProperty("birthday", String.format("%04d-%02d-%02d", r.i("year", 0), r.i("month", 1), r.i("day", 1)));
        }
        if (r.q.containsKey("client_notification_subscribe")) {
            u.addProperty("client_notification_subscribe", r.i("client_notification_subscribe", 0));
        }
        return r.db.userView(u);
    }

    private static Object recommends(Req r) {
        JsonObject me = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : r.db.users) {
            if (me != null && (num(u, "id") == num(me, "id") || r.db.follows(me, num(u, "id")))) continue;
            JsonObject p = r.db.person(u, me);
            JsonArray creations = new JsonArray();
            for (JsonElement c : p.getAsJsonArray("creations")) {
                JsonObject row = c.getAsJsonObject();
                creations.add(obj("id", num(row, "raw_id"), "cover_photo", str(row, "cover_photo"), "photo_url", str(row, "cover_photo")));
            }
            p.add("creations", creations);
            p.addProperty("avatar_url", "/media/user/" + num(u, "id") + "/" + num(u, "avatar") + "/avatar!large");
            out.add(p);
            if (out.size() >= r.i("count", 10)) break;
        }
        return obj("users", out);
    }
}
