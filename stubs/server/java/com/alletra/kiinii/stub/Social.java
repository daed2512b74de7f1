/*
 * Stand-in backend (see BackendServer): comments, favours, shares, follows, communities, chat and
 * notices.
 */
package com.alletra.kiinii.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.alletra.kiinii.stub.BackendServer.Fail;
import static com.alletra.kiinii.stub.BackendServer.Req;
import static com.alletra.kiinii.stub.BackendServer.num;
import static com.alletra.kiinii.stub.BackendServer.obj;
import static com.alletra.kiinii.stub.BackendServer.page;
import static com.alletra.kiinii.stub.BackendServer.str;
import static com.alletra.kiinii.stub.Store.filter;
import static com.alletra.kiinii.stub.Store.hasInt;
import static com.alletra.kiinii.stub.Store.ints;
import static com.alletra.kiinii.stub.Store.newestFirst;

final class Social {
    private Social() {
    }

    static void routes(BackendServer s) {
        s.on("POST", "/api/chaffers/comment/add/", Social::addComment);
        s.on("POST", "/api/chaffers/comment/{comment_pk}/", r -> {
            JsonObject me = r.me();
            for (JsonObject c : r.db.comments) {
                if (!str(c, "id").equals(r.p("comment_pk"))) continue;
                JsonObject p = r.db.post(str(c, "model"), str(c, "object_pk"));
                if (num(c, "user_id") != num(me, "id") && (p == null || num(p, "creator_id") != num(me, "id"))) {
                    throw new Fail(403, "not yours");
                }
                r.db.comments.remove(c);
                return null;
            }
            throw new Fail(404, "no such comment");
        });
        s.on("GET", "/api/chaffers/{item_model}/{item_pk}/", r -> {
            JsonObject p = r.db.post(r.p("item_model"), r.p("item_pk"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.db.commentsOf(r.p("item_model"), r.p("item_pk"))) {
                out.add(r.db.commentView(c, p == null ? "" : str(p, "creator_id")));
            }
            return obj("comments", page(out, r));
        });
        s.on("GET", "/api/workshop/favoured_by/{item_model}/{item_pk}/", r -> {
            JsonObject p = r.db.postOrFail(r.p("item_model"), r.p("item_pk"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : ints(p, "favoured_by")) {
                JsonObject u = r.db.userById(e.getAsInt());
                if (u != null) out.add(r.db.person(u, r.user()));
            }
            return page(out, r);
        });
        s.on("POST", "/api/workshop/actions/{action}/{item_model}/{item_pk}/", Social::action);
        s.on("POST", "/api/accounts/actions/{follow_type}/user/{user_id}/", r -> {
            JsonObject me = r.me();
            JsonObject u = r.db.userById(r.pi("user_id"));
            if (u == null) throw new Fail(1000006, "user does not exist");
            if (u == me) throw new Fail(400, "cannot follow yourself");
            boolean follow = "follow".equals(r.p("follow_type"));
            boolean was = r.db.follows(me, num(u, "id"));
            Store.toggle(ints(me, "follows"), num(u, "id"), follow);
            if (follow && !was) {
                notify(r.db, num(u, "id"), me, r.db.follows(u, num(me, "id")) ? "coupled" : "followed", "user", null, "");
            }
            return null;
        });
        s.on("GET", "/api/workshop/r/friends/", r -> obj("friends", page(people(r, friends(r.db, r.me())), r)));
        s.on("GET", "/api/workshop/r/followers/", r -> obj("friends", page(people(r, followers(r.db, num(r.me(), "id"))), r)));
        s.on("GET", "/api/workshop/r/followings/", r -> {
            List<JsonObject> us = new ArrayList<>();
            for (JsonElement e : ints(r.me(), "follows")) {
                JsonObject u = r.db.userById(e.getAsInt());
                if (u != null) us.add(u);
            }
            return obj("friends", page(people(r, us), r));
        });

        s.on("GET", "/api/workshop/societies/", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.db.communities) out.add(community(r, c, r.user()));
            return obj("tags", out);
        });
        s.on("GET", "/api/workshop/society/{society_name}/", r -> {
            JsonObject c = society(r, r.p("society_name"));
            String subject = r.s("subjects");
            List<JsonObject> items = filter(inCommunity(r.db, c), p -> subject.isEmpty() || "all".equals(subject) || subject.equals(str(p, "type")));
            return obj("items", page(r.db.rows(newestFirst(items), r.user()), r));
        });
        s.on("GET", "/api/community/topic/", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.db.communities) {
                if (!r.s("category").isEmpty() && !"all".equals(r.s("category")) && !r.s("category").equals(str(c, "category"))) continue;
                if (Posts.contains(str(c, "name") + " " + str(c, "description"), r.s("q"))) out.add(community(r, c, r.user()));
            }
            return obj("topics", page(out, r));
        });

        s.on("GET", "/api/workshop/r/conversations/", Social::conversations);
        s.on("POST", "/api/workshop/r/conversations/", Social::send);
        s.on("GET", "/api/workshop/r/notices/{type}", r -> {
            int me = num(r.me(), "id");
            boolean checked = "checked".equals(r.p("type"));
            List<JsonObject> mine = page(newestFirst(filter(r.db.notices, n -> num(n, "user_id") == me
                    && n.has("is_checked") && n.get("is_checked").getAsBoolean() == checked)), r);
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            for (JsonObject n : mine) {
                String day = Store.date(num(n, "timestamp")).substring(0, 10);
                byDay.computeIfAbsent(day, d -> new JsonArray()).add(notice(r, n, day));
            }
            JsonArray dates = new JsonArray();
            byDay.forEach((day, list) -> {
                JsonArray pair = new JsonArray();
                pair.add(day);
                pair.add(list);
                dates.add(pair);
            });
            return obj("dates", dates);
        });
        // The app marks all its notices read with the type "notice"; one notice goes by its id.
        s.on("POST", "/api/workshop/status/mark/{type}/", r -> {
            int me = num(r.me(), "id");
            for (JsonObject n : r.db.notices) {
                boolean match = "notice".equals(r.p("type")) || str(n, "id").equals(r.p("type"));
                if (match && num(n, "user_id") == me) n.addProperty("is_checked", true);
            }
            return null;
        });
    }

    /** Adds a notice for a user, unless the actor is that user. */
    static void notify(Store db, int to, JsonObject actor, String type, String model, JsonObject item, String text) {
        if (actor != null && num(actor, "id") == to) return;
        JsonObject n = obj("id", db.newId(), "user_id", to, "actor_id", actor == null ? 0 : num(actor, "id"),
                "notice_type", type, "model", model, "item_pk", item == null ? "" : str(item, "id"),
                "item_title", item == null ? "" : str(item, "title"), "comment", text, "content", text,
                "is_checked", false, "timestamp", Store.now());
        db.notices.add(n);
    }

    private static JsonObject notice(Req r, JsonObject n, String day) {
        JsonObject o = n.deepCopy();
        JsonObject actor = r.db.userById(num(n, "actor_id"));
        o.addProperty("id", str(n, "id"));
        o.addProperty("actor_name", actor == null ? "" : str(actor, "username"));
        o.addProperty("actor_avatar", actor == null ? 0 : num(actor, "avatar"));
        o.addProperty("model_display_name", str(n, "model"));
        o.addProperty("timestamp", str(n, "timestamp"));
        o.addProperty("before_time", day);
        o.addProperty("can_follow", actor != null && !r.db.follows(r.user(), num(actor, "id")));
        for (String k : new String[]{"express_company", "express_suid", "item_title", "comment", "content"}) {
            if (!o.has(k)) o.addProperty(k, "");
        }
        return o;
    }

    static List<JsonObject> followers(Store db, int id) {
        return filter(db.users, u -> db.follows(u, id));
    }

    static List<JsonObject> friends(Store db, JsonObject me) {
        return filter(db.users, u -> db.follows(u, num(me, "id")) && db.follows(me, num(u, "id")));
    }

    private static List<JsonObject> people(Req r, List<JsonObject> users) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) out.add(r.db.person(u, r.me()));
        return out;
    }

    private static Object addComment(Req r) {
        JsonObject me = r.me();
        String model = r.s("content_type").replaceFirst("^workshop\\.", "");
        int n = r.i("content_type", -1);
        if (n > 0 && n < Store.KINDS.length) model = Store.KINDS[n];
        JsonObject p = r.db.postOrFail(model, r.s("object_pk"));
        if (r.s("comment").trim().isEmpty() && r.s("photos").trim().isEmpty()) throw new Fail(400, "empty comment");
        JsonObject c = obj("id", r.db.newId(), "model", str(p, "type"), "object_pk", str(p, "id"), "user_id", num(me, "id"),
                "comment", r.s("comment"), "photos", Store.list(r.s("photos")), "reply_to", r.s("reply_to"),
                "timestamp", Store.now());
        r.db.comments.add(c);
        notify(r.db, num(p, "creator_id"), me, "commented", str(p, "type"), p, r.s("comment"));
        JsonObject replied = null;
        for (JsonObject o : r.db.comments) if (!r.s("reply_to").isEmpty() && str(o, "id").equals(r.s("reply_to"))) replied = o;
        if (replied != null && num(replied, "user_id") != num(p, "creator_id")) {
            notify(r.db, num(replied, "user_id"), me, "mentioned", str(p, "type"), p, r.s("comment"));
        }
        return obj("id", num(c, "id"), "timestamp", num(c, "timestamp"));
    }

    private static Object action(Req r) {
        JsonObject me = r.me();
        String action = r.p("action"), model = r.p("item_model");
        if ("society".equals(model)) {
            JsonObject c = society(r, r.p("item_pk"));
            JsonArray names = me.has("societies") ? me.getAsJsonArray("societies") : new JsonArray();
            for (int i = names.size() - 1; i >= 0; i--) if (names.get(i).getAsString().equals(str(c, "name"))) names.remove(i);
            if ("follow".equals(action)) names.add(str(c, "name"));
            me.add("societies", names);
            return null;
        }
        JsonObject p = r.db.postOrFail(model, r.p("item_pk"));
        String list;
        boolean on;
        switch (action) {
            case "favour": case "follow": list = "favoured_by"; on = true; break;
            case "unfavour": case "unfollow": list = "favoured_by"; on = false; break;
            case "share": list = "shared_by"; on = true; break;
            case "unshare": list = "shared_by"; on = false; break;
            default: throw new Fail(404, "unknown action " + action);
        }
        boolean was = hasInt(ints(p, list), num(me, "id"));
        Store.toggle(ints(p, list), num(me, "id"), on);
        if (on && !was) notify(r.db, num(p, "creator_id"), me, list.startsWith("favo") ? "favoured" : "shared", str(p, "type"), p, "");
        return null;
    }

    private static JsonObject society(Req r, String name) {
        for (JsonObject c : r.db.communities) if (str(c, "name").equals(name) || str(c, "id").equals(name)) return c;
        throw new Fail(404, "no such community");
    }

    private static List<JsonObject> inCommunity(Store db, JsonObject c) {
        String name = str(c, "name");
        return filter(db.posts, p -> name.equals(str(p, "society")) || (p.has("tags") && p.get("tags").toString().contains("\"" + name + "\"")));
    }

    private static JsonObject community(Req r, JsonObject c, JsonObject me) {
        boolean joined = me != null && me.has("societies") && me.get("societies").toString().contains("\"" + str(c, "name") + "\"");
        List<JsonObject> items = r.db.rows(newestFirst(inCommunity(r.db, c)), me);
        return obj("name", str(c, "name"), "photo", str(c, "photo"), "description", str(c, "description"),
                "can_follow", !joined, "items", items.subList(0, Math.min(3, items.size())));
    }

    // ---- chat ----

    static String conversationId(int a, int b) {
        return "c" + Math.min(a, b) + "_" + Math.max(a, b);
    }

    private static boolean visible(JsonObject m, int me) {
        return (num(m, "sender_id") == me || num(m, "receiver_id") == me) && !hasInt(ints(m, "hidden_for"), me);
    }

    private static JsonObject message(Store db, JsonObject m) {
        JsonObject from = db.userById(num(m, "sender_id")), to = db.userById(num(m, "receiver_id"));
        return obj("suid", str(m, "suid"), "conversation_id", str(m, "conversation_id"),
                "sender_id", str(m, "sender_id"), "sender_username", from == null ? "" : str(from, "username"),
                "sender_avatar", from == null ? 0 : num(from, "avatar"), "receiver_id", str(m, "receiver_id"),
                "receiver_username", to == null ? "" : str(to, "username"), "receiver_avatar", to == null ? 0 : num(to, "avatar"),
                "text", str(m, "text"), "created_at", Store.date(num(m, "timestamp")), "timestamp", num(m, "timestamp"),
                "data", m.get("data"));
    }

    private static Object conversations(Req r) {
        JsonObject me = r.me();
        int my = num(me, "id");
        if (!r.s("to").isEmpty()) {
            int to = r.i("to", -1);
            List<JsonObject> out = new ArrayList<>();
            // qtype "new" asks only for the messages stamped after time.
            int after = "new".equals(r.s("qtype")) ? r.i("time", 0) : Integer.MIN_VALUE;
            for (JsonObject m : r.db.messages) {
                if (visible(m, my) && str(m, "conversation_id").equals(conversationId(my, to))
                        && num(m, "timestamp") > after) out.add(message(r.db, m));
            }
            // Newest first: the app turns each page around.
            return obj("messages", page(newestFirst(out), r));
        }
        Map<String, JsonObject> dialogs = new LinkedHashMap<>();
        for (JsonObject m : newestFirst(r.db.messages)) {
            if (!visible(m, my)) continue;
            int other = num(m, "sender_id") == my ? num(m, "receiver_id") : num(m, "sender_id");
            JsonObject d = dialogs.get(str(m, "conversation_id"));
            if (d == null) {
                JsonObject u = r.db.userById(other);
                d = obj("id", str(m, "conversation_id"), "with_user_id", String.valueOf(other),
                        "with_user_username", u == null ? "" : str(u, "username"), "with_user_avatar", u == null ? 0 : num(u, "avatar"),
                        "latest_message", str(m, "text"), "new_messages_number", 0, "updated_at", str(m, "timestamp"),
                        "can_follow", !r.db.follows(me, other));
                dialogs.put(str(m, "conversation_id"), d);
            }
            if (num(m, "receiver_id") == my && !(m.has("read") && m.get("read").getAsBoolean())) {
                d.addProperty("new_messages_number", num(d, "new_messages_number") + 1);
            }
        }
        List<JsonObject> list = new ArrayList<>(dialogs.values());
        return obj("conversations", page(list, r));
    }

    private static Object send(Req r) {
        JsonObject me = r.me();
        int my = num(me, "id");
        JsonObject named = r.s("toname").isEmpty() ? null : r.db.userByName(r.s("toname"));
        int to = named != null ? num(named, "id") : r.i("to", -1);
        if (r.db.userById(to) == null) throw new Fail(1000006, "user does not exist");
        String cid = conversationId(my, to);
        if ("markasread".equals(r.s("action"))) {
            for (JsonObject m : r.db.messages) {
                if (str(m, "conversation_id").equals(cid) && num(m, "receiver_id") == my) m.addProperty("read", true);
            }
            return obj("messages", new JsonArray());
        }
        if (r.s("text").isEmpty() && r.s("photos").isEmpty() && r.s("from_title").isEmpty()) throw new Fail(400, "empty message");
        JsonObject info = obj("from", r.s("from"), "from_url", r.s("from_url"), "from_title", r.s("from_title"),
                "from_price", r.s("from_price"), "from_photo", r.s("from_photo"));
        JsonObject m = obj("suid", "m" + r.db.newId(), "conversation_id", cid, "sender_id", my, "receiver_id", to,
                "text", r.s("text"), "timestamp", Store.now(), "read", false,
                "data", obj("photos", Store.list(r.s("photos")), "info", info));
        r.db.messages.add(m);
        List<JsonObject> out = new ArrayList<>();
        out.add(message(r.db, m));
        return obj("messages", out);
    }

    static Object deleteConversation(Req r, JsonObject me, String id) {
        for (JsonObject m : r.db.messages) {
            if (str(m, "conversation_id").equals(id) && visible(m, num(me, "id"))) Store.toggle(ints(m, "hidden_for"), num(me, "id"), true);
        }
        return null;
    }
}
