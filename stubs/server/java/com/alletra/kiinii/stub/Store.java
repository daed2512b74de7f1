/*
 * Stand-in backend (see BackendServer): the data in memory and the shapes in which the app reads
 * users, posts and comments. Seeded from stubs/server/data.json.
 */
package com.alletra.kiinii.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.alletra.kiinii.stub.BackendServer.num;
import static com.alletra.kiinii.stub.BackendServer.obj;
import static com.alletra.kiinii.stub.BackendServer.str;

final class Store {
    static final String[] KINDS = {"", "creation", "buzz", "blog", "topic", "tutorial", "link", "wishlist"};
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject seed;
    final List<JsonObject> users = new ArrayList<>(), posts = new ArrayList<>(), comments = new ArrayList<>(),
            notices = new ArrayList<>(), messages = new ArrayList<>(), cartItems = new ArrayList<>(),
            orders = new ArrayList<>(), addresses = new ArrayList<>(), templates = new ArrayList<>(),
            settlements = new ArrayList<>(), applies = new ArrayList<>(), videos = new ArrayList<>(),
            communities = new ArrayList<>(), subjects = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Set<String> challenges = new HashSet<>();
    private int nextId = 1000;

    private Store(JsonObject seed) {
        this.seed = seed;
        String[] lists = {"users", "posts", "comments", "notices", "messages", "orders", "addresses",
                "templates", "settlements", "videos", "communities", "subjects"};
        List<List<JsonObject>> into = List.of(users, posts, comments, notices, messages, orders, addresses,
                templates, settlements, videos, communities, subjects);
        for (int i = 0; i < lists.length; i++) {
            if (!seed.has(lists[i])) continue;
            for (JsonElement e : seed.getAsJsonArray(lists[i])) into.get(i).add(e.getAsJsonObject());
        }
        if (seed.has("files")) {
            seed.getAsJsonObject("files").entrySet().forEach(e -> files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    static Store load(Path file) throws IOException {
        String text = Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "{}";
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    int newId() {
        return ++nextId;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static <T> List<T> filter(List<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    static <T> List<T> newestFirst(List<T> all) {
        List<T> out = new ArrayList<>(all);
        java.util.Collections.reverse(out);
        return out;
    }

    static JsonArray ints(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean hasInt(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    static void toggle(JsonArray a, int v, boolean on) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsInt() == v) a.remove(i);
        if (on) a.add(v);
    }

    /** A comma-separated or JSON-array text as a list of strings. */
    static JsonArray list(String s) {
        JsonArray a = new JsonArray();
        if (s == null || s.trim().isEmpty()) return a;
        String t = s.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray())
                a.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            return a;
        }
        for (String p : t.split(",")) if (!p.trim().isEmpty()) a.add(p.trim());
        return a;
    }

    static JsonElement json(String s, JsonElement def) {
        try {
            return s == null || s.trim().isEmpty() ? def : JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ---- users ----

    JsonObject userById(int id) {
        for (JsonObject u : users) if (num(u, "id") == id) return u;
        return null;
    }

    JsonObject userByName(String name) {
        for (JsonObject u : users) {
            if (name.equalsIgnoreCase(str(u, "username")) || name.equalsIgnoreCase(str(u, "email"))
                    || (!name.isEmpty() && name.equals(str(u, "phone")))) return u;
        }
        return null;
    }

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonObject u : users) if (token.equals(str(u, "token"))) return u;
        return null;
    }

    void setVip(int userId, boolean vip) {
        synchronized (this) {
            JsonObject u = userById(userId);
            if (u == null) return;
            int now = now();
            u.add("vip", obj("effective", vip, "start", vip ? date(now) : "", "end", vip ? date(now + 365L * 86400) : ""));
        }
    }

    boolean follows(JsonObject who, int id) {
        return who != null && hasInt(ints(who, "follows"), id);
    }

    static int age(JsonObject u) {
        String b = str(u, "birthday");
        if (b.length() < 4) return 0;
        try {
            return Math.max(0, java.time.LocalDate.now().getYear() - Integer.parseInt(b.substring(0, 4)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int birthdayInt(String b) {
        try {
            return Integer.parseInt(b.replace("-", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The User the app keeps after login or registration. */
    JsonObject userView(JsonObject u) {
        JsonObject o = profile(u);
        o.addProperty("id", num(u, "id"));
        o.addProperty("username", str(u, "username"));
        o.addProperty("token", str(u, "token"));
        o.addProperty("phone", str(u, "phone"));
        o.addProperty("activated", true);
        return o;
    }

    JsonObject profile(JsonObject u) {
        return obj("user_id", num(u, "id"), "name", str(u, "name").isEmpty() ? str(u, "username") : str(u, "name"),
                "gender", str(u, "gender"), "created_at", num(u, "created_at"), "birthday", birthdayInt(str(u, "birthday")),
                "age", age(u), "avatar", num(u, "avatar"), "email", str(u, "email"), "province", str(u, "province"),
                "living_in", str(u, "living_in"), "intro", str(u, "intro"),
                "client_notification_subscribe", num(u, "client_notification_subscribe"));
    }

    /** Sogoker / CommentUser / Friend: a user as another user sees him. */
    JsonObject person(JsonObject u, JsonObject viewer) {
        int id = num(u, "id");
        JsonObject o = obj("id", id, "username", str(u, "username"), "avatar", num(u, "avatar"),
                "gender", str(u, "gender"), "age", age(u), "birthday", str(u, "birthday"), "intro", str(u, "intro"),
                "living_in", str(u, "living_in"), "province", str(u, "province"),
                "store_name", u.has("shop") ? str(u.getAsJsonObject("shop"), "name") : "",
                "can_follow", viewer == null || (num(viewer, "id") != id && !follows(viewer, id)),
                "followed", follows(viewer, id), "can_talk", viewer != null && num(viewer, "id") != id,
                "created_at", num(u, "created_at"), "art_category", str(u, "art_category"));
        List<JsonObject> made = filter(posts, p -> num(p, "creator_id") == id && "creation".equals(str(p, "type")));
        o.addProperty("creations_number", made.size());
        JsonArray creations = new JsonArray();
        for (JsonObject p : newestFirst(made).subList(0, Math.min(3, made.size()))) creations.add(publish(p, viewer));
        o.add("creations", creations);
        return o;
    }

    // ---- posts ----

    JsonObject post(String kind, String pk) {
        for (JsonObject p : posts) {
            if (str(p, "id").equals(pk) && (kind == null || kind.equals(str(p, "type")))) return p;
        }
        return null;
    }

    JsonObject postOrFail(String kind, String pk) {
        JsonObject p = post(kind, pk);
        if (p == null) throw new BackendServer.Fail(404, "not found");
        return p;
    }

    List<JsonObject> commentsOf(String model, String pk) {
        return filter(comments, c -> str(c, "object_pk").equals(pk) && (model == null || str(c, "model").equals(model)));
    }

    JsonObject commentView(JsonObject c, String authorId) {
        JsonObject u = userById(num(c, "user_id"));
        return obj("id", num(c, "id"), "comment_id", num(c, "id"), "user_id", num(c, "user_id"),
                "username", u == null ? "" : str(u, "username"), "avatar", u == null ? 0 : num(u, "avatar"),
                "comment", str(c, "comment"), "photos", c.get("photos"), "timestamp", num(c, "timestamp"),
                "reply_to", str(c, "reply_to"), "is_author", str(c, "user_id").equals(authorId),
                "author", u == null ? null : obj("id", str(u, "id"), "username", str(u, "username"), "avatar", num(u, "avatar"),
                        "gender", str(u, "gender"), "intro", str(u, "intro")));
    }

    JsonObject commentsBlock(JsonObject p) {
        JsonArray items = new JsonArray();
        for (JsonObject c : commentsOf(str(p, "type"), str(p, "id"))) items.add(commentView(c, str(p, "creator_id")));
        return obj("items", items);
    }

    JsonObject video(long vid) {
        for (JsonObject v : videos) if (v.get("vid").getAsLong() == vid) return v;
        return null;
    }

    /** A post as a row of a list (Publish). */
    JsonObject publish(JsonObject p, JsonObject viewer) {
        int me = viewer == null ? -1 : num(viewer, "id");
        JsonObject u = userById(num(p, "creator_id"));
        JsonArray fav = ints(p, "favoured_by"), shared = ints(p, "shared_by");
        boolean mine = me == num(p, "creator_id");
        JsonObject o = obj("raw_id", str(p, "id"), "suid", str(p, "id"), "type", str(p, "type"),
                "title", str(p, "title"), "text", str(p, "text").isEmpty() ? str(p, "description") : str(p, "text"),
                "description", str(p, "description"), "cover_photo", cover(p), "photos", p.has("photos") ? p.get("photos") : new JsonArray(),
                "tags", p.has("tags") ? p.get("tags") : new JsonArray(), "creator_id", num(p, "creator_id"),
                "creator_name", u == null ? "" : str(u, "username"), "avatar", u == null ? 0 : num(u, "avatar"),
                "created_at", num(p, "created_at"), "timestamp", num(p, "created_at"),
                "comments_number", commentsOf(str(p, "type"), str(p, "id")).size(), "favoured_by_number", fav.size(),
                "shared_by_number", shared.size(), "added_to_wishlist_number", wishlistCount(p),
                "is_favoured_by", hasInt(fav, me), "is_shared_by", hasInt(shared, me), "is_shared", hasInt(shared, me),
                "favoured_by", fav, "shared_by", shared, "can_edited", mine, "can_deleted", mine,
                "price", price(p), "link_url", str(p, "link_url"), "link_title", str(p, "link_title"),
                "link_photo", str(p, "link_photo"), "link_digest", str(p, "link_digest"), "url", str(p, "url"),
                "video", p.has("video") ? p.get("video").getAsLong() : 0, "videos", p.has("videos") ? p.get("videos") : new JsonArray(),
                "produce_difficulty", num(p, "produce_difficulty"), "produce_spent", str(p, "produce_spent"),
                "tutorial_type", "video".equals(str(p, "course")) ? "3" : str(p, "course"), "rating_votes", num(p, "rating_votes"), "hot", num(p, "hot"),
                "item_count", ints(p, "wishlist_items").size(), "comments", commentsBlock(p));
        return o;
    }

    static String cover(JsonObject p) {
        if (!str(p, "cover_photo").isEmpty()) return str(p, "cover_photo");
        JsonArray ph = p.has("photos") ? p.getAsJsonArray("photos") : new JsonArray();
        return ph.size() > 0 ? ph.get(0).getAsString() : "";
    }

    static double price(JsonObject p) {
        if (!p.has("product")) return 0;
        try {
            return Double.parseDouble(str(p.getAsJsonObject("product"), "price"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int wishlistCount(JsonObject p) {
        int n = 0;
        for (JsonObject w : posts) {
            if ("wishlist".equals(str(w, "type")) && hasInt(ints(w, "wishlist_items"), num(p, "id"))) n++;
        }
        return n;
    }

    List<JsonObject> rows(List<JsonObject> ps, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : ps) out.add(publish(p, viewer));
        return out;
    }

    /** A post as its detail page reads it (PostDetail.Post / tutorial). */
    JsonObject detail(JsonObject p, JsonObject viewer) {
        int me = viewer == null ? -1 : num(viewer, "id");
        JsonObject u = userById(num(p, "creator_id"));
        JsonObject o = publish(p, viewer);
        o.addProperty("id", str(p, "id"));
        JsonArray photos = new JsonArray(), tags = new JsonArray(), items = new JsonArray(), vids = new JsonArray();
        for (JsonElement e : p.has("photos") ? p.getAsJsonArray("photos") : new JsonArray()) photos.add(obj("suid", e.getAsString()));
        for (JsonElement e : p.has("tags") ? p.getAsJsonArray("tags") : new JsonArray()) tags.add(obj("name", e.getAsString()));
        for (JsonElement e : ints(p, "wishlist_items")) {
            JsonObject item = post(null, e.getAsString());
            if (item != null) items.add(publish(item, viewer));
        }
        for (JsonElement e : p.has("videos") ? p.getAsJsonArray("videos") : new JsonArray()) {
            JsonObject v = video(e.getAsLong());
            if (v != null) vids.add(v);
        }
        o.add("photos", photos);
        o.add("tags", tags);
        o.add("wishlist_items", items);
        o.add("videos", vids);
        // A tutorial's type is the app's own: its place (from 1) in the kinds of tutorial it offers; a blog's, as sent (1 original).
        o.addProperty("type", "blog".equals(str(p, "type")) ? Math.max(num(p, "blog_type"), 1)
                : !"tutorial".equals(str(p, "type")) ? java.util.Arrays.asList(KINDS).indexOf(str(p, "type"))
                : p.has("tutorial_index") ? num(p, "tutorial_index") : "video".equals(str(p, "course")) ? 2 : 1);
        o.addProperty("kind", str(p, "type"));
        o.addProperty("creator_username", u == null ? "" : str(u, "username"));
        o.addProperty("creator_avatar", u == null ? 0 : num(u, "avatar"));
        o.addProperty("updated_at", num(p, "updated_at") == 0 ? num(p, "created_at") : num(p, "updated_at"));
        o.addProperty("favorites_number", ints(p, "favoured_by").size());
        o.addProperty("shares_number", ints(p, "shared_by").size());
        o.addProperty("views", num(p, "views"));
        o.addProperty("can_favour", !hasInt(ints(p, "favoured_by"), me));
        o.addProperty("can_share", !hasInt(ints(p, "shared_by"), me));
        o.addProperty("can_rate", viewer != null);
        // A wish list is followed itself (the follow action keeps its followers in favoured_by); other posts by their author.
        o.addProperty("can_follow", viewer == null || (me != num(p, "creator_id") && ("wishlist".equals(str(p, "type"))
                ? !hasInt(ints(p, "favoured_by"), me) : !follows(viewer, num(p, "creator_id")))));
        for (String k : new String[]{"html", "html_description", "category", "classification", "sub_classification",
                "new_category", "new_sub_category", "tip", "idea_from_url", "overall_rating_score", "user_rating_score"}) {
            o.addProperty(k, str(p, k));
        }
        // The HTML form of a description the app sent as plain text.
        if (str(p, "html_description").isEmpty()) o.addProperty("html_description", str(p, "description"));
        // The post keeps its category ids (a blog, its category's name); the detail gives their readable
        // names, as the edit pages show and match them.
        // A topic's are the creation categories (PubTopicCompleteFragment offers those).
        JsonObject cats = seed.has("categories") ? seed.getAsJsonObject("categories") : new JsonObject();
        String kind = "topic".equals(str(p, "type")) ? "creation" : str(p, "type");
        for (JsonElement e : cats.has(kind) ? cats.getAsJsonArray(kind) : new JsonArray()) {
            if (str(e.getAsJsonObject(), "name").equals(str(p, "category"))) o.addProperty("category", str(e.getAsJsonObject(), "readable"));
            if (!str(e.getAsJsonObject(), "id").equals(str(p, "classification"))) continue;
            o.addProperty("classification", str(e.getAsJsonObject(), "readable"));
            for (JsonElement c : e.getAsJsonObject().has("childs") ? e.getAsJsonObject().getAsJsonArray("childs") : new JsonArray()) {
                if (str(c.getAsJsonObject(), "id").equals(str(p, "sub_classification"))) o.addProperty("sub_classification", str(c.getAsJsonObject(), "readable"));
            }
        }
        // Scores are numbers in text, which the app parses: a post nobody rated scores 0.
        for (String k : new String[]{"overall_rating_score", "user_rating_score"}) {
            if (str(p, k).isEmpty()) o.addProperty(k, "0");
        }
        for (String k : new String[]{"steps", "tools", "materials", "attachments", "sections"}) {
            o.add(k, p.has(k) ? p.get(k).deepCopy() : new JsonArray());
        }
        o.addProperty("produce_fee", num(p, "produce_fee"));
        o.addProperty("produce_spent", num(p, "produce_spent"));
        if (p.has("product")) o.add("product", p.get("product"));
        return o;
    }
}
