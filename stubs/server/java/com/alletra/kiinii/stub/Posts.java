/*
 * Stand-in backend (see BackendServer): posts (creation, buzz, blog, topic, link, tutorial,
 * wishlist), the feed, a user's lists and statistics, tutorials and courses, categories, discovery
 * and search.
 */
package com.alletra.kiinii.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.alletra.kiinii.stub.BackendServer.Fail;
import static com.alletra.kiinii.stub.BackendServer.Raw;
import static com.alletra.kiinii.stub.BackendServer.Req;
import static com.alletra.kiinii.stub.BackendServer.envelope;
import static com.alletra.kiinii.stub.BackendServer.num;
import static com.alletra.kiinii.stub.BackendServer.obj;
import static com.alletra.kiinii.stub.BackendServer.page;
import static com.alletra.kiinii.stub.BackendServer.str;
import static com.alletra.kiinii.stub.Store.filter;
import static com.alletra.kiinii.stub.Store.ints;
import static com.alletra.kiinii.stub.Store.newestFirst;

final class Posts {
    /** Course list name in the path -> the course kind stored on a tutorial. */
    private static final Map<String, String> COURSES = Map.of("plaintutorials", "plain", "videoclasses", "video",
            "supplies", "supply", "qas", "qa");

    private Posts() {
    }

    static void routes(BackendServer s) {
        for (String kind : new String[]{"creation", "topic", "blog", "buzz", "tutorial"}) {
            s.on("POST", "/api/workshop/" + kind + "/create/", r -> {
                JsonObject p = obj("id", r.db.newId(), "type", kind, "creator_id", num(r.me(), "id"),
                        "created_at", Store.now());
                fill(p, r);
                r.db.posts.add(p);
                return obj("id", num(p, "id"), "raw_id", str(p, "id"));
            });
        }
        s.on("POST", "/api/workshop/wishlist/create/", r -> {
            JsonObject p = obj("id", r.db.newId(), "type", "wishlist", "creator_id", num(r.me(), "id"), "created_at", Store.now());
            fill(p, r);
            r.db.posts.add(p);
            return obj("id", num(p, "id"));
        });
        s.on("POST", "/api/workshop/wishlist/add_item/", r -> wishItem(r, true));
        s.on("POST", "/api/workshop/wishlist/delete_item/", r -> wishItem(r, false));
        for (String kind : new String[]{"creation", "topic", "blog", "tutorial", "wishlist"}) {
            s.on("POST", "/api/workshop/" + kind + "/{pk}/", r -> {
                JsonObject p = own(r, kind, r.p("pk"));
                fill(p, r);
                p.addProperty("updated_at", Store.now());
                return obj("id", num(p, "id"));
            });
        }
        s.on("POST", "/api/workshop/actions/delete/{item_model}/{item_pk}/", Posts::delete);
        for (String kind : new String[]{"creation", "blog", "buzz", "link", "topic", "tutorial", "wishlist"}) {
            s.on("GET", "/api/workshop/" + kind + "/{pk}/", r -> detail(r, kind, r.p("pk")));
        }
        s.on("GET", "/api/workshop/videoclass/{pk}/", r -> detail(r, "tutorial", r.p("pk")));
        s.on("GET", "/api/streams/activities/", r -> page(r.db.rows(newestFirst(
                filter(r.db.posts, p -> !"wishlist".equals(str(p, "type")))), r.user()), r));
        s.on("GET", "/api/workshop/r/statistics/", Posts::statistics);
        s.on("GET", "/api/workshop/r/", Posts::userLists);

        s.on("GET", "/api/course/{course}/classification/", r -> {
            JsonObject all = r.db.seed.has("course_categories") ? r.db.seed.getAsJsonObject("course_categories") : new JsonObject();
            return all.has(r.p("course")) ? all.get(r.p("course")) : new JsonArray();
        });
        s.on("GET", "/api/course/recommend/new/", r -> {
            boolean goods = "material".equals(r.s("type"));
            List<JsonObject> rows = r.db.rows(newestFirst(filter(r.db.posts, p -> goods ? Trade.sellable(p) : "topic".equals(str(p, "type")))), r.user());
            List<JsonObject> items = rows.subList(0, Math.min(rows.size(), r.count()));
            JsonObject o = envelope(1, "ok", obj("items", items));
            o.add("items", BackendServer.arr(items));
            return new Raw(o);
        });
        s.on("GET", "/api/course/tutorials/", r -> obj("tutorials", page(course(r, null), r)));
        s.on("GET", "/api/course/{course}/", r -> {
            String course = COURSES.get(r.p("course"));
            if (course == null) throw new Fail(404, "not found");
            return obj("items", page(course(r, course), r));
        });

        s.on("GET", "/api/workshop/data/category/{type}/", r -> categories(r, r.p("type"), null));
        s.on("GET", "/api/workshop/data/{type}/", r -> categories(r, r.p("type"), null));
        s.on("GET", "/api/workshop/data/category/{type}/parent_category/{val}/", r -> categories(r, r.p("type"), r.p("val")));
        s.on("GET", "/api/workshop/data/classification/{type}/parent_classification/{val}/", r -> categories(r, r.p("type"), r.p("val")));

        s.on("GET", "/api/search/", Posts::search);
        s.on("GET", "/api/search/discover", r -> obj("result", page(r.db.rows(hot(r), r.user()), r)));
        s.on("GET", "/api/search/explore", r -> page(r.db.rows(newestFirst(matching(r, r.db.posts)), r.user()), r));
        // Its one caller (DiscoveryController) sends the user's id as q, not a search word.
        s.on("GET", "/api/search/discoveries", r -> {
            r.q.remove("q");
            return page(r.db.rows(hot(r), r.user()), r);
        });
        s.on("GET", "/api/blogs/interview/{type}/", r -> {
            List<JsonObject> blogs = filter(r.db.posts, p -> "blog".equals(str(p, "type")) && "interview".equals(str(p, "category")));
            if ("deep".equals(r.p("type"))) blogs.sort(Comparator.comparingInt(p -> -num(p, "views")));
            else blogs = newestFirst(blogs);
            return obj("blogs", page(r.db.rows(blogs, r.user()), r));
        });
        s.on("GET", "/api/artist/", r -> {
            JsonObject me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : r.db.users) {
                if (str(u, "art_category").isEmpty() || !contains(str(u, "username") + " " + str(u, "intro"), r.s("q"))) continue;
                if ("follow".equals(r.s("type")) && !r.db.follows(me, num(u, "id"))) continue;
                out.add(r.db.person(u, me));
            }
            if ("latest".equals(r.s("type"))) out = newestFirst(out);
            return obj("artists", page(out, r));
        });
    }

    static boolean contains(String text, String q) {
        return q == null || q.isEmpty() || text.toLowerCase().contains(q.toLowerCase());
    }

    static List<JsonObject> matching(Req r, List<JsonObject> posts) {
        String q = r.s("q");
        return filter(posts, p -> contains(str(p, "title") + " " + str(p, "text") + " " + str(p, "description")
                + " " + str(p, "html") + " " + p.get("tags"), q));
    }

    private static List<JsonObject> hot(Req r) {
        List<JsonObject> ps = matching(r, filter(r.db.posts, p -> !"wishlist".equals(str(p, "type"))));
        ps.sort(Comparator.comparingInt(p -> -(ints(p, "favoured_by").size() + ints(p, "shared_by").size() + num(p, "hot"))));
        return ps;
    }

    /** Copies the fields of a create or edit form onto a post. */
    private static void fill(JsonObject p, Req r) {
        for (String k : new String[]{"title", "text", "html", "description", "classification", "sub_classification",
                "link_url", "link_title", "link_photo", "link_digest", "origin_url", "tip", "produce_difficulty",
                "produce_spent", "produce_fee", "produce_type", "produce_license", "produce_origin_url", "idea_from_url",
                "for_user_id", "for_user_username", "for_user_url", "for_user_occupation"}) {
            if (r.q.containsKey(k)) p.addProperty(k, r.s(k));
        }
        if (r.q.containsKey("cover")) p.addProperty("cover_photo", r.s("cover"));
        if (r.q.containsKey("category_name")) p.addProperty("category", r.s("category_name"));
        if ("blog".equals(str(p, "type")) && r.i("type", 0) > 0) p.addProperty("blog_type", r.i("type", 0));
        if (r.q.containsKey("tag_names")) p.add("tags", Store.list(r.s("tag_names")));
        if (r.q.containsKey("photos_suid")) p.add("photos", Store.list(r.s("photos_suid")));
        else if (r.q.containsKey("photos")) p.add("photos", Store.list(r.s("photos")));
        if (r.q.containsKey("videos_vid")) {
            JsonArray vids = new JsonArray();
            for (JsonElement e : Store.list(r.s("videos_vid"))) vids.add(Long.parseLong(e.getAsString()));
            p.add("videos", vids);
        }
        for (String k : new String[]{"steps", "tools", "materials"}) {
            if (r.q.containsKey(k)) p.add(k, Store.json(r.s(k), new JsonArray()));
        }
        if (r.q.containsKey("attachments_suid")) {
            JsonArray att = new JsonArray();
            for (JsonElement e : Store.list(r.s("attachments_suid"))) {
                String suid = e.getAsString();
                String key = (r.db.files.containsKey("/media/files/" + suid) ? "/media/files/" : "/media/photos/") + suid;
                byte[] f = r.db.files.get(key);
                att.add(obj("name", suid, "download_url", key, "size", String.valueOf(f == null ? 0 : f.length)));
            }
            p.add("attachments", att);
        }
        if ("tutorial".equals(str(p, "type"))) {
            long video = r.q.containsKey("video") ? Long.parseLong(r.s("video").trim()) : p.has("video") ? p.get("video").getAsLong() : 0;
            p.addProperty("video", video);
            String t = r.s("type").toLowerCase();
            if (r.i("type", 0) > 0) p.addProperty("tutorial_index", r.i("type", 0));
            p.addProperty("course", video > 0 ? "video" : t.startsWith("suppl") || t.startsWith("material") ? "supply"
                    : t.startsWith("qa") || t.startsWith("question") ? "qa" : p.has("course") ? str(p, "course") : "plain");
        }
    }

    private static JsonObject own(Req r, String kind, String pk) {
        JsonObject p = r.db.postOrFail(kind, pk);
        if (num(p, "creator_id") != num(r.me(), "id")) throw new Fail(403, "not yours");
        return p;
    }

    private static Object delete(Req r) {
        String model = r.p("item_model"), pk = r.p("item_pk");
        JsonObject me = r.me();
        if ("conversation".equals(model)) return Social.deleteConversation(r, me, pk);
        JsonObject p = own(r, model, pk);
        r.db.posts.remove(p);
        r.db.comments.removeAll(r.db.commentsOf(model, pk));
        for (JsonObject w : r.db.posts) Store.toggle(ints(w, "wishlist_items"), num(p, "id"), false);
        return null;
    }

    private static Object detail(Req r, String kind, String pk) {
        JsonObject p = r.db.postOrFail(kind, pk);
        p.addProperty("views", num(p, "views") + 1);
        JsonObject me = r.user();
        JsonObject d = r.db.detail(p, me);
        for (JsonElement e : d.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "download_url").startsWith("/")) a.addProperty("download_url", r.base + str(a, "download_url"));
        }
        JsonObject u = r.db.userById(num(p, "creator_id"));
        JsonObject o = obj(kind, d, "post", d, "sogoker", u == null ? new JsonObject() : r.db.person(u, me),
                "comments", r.db.commentsBlock(p));
        if ("tutorial".equals(kind)) {
            JsonObject v = r.db.video(p.get("video") == null ? 0 : p.get("video").getAsLong());
            if (v != null) d.add("video_info", v);
        }
        return o;
    }

    private static Object wishItem(Req r, boolean add) {
        JsonObject w = own(r, "wishlist", r.s("wishlist_id"));
        int type = r.i("item_type", 0);
        String kind = type > 0 && type < Store.KINDS.length ? Store.KINDS[type] : r.s("item_type");
        JsonObject item = r.db.postOrFail(kind, r.s("item_pk"));
        Store.toggle(ints(w, "wishlist_items"), num(item, "id"), add);
        return null;
    }

    /** A user's lists: type is a post kind (singular or plural), favorites, shares or wishlist. */
    private static Object userLists(Req r) {
        JsonObject me = r.user();
        int id = r.s("id").isEmpty() ? num(r.me(), "id") : r.i("id", -1);
        JsonObject owner = r.db.userById(id);
        if (owner == null) throw new Fail(404, "no such user");
        String type = r.s("type");
        List<JsonObject> ps;
        if (type.startsWith("favo")) ps = filter(r.db.posts, p -> Store.hasInt(ints(p, "favoured_by"), id));
        else if (type.startsWith("share")) ps = filter(r.db.posts, p -> Store.hasInt(ints(p, "shared_by"), id));
        else {
            String kind = kind(type);
            ps = filter(r.db.posts, p -> num(p, "creator_id") == id && (kind == null ? !"wishlist".equals(str(p, "type"))
                    : kind.equals(str(p, "type"))));
        }
        ps = newestFirst(ps);
        List<JsonObject> rows = page(r.db.rows(ps, me), r);
        if ("wishlist".equals(type)) return obj("items", rows, "total", ps.size());
        return obj("items", rows, "sogoker", r.db.person(owner, me), "total", ps.size());
    }

    static String kind(String type) {
        for (String k : Store.KINDS) if (!k.isEmpty() && (k.equals(type) || (k + "s").equals(type))) return k;
        return null;
    }

    private static Object statistics(Req r) {
        int id = r.s("id").isEmpty() ? num(r.me(), "id") : r.i("id", -1);
        JsonObject u = r.db.userById(id);
        if (u == null) throw new Fail(404, "no such user");
        JsonObject o = new JsonObject();
        int all = 0;
        for (String k : Arrays.copyOfRange(Store.KINDS, 1, Store.KINDS.length)) {
            int n = filter(r.db.posts, p -> num(p, "creator_id") == id && k.equals(str(p, "type"))).size();
            o.addProperty(("buzz".equals(k) ? "buzzs" : k + "s") + "_number", n);
            all += n;
        }
        List<JsonObject> followers = Social.followers(r.db, id);
        int followings = ints(u, "follows").size();
        o.addProperty("activities_number", all);
        o.addProperty("fans_number", followers.size());
        o.addProperty("followers_number", followers.size());
        o.addProperty("followings_number", followings);
        o.addProperty("friends_number", Social.friends(r.db, u).size());
        o.addProperty("favorites_number", filter(r.db.posts, p -> Store.hasInt(ints(p, "favoured_by"), id)).size());
        o.addProperty("shares_number", filter(r.db.posts, p -> Store.hasInt(ints(p, "shared_by"), id)).size());
        o.addProperty("has_shop", u.has("shop"));
        return o;
    }

    private static List<JsonObject> course(Req r, String course) {
        int cls = r.i("classification", 0), sub = r.i("sub_classification", 0);
        // Materials are goods (the app opens one with openMarketWithData): sellable creations, by their categories.
        boolean goods = "supply".equals(course);
        String c = goods ? "new_category" : "classification", sc = goods ? "new_sub_category" : "sub_classification";
        List<JsonObject> ps = matching(r, filter(r.db.posts, p -> (goods ? Trade.sellable(p) : "tutorial".equals(str(p, "type"))
                && (course == null || course.equals(str(p, "course"))))
                && (cls <= 0 || String.valueOf(cls).equals(str(p, c)))
                && (sub <= 0 || String.valueOf(sub).equals(str(p, sc)))));
        String sort = r.s("type");
        if (sort.contains("hot") || sort.contains("favo")) ps.sort(Comparator.comparingInt(p -> -ints(p, "favoured_by").size()));
        else ps = newestFirst(ps);
        return r.db.rows(ps, r.user());
    }

    /** Category maps: Category objects when returnType is asked for, otherwise id -> name. */
    private static Object categories(Req r, String type, String parent) {
        JsonObject all = r.db.seed.has("categories") ? r.db.seed.getAsJsonObject("categories") : new JsonObject();
        JsonArray level = all.has(type) ? all.getAsJsonArray(type) : new JsonArray();
        if (parent != null && !"0".equals(parent)) { // parent 0: the top level (PubGoodsDetailInfoFragment)
            JsonArray children = new JsonArray();
            for (JsonElement e : level) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "id").equals(parent) && c.has("childs")) children = c.getAsJsonArray("childs");
            }
            level = children;
        }
        Map<Integer, JsonElement> sorted = new TreeMap<>();
        for (JsonElement e : level) {
            JsonObject c = e.getAsJsonObject();
            sorted.put(num(c, "id"), r.s("returnType").isEmpty() ? c.get("name") : c);
        }
        JsonObject o = new JsonObject();
        sorted.forEach((k, v) -> o.add(String.valueOf(k), v));
        return o;
    }

    private static Object search(Req r) {
        JsonObject me = r.user();
        String type = r.s("type").isEmpty() ? "all" : r.s("type");
        List<JsonObject> users = filter(r.db.users, u -> contains(str(u, "username") + " " + str(u, "intro"), r.s("q")));
        List<JsonObject> posts = newestFirst(matching(r, filter(r.db.posts, p -> !"wishlist".equals(str(p, "type")))));
        JsonObject count = new JsonObject();
        count.addProperty("users", users.size());
        for (String k : new String[]{"topic", "buzz", "blog", "tutorial", "creations"}) {
            String kind = kind(k);
            count.addProperty(k, filter(posts, p -> str(p, "type").equals(kind)).size());
        }
        count.addProperty("trends", 0);
        count.addProperty("all", users.size() + posts.size());
        List<JsonObject> result = new ArrayList<>();
        if ("users".equals(type)) {
            for (JsonObject u : users) {
                JsonObject o = r.db.person(u, me);
                o.addProperty("type", "user");
                o.addProperty("is_first_home", false);
                o.add("friends", new JsonArray());
                result.add(o);
            }
        }
        if (!"users".equals(type)) {
            String kind = kind(type);
            for (JsonObject p : posts) if (kind == null || kind.equals(str(p, "type"))) result.add(r.db.publish(p, me));
        }
        return obj("count", count, "result", page(result, r));
    }
}
