/*
 * Stand-in backend (see BackendServer): a seller's shop management: shop info, goods, express
 * templates, return addresses, settlement accounts, orders and their actions, reviews and bills.
 * Only a user who owns a shop (in the data) gets past these endpoints.
 */
package com.alletra.kiinii.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static com.alletra.kiinii.stub.BackendServer.Fail;
import static com.alletra.kiinii.stub.BackendServer.Req;
import static com.alletra.kiinii.stub.BackendServer.num;
import static com.alletra.kiinii.stub.BackendServer.obj;
import static com.alletra.kiinii.stub.BackendServer.page;
import static com.alletra.kiinii.stub.BackendServer.str;
import static com.alletra.kiinii.stub.Store.filter;
import static com.alletra.kiinii.stub.Store.newestFirst;

final class Shop {
    private static final String[] PRODUCT = {"price", "amount", "sales_type", "express_payment_method", "express",
            "support_withdraw", "support_customization", "support_invoice", "recipient", "occasion", "tag_names",
            "art_names", "material_names", "style_names"};
    private static final java.util.Set<String> NUMBERS = java.util.Set.of("amount", "sales_type", "express_payment_method",
            "express", "support_withdraw", "support_customization", "support_invoice", "occasion");

    private Shop() {
    }

    static void routes(BackendServer s) {
        String m = "/api/shopping/management/";
        s.on("GET", m + "infos/", Shop::info);
        s.on("POST", m + "infos/", r -> {
            JsonObject shop = owner(r).getAsJsonObject("shop");
            for (String k : new String[]{"name", "description", "logo"}) if (r.q.containsKey(k)) shop.addProperty(k, r.s(k));
            if (r.q.containsKey("photos")) shop.add("photos", Store.list(r.s("photos")));
            return null;
        });
        s.on("GET", m + "addresses/", r -> {
            int me = num(owner(r), "id");
            return obj("has_next", false, "object_list", page(filter(r.db.addresses, a -> num(a, "user_id") == me
                    && "shop".equals(str(a, "kind"))), r));
        });
        s.on("POST", m + "addresses/", r -> Trade.address(r, owner(r), "shop", r.i("item_id", 0)));
        s.on("GET", m + "settlement/", r -> {
            int me = num(owner(r), "id");
            return filter(r.db.settlements, a -> num(a, "user_id") == me);
        });
        s.on("POST", m + "settlement/", r -> {
            int me = num(owner(r), "id");
            JsonObject a = null;
            for (JsonObject o : r.db.settlements) if (num(o, "user_id") == me && str(o, "id").equals(r.s("id"))) a = o;
            if (a == null) {
                a = obj("id", String.valueOf(r.db.newId()), "user_id", me);
                r.db.settlements.add(a);
            }
            boolean alipay = !r.s("alipay_account").isEmpty();
            a.addProperty("name", r.s("name"));
            // The app sends the method's code (1 Alipay, 2 bank card) and reads it back as typeVal.
            a.addProperty("type", r.i("type", 0) == 1 ? "Alipay" : "Bank card");
            a.addProperty("typeVal", r.i("type", 0));
            a.addProperty("account", alipay ? r.s("alipay_account") : r.s("bank_account"));
            a.addProperty("bank", r.s("bank"));
            return null;
        });
        s.on("GET", m + "orders/", r -> {
            int me = num(owner(r), "id");
            String f = r.s("filter");
            List<JsonObject> mine = newestFirst(filter(r.db.orders, o -> num(o, "seller_id") == me && matches(f, num(o, "status"))));
            return obj("has_next", false, "object_list", Trade.views(r.db, page(mine, r)));
        });
        s.on("GET", m + "order/{order_suid}/", r -> Trade.orderView(r.db, sellers(r)));
        s.on("POST", m + "order/{order_suid}/", Shop::sellerAction);
        s.on("GET", m + "reviews/", r -> {
            int me = num(owner(r), "id");
            return obj("has_next", false, "object_list", Trade.reviews(r, o -> num(o, "seller_id") == me));
        });
        s.on("GET", m + "expresses/", r -> {
            int me = num(owner(r), "id");
            return obj("has_next", false, "object_list", page(filter(r.db.templates, t -> num(t, "user_id") == me), r));
        });
        s.on("POST", m + "expresses/", r -> template(r, null));
        s.on("POST", m + "expresses/{id}/", r -> template(r, r.p("id")));
        s.on("POST", m + "expresses/{id}/delete/", r -> {
            int me = num(owner(r), "id");
            if (!r.db.templates.removeIf(t -> num(t, "user_id") == me && str(t, "id").equals(r.p("id")))) throw new Fail(404, "no such template");
            return null;
        });
        s.on("GET", m + "billing/", Shop::billing);
        s.on("GET", m + "billing/{period}/", Shop::month);
        s.on("GET", m + "products/{type}/", r -> {
            int me = num(owner(r), "id");
            List<JsonObject> goods = newestFirst(filter(r.db.posts, p -> p.has("product") && num(p, "creator_id") == me));
            List<JsonObject> sellable = filter(goods, Trade::sellable);
            String type = r.p("type");
            List<JsonObject> shown = "sellable".equals(type) ? sellable
                    : "all".equals(type) ? goods : filter(goods, p -> !Trade.sellable(p));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : page(shown, r)) rows.add(goods(r, p));
            return obj("sellable_count", sellable.size(), "viewonly_count", goods.size() - sellable.size(), "object_list", rows);
        });
        s.on("POST", m + "products/", r -> {
            int me = num(owner(r), "id");
            boolean on = "publish".equals(r.s("action"));
            for (JsonElement e : Store.list(r.s("product_suids"))) {
                JsonObject p = Trade.goodsByProduct(r.db, e.getAsString());
                if (p == null || num(p, "creator_id") != me) throw new Fail(404, "no such goods");
                sell(p.getAsJsonObject("product"), on);
            }
            return null;
        });
        s.on("POST", m + "product/", r -> product(r, null));
        s.on("POST", m + "product/{suid}/", r -> product(r, r.p("suid")));
    }

    /** The user of the token, who must own a shop. */
    private static JsonObject owner(Req r) {
        JsonObject u = r.me();
        if (!u.has("shop")) throw new Fail(403, "no shop");
        return u;
    }

    private static boolean matches(String filter, int status) {
        switch (filter) {
            case "": case "all": case "-1": return true;
            case "waiting_pay": return status == 0;
            case "waiting_delivery": return status == 1;
            case "waiting_receive": return status == 2;
            case "waiting_withdraw": case "withdraw": return status == 100 || status == 103;
            case "done": case "finished": case "complete": return status == 3 || status >= 1000;
            default:
                try {
                    return Integer.parseInt(filter) == status;
                } catch (NumberFormatException e) {
                    return true;
                }
        }
    }

    private static Object info(Req r) {
        JsonObject u = owner(r);
        int me = num(u, "id");
        JsonObject shop = u.getAsJsonObject("shop");
        List<JsonObject> orders = filter(r.db.orders, o -> num(o, "seller_id") == me);
        List<JsonObject> reviewed = filter(orders, o -> o.has("review"));
        double revenue = 0;
        for (JsonObject o : orders) if (num(o, "status") >= 1 && num(o, "status") <= 3 || num(o, "status") == 1000) revenue += o.get("total_fee").getAsDouble();
        shop.addProperty("visits", num(shop, "visits") + 1);
        return obj("name", str(shop, "name"), "username", str(u, "username"), "logo", str(shop, "logo"),
                "description", str(shop, "description"), "photos", shop.has("photos") ? shop.get("photos") : new JsonArray(),
                "orders_count", orders.size(), "waiting_pay_orders_count", filter(orders, o -> num(o, "status") == 0).size(),
                "waiting_delivery_orders_count", filter(orders, o -> num(o, "status") == 1).size(),
                "waiting_receive_orders_count", filter(orders, o -> num(o, "status") == 2).size(),
                "waiting_withdraw_orders_count", filter(orders, o -> num(o, "status") == 100 || num(o, "status") == 103).size(),
                "reviews_count", reviewed.size(),
                "good_reviews_count", filter(reviewed, o -> num(o.getAsJsonObject("review"), "rating") > 0).size(),
                "soso_reviews_count", filter(reviewed, o -> num(o.getAsJsonObject("review"), "rating") == 0).size(),
                "bad_reviews_count", filter(reviewed, o -> num(o.getAsJsonObject("review"), "rating") < 0).size(),
                "revenue", revenue, "visits", num(shop, "visits"), "fans_count", Social.followers(r.db, me).size());
    }

    private static JsonObject sellers(Req r) {
        JsonObject o = Trade.order(r.db, r.p("order_suid"));
        if (num(o, "seller_id") != num(owner(r), "id")) throw new Fail(403, "not your order");
        return o;
    }

    private static Object sellerAction(Req r) {
        JsonObject me = owner(r);
        JsonObject o = sellers(r);
        int st = num(o, "status");
        int buyer = num(o, "buyer_id");
        JsonObject item = obj("id", str(o, "suid"), "title", str(o, "serial_number"));
        switch (r.s("action")) {
            case "sent": {
                if (st != 1) throw new Fail(400, "the order is not paid");
                String company = r.s("express_company").isEmpty() ? r.s("other_express_company") : r.s("express_company");
                if (r.s("express_suid").isEmpty()) throw new Fail(400, "no express number");
                o.add("express_extras", obj("express_company", company, "express_suid", r.s("express_suid")));
                Trade.status(o, 2, "sent_time");
                JsonObject n = obj("id", str(o, "suid"), "title", str(o, "serial_number"));
                Social.notify(r.db, buyer, me, "shop_to-receive-goods", "order", n, "");
                JsonObject last = r.db.notices.get(r.db.notices.size() - 1);
                last.addProperty("express_company", company);
                last.addProperty("express_suid", r.s("express_suid"));
                break;
            }
            case "change_price":
                if (st != 0) throw new Fail(400, "the order is already paid");
                o.addProperty("total_fee", r.d("total_fee"));
                break;
            case "closed":
                if (st != 0) throw new Fail(400, "the order is already paid");
                Trade.status(o, 1002, null);
                break;
            case "withdraw_approved": {
                if (st != 100) throw new Fail(400, "no refund request");
                JsonObject w = Trade.withdraw(o);
                boolean goods = "1".equals(str(w.getAsJsonObject("request_extras"), "need_goods"))
                        || "true".equals(str(w.getAsJsonObject("request_extras"), "need_goods"))
                        // The app asks "退货" (goods back) or "无需退货" (no goods back).
                        || "退货".equals(str(w.getAsJsonObject("request_extras"), "need_goods"));
                w.addProperty("status", goods ? 2 : 5);
                Trade.status(o, goods ? 103 : 1002, "withdraw_approved_time");
                Social.notify(r.db, buyer, me, goods ? "shop_order-withdraw-approved" : "shop_order-withdraw-completed", "order", item, "");
                break;
            }
            case "withdraw_rejected": {
                if (st != 100) throw new Fail(400, "no refund request");
                JsonObject w = Trade.withdraw(o);
                w.addProperty("status", 3);
                w.getAsJsonObject("request_extras").addProperty("reject_excuse", r.s("excuse"));
                // The order stays under refund: the buyer may complain or withdraw the request.
                Trade.status(o, 100, "withdraw_rejected_time");
                Social.notify(r.db, buyer, me, "shop_order-withdraw-rejected", "order", item, r.s("excuse"));
                break;
            }
            case "received_withdraw": {
                if (st != 103) throw new Fail(400, "no goods being returned");
                Trade.withdraw(o).addProperty("status", 5);
                Trade.status(o, 1002, "received_withdraw_time");
                Social.notify(r.db, buyer, me, "shop_order-withdraw-completed", "order", item, "");
                break;
            }
            default:
                throw new Fail(400, "unknown action");
        }
        return null;
    }

    /** Marks an order paid and tells the seller (called when a payment is confirmed). */
    static void paid(Store db, JsonObject o) {
        if (num(o, "status") != 0) return;
        Trade.status(o, 1, "paid_time");
        Social.notify(db, num(o, "seller_id"), db.userById(num(o, "buyer_id")), "shop_to-send-goods", "order",
                obj("id", str(o, "suid"), "title", str(o, "serial_number")), "");
    }

    private static Object template(Req r, String id) {
        int me = num(owner(r), "id");
        JsonObject t = null;
        if (id != null) {
            for (JsonObject o : r.db.templates) if (num(o, "user_id") == me && str(o, "id").equals(id)) t = o;
            if (t == null) throw new Fail(404, "no such template");
        } else {
            t = obj("id", String.valueOf(r.db.newId()), "user_id", me);
            r.db.templates.add(t);
        }
        t.addProperty("name", r.s("name"));
        JsonObject from = null;
        for (JsonObject a : r.db.addresses) if (str(a, "id").equals(r.s("delivery_from")) && num(a, "user_id") == me) from = a;
        t.add("address", from == null ? new JsonObject() : from);
        t.addProperty("delivery_from", r.s("delivery_from"));
        t.add("method_extras", Store.json(r.s("method_extras"), new JsonArray()));
        return null;
    }

    private static void sell(JsonObject product, boolean on) {
        product.addProperty("sellable", on);
        product.addProperty("publish", on ? 1 : 0);
        product.addProperty("view_status", on ? "on sale" : "view only");
        product.addProperty("view_status_en", on ? "sellable" : "viewonly");
    }

    private static Object product(Req r, String suid) {
        JsonObject me = owner(r);
        JsonObject p;
        if (suid == null) {
            p = obj("id", r.db.newId(), "type", "creation", "creator_id", num(me, "id"), "created_at", Store.now());
            p.add("product", obj("suid", "p" + num(p, "id"), "status", 1));
            r.db.posts.add(p);
        } else {
            p = Trade.goodsByProduct(r.db, suid);
            if (p == null || num(p, "creator_id") != num(me, "id")) throw new Fail(404, "no such goods");
            p.addProperty("updated_at", Store.now());
        }
        JsonObject pr = p.getAsJsonObject("product");
        for (String k : new String[]{"title", "description", "new_category", "new_sub_category", "classification", "sub_classification"}) {
            if (r.q.containsKey(k)) p.addProperty(k, r.s(k));
        }
        if (r.q.containsKey("photos_suid")) p.add("photos", Store.list(r.s("photos_suid")));
        if (r.q.containsKey("tag_names")) p.add("tags", Store.list(r.s("tag_names")));
        for (String k : PRODUCT) {
            if (!r.q.containsKey(k)) continue;
            if (NUMBERS.contains(k)) pr.addProperty(k, r.i(k, 0));
            else pr.addProperty(k, r.s(k));
        }
        if (r.q.containsKey("properties")) pr.add("properties", Store.json(r.s("properties"), new JsonObject()));
        if (r.q.containsKey("support_customization_extras")) {
            pr.add("support_customization_extras", Store.json(r.s("support_customization_extras"), new JsonObject()));
        }
        if (r.q.containsKey("style_names")) pr.add("styles", Store.list(r.s("style_names")));
        if (r.q.containsKey("publish") || suid == null) sell(pr, "1".equals(r.s("publish")));
        return obj("suid", str(pr, "suid"), "id", num(p, "id"));
    }

    private static JsonObject goods(Req r, JsonObject p) {
        JsonObject d = r.db.detail(p, r.user());
        JsonArray photos = d.getAsJsonArray("photos");
        StringBuilder suids = new StringBuilder();
        for (JsonElement e : photos) suids.append(suids.length() == 0 ? "" : ",").append(str(e.getAsJsonObject(), "suid"));
        return obj("id", str(p, "id"), "title", str(p, "title"), "description", str(p, "description"),
                "html_description", str(p, "html_description"), "created_at", Store.date(num(p, "created_at")),
                "updated_at", Store.date(num(d, "updated_at")), "photos_suid", suids.toString(), "photos", photos,
                "tags", d.get("tags"), "favorites_number", num(d, "favorites_number"), "shares_number", num(d, "shares_number"),
                "comments_number", num(d, "comments_number"), "classification", str(p, "classification"),
                "classification_id", num(p, "classification"), "sub_classification", str(p, "sub_classification"),
                "sub_classification_id", num(p, "sub_classification"), "new_category", str(p, "new_category"),
                "new_category_id", num(p, "new_category"), "new_sub_category", str(p, "new_sub_category"),
                "new_sub_category_id", num(p, "new_sub_category"), "product", p.get("product"));
    }

    private static String period(JsonObject o) {
        return Store.date(num(o.getAsJsonObject("memo"), "received_time")).substring(0, 7);
    }

    private static Object billing(Req r) {
        int me = num(owner(r), "id");
        TreeSet<String> periods = new TreeSet<>();
        List<JsonObject> unsettled = new ArrayList<>();
        double revenue = 0;
        for (JsonObject o : r.db.orders) {
            if (num(o, "seller_id") != me) continue;
            if (num(o, "status") == 3 || num(o, "status") == 1000) periods.add(period(o));
            if (num(o, "status") == 1 || num(o, "status") == 2) {
                unsettled.add(obj("subject", str(o, "suid"), "serial_number", str(o, "serial_number"), "price", o.get("total_fee")));
                revenue += o.get("total_fee").getAsDouble();
            }
        }
        return obj("periods", new ArrayList<>(periods.descendingSet()), "unsettled_orders", unsettled,
                "unsettled_trade_revenue", revenue, "unsettled_trade_fee", 0.0);
    }

    private static Object month(Req r) {
        int me = num(owner(r), "id");
        String period = r.p("period");
        double before = 0, revenue = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.db.orders) {
            if (num(o, "seller_id") != me || num(o, "status") != 3 && num(o, "status") != 1000) continue;
            double fee = o.get("total_fee").getAsDouble();
            int cmp = period(o).compareTo(period);
            if (cmp < 0) before += fee;
            if (cmp == 0) {
                revenue += fee;
                rows.add(obj("subject", str(o, "suid"), "serial_number", str(o, "serial_number"), "price", fee));
            }
        }
        return obj("initial_balance", before, "trade_revenue", revenue, "trade_fee", 0.0, "transfer_fee", 0.0,
                "other_fee", 0.0, "total_fee", revenue, "net_revenue", revenue, "end_balance", before + revenue, "orders", rows);
    }
}
