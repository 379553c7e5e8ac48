// Stand-in for Yeba's REST server (see stubs/server): table orders. Orders are placed in the bar's booking web page,
// which no endpoint here creates, so the orders and the bars' marketers are the operator's data (data.json), each order
// for a mobile number: a user registered with that mobile sees it. Paying, refunding and consuming change them here.
// An order is paid from the wallet (WeChat and Alipay money reaches it through a wallet deposit, which stays unpaid).
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class TableApi {

    static final int ORDER_NOT_FOUND = 21101;
    static final int ORDER_STATUS = 21102; // the order is not in the status the action needs

    /** order status: 1 unpaid, 2 paid (to consume), 3 consumed, 4 refunded */
    private static final int UNPAID = 1, PAID = 2, CONSUMED = 3, REFUNDED = 4;

    private final Store store;
    /** order id -> order, from the operator's data, changed by paying, refunding and consuming */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();

    private TableApi(Store store) {
        this.store = store;
        for (JsonElement e : store.dataArray("table_orders")) {
            orders.put(str(e.getAsJsonObject(), "id"), Store.copy(e).getAsJsonObject());
        }
    }

    static void register(Server s) {
        TableApi t = new TableApi(s.store);
        s.route("GET", "table/marketer", USER, t::marketers);
        s.route("GET", "table/me/order", USER, t::myOrders);
        s.route("GET", "table/order", USER, t::marketerOrders);
        s.route("GET", "table/order/{order_id}", USER, t::order);
        s.route("PUT", "table/order/pay", USER, t::pay);
        s.route("PUT", "table/order/refund", USER, t::refund);
        s.route("PUT", "table/order/consume", USER, t::consume);
    }

    private String mobile(String userId) {
        return str(store.user(userId), "mobile");
    }

    /** the marketers whose mobile is the user's */
    private List<JsonObject> marketersOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        String mobile = mobile(userId);
        for (JsonElement e : store.dataArray("table_marketers")) {
            if (mobile != null && mobile.equals(str(e.getAsJsonObject(), "mobile"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject marketer(String id) {
        for (JsonElement e : store.dataArray("table_marketers")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean isMarketerOf(String userId, JsonObject order) {
        for (JsonObject m : marketersOf(userId)) {
            if (str(m, "bar_id").equals(str(order, "bar_id"))) {
                return true;
            }
        }
        return false;
    }

    private boolean isOwner(String userId, JsonObject order) {
        String mobile = mobile(userId);
        return mobile != null && mobile.equals(str(order, "user_mobile"));
    }

    /** the order, for its owner or a marketer of its bar */
    private JsonObject orderRecord(String id, String userId) {
        JsonObject order = id == null ? null : orders.get(id);
        if (order == null || !isOwner(userId, order) && !isMarketerOf(userId, order)) {
            throw ApiException.notFound(ORDER_NOT_FOUND, "订单不存在");
        }
        return order;
    }

    /** the order as the app reads it (BarOrder): with user, bar, table_menu, table_marketer */
    private JsonObject orderView(JsonObject order, String viewer) {
        JsonObject v = Store.copy(order).getAsJsonObject();
        JsonObject owner = store.userByMobile(str(order, "user_mobile"));
        if (owner != null) {
            v.addProperty("user_id", str(owner, "id"));
            v.add("user", store.userView(str(owner, "id"), viewer));
        }
        v.add("bar", store.barView(store.bar(str(order, "bar_id"))));
        JsonObject m = marketer(str(order, "marketer_id"));
        if (m != null) {
            v.add("table_marketer", m);
        }
        return v;
    }

    private JsonElement list(List<JsonObject> found, Request r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : found) {
            if (r.q("status") == null || r.q("status").equals(str(o, "status"))) {
                out.add(0, orderView(o, r.me()));
            }
        }
        return Store.page(out, r);
    }

    /** GET table/marketer?user_id=..: the bars' marketers the user is (by mobile), as [Marketer] */
    private JsonElement marketers(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : marketersOf(r.q("user_id") == null ? r.me() : r.q("user_id"))) {
            out.add(m);
        }
        return wrap(out);
    }

    /** GET table/me/order?status=..&page=..: the orders for the user's mobile, newest first */
    private JsonElement myOrders(Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (isOwner(r.me(), o)) {
                found.add(o);
            }
        }
        return list(found, r);
    }

    /** GET table/order?marketer_id=1,2&status=..&page=..: the orders of those marketers, for the marketers themselves */
    private JsonElement marketerOrders(Request r) {
        List<String> mine = new ArrayList<>();
        for (JsonObject m : marketersOf(r.me())) {
            mine.add(str(m, "id"));
        }
        List<String> wanted = Arrays.asList(String.valueOf(r.q("marketer_id")).split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            String id = str(o, "marketer_id");
            if (wanted.contains(id) && mine.contains(id)) {
                found.add(o);
            }
        }
        return list(found, r);
    }

    private JsonElement order(Request r) {
        return wrap(orderView(orderRecord(r.param("order_id"), r.me()), r.me()));
    }

    private static void requireStatus(JsonObject order, int status) {
        if (num(order, "status") != status) {
            throw new ApiException(422, ORDER_STATUS, "订单状态不允许此操作");
        }
    }

    /** PUT table/order/pay (order_id, pay_type 1 wallet, 2 WeChat, 3 Alipay): the owner pays the unpaid order */
    private JsonElement pay(Request r) {
        JsonObject order = orderRecord(r.required("order_id"), r.me());
        if (!isOwner(r.me(), order)) {
            throw ApiException.notFound(ORDER_NOT_FOUND, "订单不存在");
        }
        requireStatus(order, UNPAID);
        String payType = r.required("pay_type");
        if (!Arrays.asList("1", "2", "3").contains(payType)) {
            throw ApiException.badRequest("pay_type无效");
        }
        MoneyApi.spend(store, r.me(), num(order, "amount"), 8, "订台 " + str(order, "menu_name"));
        order.addProperty("status", PAID);
        order.addProperty("pay_type", Integer.parseInt(payType));
        order.addProperty("payed_at", Store.now());
        order.addProperty("updated_at", Store.now());
        return wrap(orderView(order, r.me()));
    }

    /** PUT table/order/refund (order_id): the owner cancels a paid order; the amount goes back to the wallet */
    private JsonElement refund(Request r) {
        JsonObject order = orderRecord(r.required("order_id"), r.me());
        if (!isOwner(r.me(), order)) {
            throw ApiException.notFound(ORDER_NOT_FOUND, "订单不存在");
        }
        requireStatus(order, PAID);
        double amount = num(order, "amount");
        MoneyApi.credit(store, r.me(), amount, 5, "订台退款");
        order.addProperty("status", REFUNDED);
        order.addProperty("refund_amount", amount);
        order.addProperty("updated_at", Store.now());
        return wrap(orderView(order, r.me()));
    }

    /** PUT table/order/consume (order_id, bar_id): a marketer of the bar marks a paid order consumed */
    private JsonElement consume(Request r) {
        JsonObject order = orderRecord(r.required("order_id"), r.me());
        if (!isMarketerOf(r.me(), order) || !str(order, "bar_id").equals(r.required("bar_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "没有权限");
        }
        requireStatus(order, PAID);
        order.addProperty("status", CONSUMED);
        order.addProperty("updated_at", Store.now());
        return wrap(orderView(order, r.me()));
    }
}
