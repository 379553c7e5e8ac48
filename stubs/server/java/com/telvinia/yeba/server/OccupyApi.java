// Stand-in for Yeba's REST server (see stubs/server): "occupy the screen" orders in a bar. The packages are the
// operator's (data.json). An order paid by the user takes its price from the wallet (20502 when it holds too little)
// and goes to the bar's room as an occupy message; an order another is asked to pay ("pay for me") is kept unpaid with
// its payment link, as no payment ever succeeds here. The bar's occupy ranking sums the paid orders; an occupy
// activity's winners are the users its rule ranks first among the paid orders of its time.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class OccupyApi {

    static final int PACKAGE_NOT_FOUND = 21001, ORDER_NOT_FOUND = 21002;
    static final int PICTURE = 10, VIDEO = 12; // the room messages of a paid occupy (yeba_secondary_type)

    private final Store store;
    /** occupy orders by id, paid ones and those waiting for another to pay */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** the mobiles winners of occupy activities gave for their prizes, by winner id */
    private final Map<String, String> winnerMobiles = new LinkedHashMap<>();

    private OccupyApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        OccupyApi o = new OccupyApi(s.store);
        s.route("GET", "bars/{bar_id}/occupyscreen/packages", CLIENT, o::packages);
        s.route("GET", "occupyscreen/packages/{package_id}", CLIENT, o::onePackage);
        s.route("POST", "occupyscreen/orders", USER, o::order);
        s.route("GET", "occupyscreen/orders/{order_id}", USER, o::oneOrder);
        s.route("POST", "occupyscreen/distribution/order", USER, o::payForMe);
        s.route("PUT", "occupyscreen/distribution/order/share/{order_id}", USER, o::shared);
        s.route("GET", "occupyscreen/share/qrcode", USER, o::qrcode);
        s.route("GET", "bars/{bar_id}/occupyscreen_ranking", CLIENT, o::ranking);
        s.route("GET", "occupyact/winner/list", USER, o::winners);
        s.route("PUT", "occupyact/winner/{winner_id}/mobile", USER, o::winnerMobile);
    }

    /** GET bars/{id}/occupyscreen/packages?type=1|2&status=0: the bar's packages as [{"data":OccupyScreen}] */
    private JsonElement packages(Request r) {
        String barId = str(store.bar(r.param("bar_id")), "id");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : store.dataArray("occupyscreen_packages")) {
            JsonObject p = e.getAsJsonObject();
            if (barId.equals(str(p, "bar_id")) && (r.q("type") == null || r.q("type").equals(str(p, "type")))
                    && (r.q("status") == null || r.q("status").equals(str(p, "status")))) {
                list.add(wrap(Store.copy(p)));
            }
        }
        return Store.page(list, r);
    }

    private JsonObject occupyPackage(String id) {
        for (JsonElement e : store.dataArray("occupyscreen_packages")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw ApiException.notFound(PACKAGE_NOT_FOUND, "套餐不存在");
    }

    /** GET occupyscreen/packages/{id}: one package */
    private JsonElement onePackage(Request r) {
        return wrap(Store.copy(occupyPackage(r.param("package_id"))));
    }

    /**
     * An order from the body (OccupyScreenUpload: bar_id, package_id, content, super, files, duration, cover,
     * occupy_action_type 2 with occupy_action_target_id when it is for another user): priced from its package, not
     * yet paid
     */
    private JsonObject newOrder(Request r) {
        JsonObject bar = store.bar(r.required("bar_id"));
        JsonObject pack = occupyPackage(r.required("package_id"));
        if (!str(bar, "id").equals(str(pack, "bar_id"))) {
            throw ApiException.notFound(PACKAGE_NOT_FOUND, "套餐不存在");
        }
        boolean isSuper = "true".equals(r.field("super"));
        boolean video = num(pack, "type") == 2;
        JsonObject config = store.dataObject("config").getAsJsonObject("occupyscreen_configs");
        double price = video ? num(config, "video_occupyscreen_price_per_second") * r.number("duration", 0) * num(pack, "play_count")
                : num(pack, "price") * (isSuper ? num(config, "super_occupyscreen_price_times") : 1);
        if (price <= 0) {
            throw ApiException.badRequest("duration is required");
        }
        String forUser = "2".equals(r.field("occupy_action_type")) ? str(store.user(r.required("occupy_action_target_id")), "id") : r.me();
        String domain = str(store.dataObject("qiniu"), "domain");
        JsonArray files = new JsonArray();
        if (r.body.get("files") != null && r.body.get("files").isJsonArray()) {
            for (JsonElement f : r.body.getAsJsonArray("files")) {
                files.add(f.getAsString().startsWith("http") ? f.getAsString() : domain + f.getAsString());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", store.nextId("occupy_order", 1));
        o.addProperty("user_id", forUser);
        o.addProperty("payer_id", r.me());
        o.add("bar_id", bar.get("id"));
        o.add("type", pack.get("type"));
        o.addProperty("package_id", (int) num(pack, "id"));
        o.addProperty("duration", video ? (int) r.number("duration", 0) : (int) num(pack, "duration"));
        o.addProperty("play_count", (int) num(pack, "play_count"));
        o.addProperty("price", price);
        o.addProperty("content", r.field("content"));
        o.add(video ? "videos" : "images", files);
        if (r.field("cover") != null) {
            o.addProperty("cover", r.field("cover"));
        }
        o.addProperty("super", isSuper);
        o.add("theme", pack.get("theme"));
        o.addProperty("pay", false);
        o.addProperty("created_at", Store.now());
        return o;
    }

    /** POST occupyscreen/orders: the user pays the order from the wallet; it goes to the bar's room */
    private JsonElement order(Request r) {
        JsonObject o = newOrder(r);
        MoneyApi.spend(store, r.me(), num(o, "price"), 4, "霸屏");
        o.addProperty("pay", true);
        orders.put(str(o, "id"), o);
        JsonObject bar = store.bar(str(o, "bar_id"));
        ChatroomApi.post(store, bar, str(o, "user_id"), num(o, "type") == 2 ? VIDEO : PICTURE, Store.copy(o).getAsJsonObject(),
                "[霸屏]" + (str(o, "content") == null ? "" : str(o, "content")));
        return wrap(Store.copy(o));
    }

    private JsonObject orderOf(String id) {
        JsonObject o = orders.get(id);
        if (o == null) {
            throw ApiException.notFound(ORDER_NOT_FOUND, "霸屏订单不存在");
        }
        return o;
    }

    /** GET occupyscreen/orders/{id}: an order */
    private JsonElement oneOrder(Request r) {
        return wrap(Store.copy(orderOf(r.param("order_id"))));
    }

    /**
     * POST occupyscreen/distribution/order: an order another is asked to pay: kept unpaid, with the link and QR code
     * (distribution_pay_url, distribution_pay_code) to pay it by
     */
    private JsonElement payForMe(Request r) {
        JsonObject o = newOrder(r);
        String url = str(store.dataObject("config").getAsJsonObject("occupyscreen_configs"), "distribution_pay_url")
                + "?order_id=" + str(o, "id");
        o.addProperty("distribution_pay_url", url);
        o.addProperty("distribution_pay_code", str(store.dataObject("qiniu"), "domain") + qrKey(o));
        o.addProperty("share_count", 0);
        orders.put(str(o, "id"), o);
        return wrap(Store.copy(o));
    }

    private static String qrKey(JsonObject order) {
        return "occupyscreen/qrcode/" + str(order, "id") + ".png";
    }

    /** PUT occupyscreen/distribution/order/share/{id}: the user shared the pay link of the order (counted) */
    private JsonElement shared(Request r) {
        JsonObject o = orderOf(r.param("order_id"));
        if (!r.me().equals(str(o, "payer_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "不是你的霸屏订单");
        }
        o.addProperty("share_count", (int) num(o, "share_count") + 1);
        return wrap(Store.result(true));
    }

    /** GET occupyscreen/share/qrcode?order_id=..: {"data":{"qiniu_key":..}}, the stored QR code of the order's page */
    private JsonElement qrcode(Request r) {
        String id = r.q("order_id");
        if (id == null) {
            throw ApiException.badRequest("order_id is required");
        }
        JsonObject data = new JsonObject();
        data.addProperty("qiniu_key", qrKey(orderOf(id)));
        return wrap(data);
    }

    /** GET bars/{id}/occupyscreen_ranking?type=day|week|month: the payers of occupy orders in the bar, by sums paid */
    private JsonElement ranking(Request r) {
        String barId = str(store.bar(r.param("bar_id")), "id");
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (o.get("pay").getAsBoolean()) {
                paid.add(o);
            }
        }
        return wrap(GiftApi.ranking(store, paid, barId, r.q("type"), "payer_id", "price", r.viewer()));
    }

    /**
     * GET occupyact/winner/list?bar_id&user_id&act_id: the winners of the bar's occupy activity as its rule stands now,
     * as [OccupyActivityWinner]: the users ranked condition_rank_num to condition_rank_last_num by their paid occupy
     * orders in the bar during the activity (condition_type 1 counts them, others sum their prices); of one user if
     * user_id is given
     */
    private JsonElement winners(Request r) {
        String barId = str(store.bar(r.q("bar_id")), "id");
        JsonObject act = null;
        for (JsonElement e : store.dataArray("occupy_activities")) {
            if (str(e.getAsJsonObject(), "id").equals(r.q("act_id")) && barId.equals(str(e.getAsJsonObject(), "bar_id"))) {
                act = e.getAsJsonObject();
            }
        }
        if (act == null) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "活动不存在");
        }
        final Map<String, Double> sums = new LinkedHashMap<>();
        for (JsonObject o : orders.values()) {
            String at = str(o, "created_at");
            if (o.get("pay").getAsBoolean() && barId.equals(str(o, "bar_id"))
                    && at.compareTo(str(act, "begin_time")) >= 0 && at.compareTo(str(act, "end_time")) <= 0) {
                String payer = str(o, "payer_id");
                sums.put(payer, (sums.containsKey(payer) ? sums.get(payer) : 0) + (num(act, "condition_type") == 1 ? 1 : num(o, "price")));
            }
        }
        List<String> ranked = new ArrayList<>(sums.keySet());
        ranked.sort((a, b) -> Double.compare(sums.get(b), sums.get(a)));
        JsonArray out = new JsonArray();
        for (int rank = (int) num(act, "condition_rank_num"); rank <= Math.min(ranked.size(), (int) num(act, "condition_rank_last_num")); rank++) {
            String user = ranked.get(rank - 1);
            if (r.q("user_id") == null || r.q("user_id").equals(user)) {
                JsonObject w = new JsonObject();
                w.addProperty("id", str(act, "id") + "-" + user);
                w.add("act_id", act.get("id"));
                w.addProperty("user_id", user);
                w.add("nickname", store.user(user).get("nickname"));
                w.addProperty("user_rank", rank);
                w.addProperty("win_subtotal", sums.get(user));
                w.add("gift_name", act.get("gift_name"));
                w.add("gift_images", act.get("gift_image"));
                w.addProperty("mobile", winnerMobiles.get(str(w, "id")));
                out.add(w);
            }
        }
        return wrap(out);
    }

    /** PUT occupyact/winner/{id}/mobile (mobile): the winner gives the mobile for the prize */
    private JsonElement winnerMobile(Request r) {
        winnerMobiles.put(r.param("winner_id"), r.required("mobile"));
        return wrap(Store.result(true));
    }
}
