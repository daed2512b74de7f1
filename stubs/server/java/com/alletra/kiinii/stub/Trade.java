/*
 * Stand-in backend (see BackendServer): the buyer's side of the market: goods, subjects, cart,
 * express fees, orders with their status, express trace, refund and review, payment, addresses
 * and the shop application. A payment is never made here (the payment stand-in answers unpaid).
 */
package com.alletra.kiinii.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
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
import static com.alletra.kiinii.stub.Store.newestFirst;

final class Trade {
    // Order status: 0 unpaid, 1 paid, 2 sent, 3 received, 100 refund requested, 103 goods being
    // returned, 1000 reviewed, 1001 completed automatically (not set here), 1002 closed by the
    // seller or refunded, 1003 cancelled by the buyer.
    // Refund (withdraw) status, as the app reads it: 1 requested, 0 cancelled, 2 approved,
    // 3 rejected, 4 goods sent back, 5 refunded.

    private Trade() {
    }

    static void routes(BackendServer s) {
        s.on("GET", "/api/market/", Trade::market);
        s.on("GET", "/api/market/subject/", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : r.db.subjects) out.add(obj("pk", num(sub, "pk"), "cover", str(sub, "cover"), "title", str(sub, "title")));
            return page(out, r);
        });
        s.on("GET", "/api/market/subject/{pk}/", Trade::subject);
        s.on("GET", "/api/shopping/carts/", r -> {
            List<JsonObject> carts = carts(r.db, r.me());
            return obj("has_next", false, "object_list", carts);
        });
        s.on("POST", "/api/shopping/carts/", Trade::cart);
        s.on("GET", "/api/shopping/expressfees/", r -> {
            JsonObject me = r.me();
            List<JsonObject> items = chosen(r.db, me, r.s("cartitem_ids"));
            return fees(r.db, items.isEmpty() ? -1 : num(items.get(0), "seller_id"), items);
        });
        s.on("POST", "/api/shopping/order/create/", Trade::createOrder);
        s.on("GET", "/api/shopping/orders/", r -> {
            int me = num(r.me(), "id"), status = r.i("status", -1);
            List<JsonObject> mine = newestFirst(filter(r.db.orders, o -> num(o, "buyer_id") == me
                    && (status < 0 || num(o, "status") == status)));
            return obj("has_next", false, "object_list", views(r.db, page(mine, r)));
        });
        s.on("GET", "/api/shopping/order/{order_suid}/", r -> orderView(r.db, buyers(r)));
        s.on("POST", "/api/shopping/order/{order_suid}/", Trade::buyerAction);
        s.on("GET", "/api/shopping/reviews/", r -> {
            int me = num(r.me(), "id");
            return obj("has_next", false, "object_list", reviews(r, o -> num(o, "buyer_id") == me));
        });
        s.on("POST", "/api/shopping/reviews/create/{order_suid}/", r -> {
            JsonObject o = buyers(r);
            if (num(o, "status") != 3 || o.has("review")) throw new Fail(400, "cannot review this order");
            // The app rates 15 (good), 0 (fair) or -15 (poor).
            if (r.s("rating").isEmpty()) throw new Fail(400, "no rating");
            int rating = r.i("rating", 0);
            o.add("review", obj("content", r.s("content"), "rating", rating, "created_at", String.valueOf(Store.now()),
                    "updated_at", String.valueOf(Store.now())));
            status(o, 1000, null);
            Social.notify(r.db, num(o, "seller_id"), r.me(), "shop_order-reviewed", "order", obj("id", str(o, "suid")), r.s("content"));
            return null;
        });
        s.on("GET", "/api/shopping/expresses/", r -> {
            r.me();
            int seller = r.i("sellerid", -1);
            return obj("has_next", false, "object_list", page(filter(r.db.addresses, a -> num(a, "user_id") == seller
                    && "shop".equals(str(a, "kind"))), r));
        });
        s.on("GET", "/api/shopping/logistic/query/", r -> {
            r.me();
            for (JsonObject o : r.db.orders) {
                JsonObject ex = o.has("express_extras") ? o.getAsJsonObject("express_extras") : new JsonObject();
                if (str(ex, "express_suid").equals(r.s("logistic_code"))) return trace(o);
            }
            return obj("state", "0", "reason", "no trace", "traces", new JsonArray());
        });
        s.on("GET", "/api/shopping/payment/to/", r -> {
            JsonObject o = buyers(r, r.s("suid"));
            if (num(o, "status") != 0) throw new Fail(400, "order is not waiting for payment");
            // The pay string goes to the payment stand-in, which answers unpaid: the order stays at 0.
            return "out_trade_no=" + str(o, "serial_number") + "&total_fee=" + o.get("total_fee") + "&bank=" + r.s("bank");
        });
        s.on("GET", "/api/shopping/address/", r -> {
            int me = num(r.me(), "id");
            return filter(r.db.addresses, a -> num(a, "user_id") == me && !"shop".equals(str(a, "kind")));
        });
        s.on("POST", "/api/shopping/address/create_or_update/", r -> {
            JsonObject me = r.me();
            JsonObject a = address(r, me, "buyer", r.i("id", 0));
            if (a.get("is_selected").getAsBoolean()) {
                for (JsonObject o : r.db.addresses) {
                    if (o != a && num(o, "user_id") == num(me, "id") && !"shop".equals(str(o, "kind"))) o.addProperty("is_selected", false);
                }
            }
            return a;
        });
        s.on("POST", "/api/shopping/address/delete/", r -> {
            int me = num(r.me(), "id");
            if (!r.db.addresses.removeIf(a -> num(a, "user_id") == me && num(a, "id") == r.i("id", -1))) throw new Fail(404, "no such address");
            return null;
        });
        s.on("GET", "/api/shopping/apply/", r -> {
            int me = num(r.me(), "id");
            for (JsonObject a : r.db.applies) if (num(a, "user_id") == me) return a;
            if (r.me().has("shop")) return obj("user_id", me, "status", 1); // a shop owner's was approved
            return com.google.gson.JsonNull.INSTANCE; // none yet: the app opens the form (PersonalController.loadApplyInfo)
        });
        s.on("POST", "/api/shopping/apply/", r -> {
            int me = num(r.me(), "id");
            r.db.applies.removeIf(a -> num(a, "user_id") == me);
            JsonObject a = obj("user_id", me, "status", 0);
            for (String k : new String[]{"name", "brand", "product_source", "occupation", "product_category", "province",
                    "city", "email", "qq", "phone", "introduction"}) a.addProperty(k, r.s(k));
            // Waits for review by staff: the applicant gets no shop here.
            r.db.applies.add(a);
            return a;
        });
    }

    // ---- goods ----

    static JsonObject goodsByProduct(Store db, String suid) {
        for (JsonObject p : db.posts) {
            if (p.has("product") && (str(p.getAsJsonObject("product"), "suid").equals(suid) || str(p, "id").equals(suid))) return p;
        }
        return null;
    }

    static boolean sellable(JsonObject p) {
        return p.has("product") && p.getAsJsonObject("product").has("sellable") && p.getAsJsonObject("product").get("sellable").getAsBoolean();
    }

    private static Object market(Req r) {
        String cat = r.s("category");
        List<JsonObject> ps = Posts.matching(r, filter(r.db.posts, p -> sellable(p)
                && (cat.isEmpty() || "all".equals(cat) || cat.equals(str(p, "new_category")) || cat.equals(str(p, "classification"))
                || cat.equals(str(p.getAsJsonObject("product"), "category")))
                && (r.s("tag_name").isEmpty() || p.get("tags").toString().contains("\"" + r.s("tag_name") + "\""))));
        String sort = r.s("type");
        if (sort.contains("price")) ps.sort(Comparator.comparingDouble(p -> (sort.contains("desc") ? -1 : 1) * Store.price(p)));
        else if (sort.contains("hot") || sort.contains("sale")) ps.sort(Comparator.comparingInt(p -> -Store.ints(p, "favoured_by").size()));
        else ps = newestFirst(ps);
        return obj("count", r.count(), "page", r.page(), "total", ps.size(), "markets", page(r.db.rows(ps, r.user()), r));
    }

    private static Object subject(Req r) {
        for (JsonObject sub : r.db.subjects) {
            if (!str(sub, "pk").equals(r.p("pk"))) continue;
            JsonObject u = r.db.userById(num(sub, "creator_id"));
            List<JsonObject> products = new ArrayList<>();
            for (JsonElement e : Store.ints(sub, "products")) {
                JsonObject p = r.db.post(null, e.getAsString());
                if (p == null || !p.has("product")) continue;
                JsonObject pr = p.getAsJsonObject("product");
                products.add(obj("creation_id", num(p, "id"), "cover", Store.cover(p), "title", str(p, "title"),
                        "price", str(pr, "price"), "suid", str(pr, "suid"), "amount", num(pr, "amount"),
                        "salesType", num(pr, "sales_type"), "sellable", sellable(p), "status", num(pr, "status"),
                        "viewStatus", str(pr, "view_status")));
            }
            return obj("title", str(sub, "title"), "cover", str(sub, "cover"), "description", str(sub, "description"),
                    "introduction", str(sub, "introduction"), "creator", u == null ? new JsonObject()
                            : obj("id", str(u, "id"), "username", str(u, "username"), "avatar", num(u, "avatar")),
                    "products", products);
        }
        throw new Fail(404, "no such subject");
    }

    /** The unit price of a product, for a specification when its properties name one. */
    static double unitPrice(JsonObject p, String spec) {
        JsonObject pr = p.getAsJsonObject("product");
        if (spec != null && !spec.isEmpty() && pr.has("properties") && pr.get("properties").isJsonObject()) {
            JsonObject data = pr.getAsJsonObject("properties").getAsJsonObject("data");
            if (data != null && data.has(spec)) {
                try {
                    return Double.parseDouble(str(data.getAsJsonObject(spec), "price"));
                } catch (NumberFormatException ignored) {
                    // falls back to the product's price
                }
            }
        }
        return Store.price(p);
    }

    // ---- cart ----

    private static List<JsonObject> carts(Store db, JsonObject me) {
        Map<Integer, JsonObject> bySeller = new LinkedHashMap<>();
        for (JsonObject it : db.cartItems) {
            if (num(it, "user_id") != num(me, "id")) continue;
            JsonObject p = db.post(null, str(it, "post_id"));
            int seller = num(it, "seller_id");
            JsonObject cart = bySeller.computeIfAbsent(seller, k -> {
                JsonObject u = db.userById(k);
                return obj("suid", "cart" + k, "seller", obj("id", k, "username", u == null ? "" : str(u, "username"),
                        "avatar", u == null ? 0 : num(u, "avatar")), "items", new JsonArray(), "total_count", 0,
                        "total_price", 0.0, "express_price", 0.0, "express_method", 0, "express_payment_method", 0, "message", "");
            });
            double price = p == null ? 0 : unitPrice(p, str(it, "specification"));
            cart.getAsJsonArray("items").add(obj("cartitem_id", str(it, "cartitem_id"), "amount", num(it, "amount"),
                    "checked", true, "deleted", p == null || !sellable(p), "product_suid", str(it, "product_suid"),
                    "product_price", price, "product_creation_id", str(it, "post_id"),
                    "product_creation_title", p == null ? "" : str(p, "title"),
                    "product_creation_cover_photo_suid", p == null ? "" : Store.cover(p), "specification", str(it, "specification")));
            cart.addProperty("total_count", num(cart, "total_count") + num(it, "amount"));
            cart.addProperty("total_price", cart.get("total_price").getAsDouble() + price * num(it, "amount"));
        }
        return new ArrayList<>(bySeller.values());
    }

    private static Object cart(Req r) {
        JsonObject me = r.me();
        int my = num(me, "id");
        JsonObject item = null;
        for (JsonObject it : r.db.cartItems) {
            if (num(it, "user_id") == my && (str(it, "cartitem_id").equals(r.s("suid")) || str(it, "cartitem_id").equals(r.s("product_suid"))
                    // The cart's editor names the item by its seller's cart and its goods.
                    || ("cart" + num(it, "seller_id")).equals(r.s("suid")) && str(it, "product_suid").equals(r.s("product_suid")))) item = it;
        }
        String action = r.s("action");
        int amount = r.i("amount", 1);
        if ("delete".equals(action)) {
            if (item == null) throw new Fail(404, "not in the cart");
            r.db.cartItems.remove(item);
            return null;
        }
        if ("sync".equals(action) && item != null) {
            if (amount <= 0) r.db.cartItems.remove(item);
            else item.addProperty("amount", amount);
            return null;
        }
        JsonObject p = goodsByProduct(r.db, r.s("product_suid"));
        if (p == null || !sellable(p)) throw new Fail(404, "no such goods on sale");
        String spec = r.s("specification");
        for (JsonObject it : r.db.cartItems) {
            if (num(it, "user_id") == my && str(it, "post_id").equals(str(p, "id")) && str(it, "specification").equals(spec)) {
                it.addProperty("amount", num(it, "amount") + Math.max(1, amount));
                return null;
            }
        }
        r.db.cartItems.add(obj("cartitem_id", String.valueOf(r.db.newId()), "user_id", my, "post_id", str(p, "id"),
                "product_suid", str(p.getAsJsonObject("product"), "suid"), "seller_id", num(p, "creator_id"),
                "amount", Math.max(1, amount), "specification", spec));
        return null;
    }

    private static List<JsonObject> chosen(Store db, JsonObject me, String ids) {
        List<String> wanted = new ArrayList<>();
        for (JsonElement e : Store.list(ids)) wanted.add(e.getAsString());
        return filter(db.cartItems, it -> num(it, "user_id") == num(me, "id") && wanted.contains(str(it, "cartitem_id")));
    }

    /** The seller's express methods with their price for these items (SellerExpressFee). */
    private static List<JsonObject> fees(Store db, int seller, List<JsonObject> items) {
        int count = 0;
        for (JsonObject it : items) count += num(it, "amount");
        List<JsonObject> out = new ArrayList<>();
        int value = 0;
        for (JsonObject t : db.templates) {
            if (num(t, "user_id") != seller) continue;
            for (JsonElement e : t.has("method_extras") ? t.getAsJsonArray("method_extras") : new JsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonObject d = m.has("default_") ? m.getAsJsonObject("default_") : new JsonObject();
                int firstN = Math.max(1, num(d, "firstN")), followN = Math.max(1, num(d, "followN"));
                double price = d.has("firstN_price") ? d.get("firstN_price").getAsDouble() : 0;
                if (count > firstN) price += Math.ceil((count - firstN) / (double) followN) * (d.has("followN_price") ? d.get("followN_price").getAsDouble() : 0);
                out.add(obj("name", str(m, "name"), "price", price, "value", ++value));
            }
        }
        if (out.isEmpty()) out.add(obj("name", "free", "price", 0.0, "value", 0));
        return out;
    }

    // ---- orders ----

    private static Object createOrder(Req r) {
        JsonObject me = r.me();
        List<JsonObject> items = chosen(r.db, me, r.s("cartitem_ids"));
        if (items.isEmpty()) throw new Fail(400, "no cart items");
        JsonObject address = null;
        for (JsonObject a : r.db.addresses) if (num(a, "id") == r.i("delivery_to", -1) && num(a, "user_id") == num(me, "id")) address = a;
        if (address == null) throw new Fail(400, "no delivery address");
        int seller = num(items.get(0), "seller_id");
        JsonObject fee = null;
        for (JsonObject f : fees(r.db, seller, items)) if (num(f, "value") == r.i("express_method", 0)) fee = f;
        if (fee == null) fee = fees(r.db, seller, items).get(0);
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonObject it : items) {
            if (num(it, "seller_id") != seller) continue;
            JsonObject p = r.db.post(null, str(it, "post_id"));
            if (p == null || !sellable(p)) throw new Fail(400, "goods no longer on sale");
            double price = unitPrice(p, str(it, "specification"));
            total += price * num(it, "amount");
            lines.add(obj("post_id", str(p, "id"), "amount", num(it, "amount"), "price", price, "specification", str(it, "specification")));
            r.db.cartItems.remove(it);
        }
        double express = fee.get("price").getAsDouble();
        String suid = "o" + r.db.newId();
        int now = Store.now();
        JsonObject o = obj("suid", suid, "serial_number", "SN" + now + suid, "status", 0, "buyer_id", num(me, "id"),
                "seller_id", seller, "created_at", now, "items", lines, "total_fee", total + express, "express_fee", express,
                "express_method", str(fee, "name"), "express_payment_method", r.i("express_payment_method", 0),
                "comment", r.s("comment"), "delivery_to", address.deepCopy(), "memo", obj("commit_time", now, "from_cart", "1"));
        r.db.orders.add(o);
        return obj("suid", suid);
    }

    private static JsonObject buyers(Req r) {
        return buyers(r, r.p("order_suid"));
    }

    private static JsonObject buyers(Req r, String suid) {
        JsonObject o = order(r.db, suid);
        if (num(o, "buyer_id") != num(r.me(), "id")) throw new Fail(403, "not your order");
        return o;
    }

    static JsonObject order(Store db, String suid) {
        for (JsonObject o : db.orders) if (str(o, "suid").equals(suid)) return o;
        throw new Fail(404, "no such order");
    }

    static void status(JsonObject o, int status, String memoKey) {
        o.addProperty("status", status);
        if (memoKey != null) o.getAsJsonObject("memo").addProperty(memoKey, Store.now());
    }

    static JsonObject withdraw(JsonObject o) {
        if (!o.has("withdraw") || o.get("withdraw").isJsonNull()) o.add("withdraw", obj("suid", "w" + str(o, "suid"), "status", 0));
        return o.getAsJsonObject("withdraw");
    }

    private static Object buyerAction(Req r) {
        JsonObject me = r.me();
        JsonObject o = buyers(r);
        int st = num(o, "status");
        JsonObject item = obj("id", str(o, "suid"), "title", str(o, "serial_number"));
        switch (r.s("action")) {
            case "canceled":
                if (st != 0) throw new Fail(400, "only an unpaid order can be cancelled");
                status(o, 1003, null);
                break;
            case "received":
                if (st != 2) throw new Fail(400, "the order has not been sent");
                status(o, 3, "received_time");
                Social.notify(r.db, num(o, "seller_id"), me, "shop_order_received", "order", item, "");
                break;
            case "withdraw_request": {
                if (st != 1 && st != 2) throw new Fail(400, "no refund for this order");
                JsonObject w = withdraw(o);
                w.addProperty("status", 1);
                w.addProperty("prev_status", st);
                w.addProperty("created_at", String.valueOf(Store.now())); // a timestamp (OrderStatusFragment.showRefundInfo)
                w.add("request_extras", obj("goods_status", r.s("goods_status"), "need_goods", r.s("need_goods"),
                        "total_fee", r.s("total_fee"), "reason", r.s("reason"), "memo", r.s("memo"), "reject_excuse", ""));
                status(o, 100, "withdraw_request_time");
                Social.notify(r.db, num(o, "seller_id"), me, "shop_order-withdraw-request", "order", item, r.s("reason"));
                break;
            }
            case "cancel_withdraw": {
                if (st != 100) throw new Fail(400, "no refund request");
                JsonObject w = withdraw(o);
                w.addProperty("status", 0);
                status(o, num(w, "prev_status"), null);
                break;
            }
            case "withdrawed": {
                if (st != 103) throw new Fail(400, "the return was not approved");
                JsonObject w = withdraw(o);
                String company = r.s("express_company").isEmpty() ? r.s("other_express_company") : r.s("express_company");
                w.add("express_details", obj("company", company, "suid", r.s("express_suid")));
                w.addProperty("status", 4);
                o.getAsJsonObject("memo").addProperty("withdraw_time", Store.now());
                break;
            }
            default:
                throw new Fail(400, "unknown action");
        }
        return null;
    }

    static List<JsonObject> views(Store db, List<JsonObject> orders) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) out.add(orderView(db, o));
        return out;
    }

    private static JsonObject person(Store db, int id) {
        JsonObject u = db.userById(id);
        return obj("id", String.valueOf(id), "username", u == null ? "" : str(u, "username"), "avatar", u == null ? 0 : num(u, "avatar"));
    }

    static JsonObject orderView(Store db, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("created_at", String.valueOf(num(o, "created_at"))); // a timestamp (ManageOrdersAdapter, OrdersAdapter)
        JsonObject memo = o.getAsJsonObject("memo");
        v.addProperty("payment_at", num(memo, "paid_time") == 0 ? "" : Store.date(num(memo, "paid_time")));
        JsonArray items = new JsonArray();
        boolean withdrawable = true;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = db.post(null, str(line, "post_id"));
            JsonArray photos = new JsonArray();
            if (p != null && p.has("photos")) for (JsonElement ph : p.getAsJsonArray("photos")) photos.add(obj("suid", ph.getAsString()));
            JsonObject product = p == null ? new JsonObject() : p.getAsJsonObject("product").deepCopy();
            if (num(product, "support_withdraw") == 0 && p != null) withdrawable = false;
            items.add(obj("amount", num(line, "amount"), "price", line.get("price"), "specification", str(line, "specification"),
                    "creation", obj("id", str(line, "post_id"), "title", p == null ? "" : str(p, "title"),
                            "cover_photo", p == null ? "" : Store.cover(p), "photos", photos,
                            "description", p == null ? "" : str(p, "description")), "product", product));
        }
        v.add("items", items);
        JsonObject seller = db.userById(num(o, "seller_id"));
        JsonObject shop = seller != null && seller.has("shop") ? seller.getAsJsonObject("shop") : new JsonObject();
        v.add("shop", obj("id", str(o, "seller_id"), "name", str(shop, "name"), "logo", str(shop, "logo"),
                "description", str(shop, "description"), "owner", person(db, num(o, "seller_id"))));
        v.add("owner", person(db, num(o, "buyer_id")));
        JsonObject to = o.getAsJsonObject("delivery_to");
        to.addProperty("full_address", str(to, "province") + str(to, "city") + str(to, "address") + " " + str(to, "receiver") + " " + str(to, "phone"));
        v.add("delivery_to", to);
        if (!v.has("express_extras")) v.add("express_extras", obj("express_company", "", "express_suid", ""));
        v.addProperty("appraise", o.has("review") ? num(o.getAsJsonObject("review"), "rating") : -1);
        v.addProperty("support_withdraw", withdrawable);
        if (o.has("withdraw")) v.getAsJsonObject("withdraw").add("owner", person(db, num(o, "buyer_id")));
        if (!v.has("message")) v.addProperty("message", "");
        return v;
    }

    private static Object trace(JsonObject o) {
        JsonObject memo = o.getAsJsonObject("memo");
        JsonObject to = o.getAsJsonObject("delivery_to");
        JsonArray traces = new JsonArray();
        traces.add(obj("AcceptTime", Store.date(num(memo, "sent_time")), "AcceptStation", "picked up from the seller"));
        int state = 2;
        if (num(memo, "received_time") > 0) {
            traces.add(obj("AcceptTime", Store.date(num(memo, "received_time")), "AcceptStation", "delivered to " + str(to, "receiver")));
            state = 3;
        }
        return obj("state", String.valueOf(state), "reason", "", "traces", traces);
    }

    static List<JsonObject> reviews(Req r, java.util.function.Predicate<JsonObject> whose) {
        // The app filters by "good", "soso" or "bad": ratings 15, 0 and -15.
        String level = r.s("rating");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : newestFirst(r.db.orders)) {
            if (!o.has("review") || !whose.test(o)) continue;
            JsonObject rv = o.getAsJsonObject("review");
            int rating = num(rv, "rating");
            if (level.equals("good") && rating <= 0 || level.equals("soso") && rating != 0 || level.equals("bad") && rating >= 0) continue;
            JsonObject v = rv.deepCopy();
            v.add("order", orderView(r.db, o));
            v.add("owner", person(r.db, num(o, "buyer_id")));
            out.add(v);
        }
        return page(out, r);
    }

    /** Creates or updates an address of the user (kind buyer: delivery; shop: the seller's return address). */
    static JsonObject address(Req r, JsonObject me, String kind, int id) {
        JsonObject a = null;
        for (JsonObject o : r.db.addresses) if (id > 0 && num(o, "id") == id && num(o, "user_id") == num(me, "id")) a = o;
        if (a == null) {
            if (id > 0) throw new Fail(404, "no such address");
            a = obj("id", r.db.newId(), "user_id", num(me, "id"), "kind", kind, "is_selected", false);
            r.db.addresses.add(a);
        }
        for (String k : new String[]{"receiver", "province", "city", "address", "postal_code", "phone"}) {
            if (r.q.containsKey(k)) a.addProperty(k, r.s(k));
        }
        if (r.q.containsKey("is_selected")) a.addProperty("is_selected", "1".equals(r.s("is_selected")) || "true".equals(r.s("is_selected")));
        a.addProperty("item_id", num(a, "id"));
        a.addProperty("address_id", num(a, "id"));
        a.addProperty("full_address", str(a, "province") + str(a, "city") + str(a, "address"));
        return a;
    }
}
