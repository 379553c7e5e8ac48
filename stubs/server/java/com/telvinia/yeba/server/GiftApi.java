// Stand-in for Yeba's REST server (see stubs/server): gifts and red packets in a bar's chat room. Gifts are the
// operator's data; giving one takes its price in Y coins from the giver (20703 when they hold too few) and keeps the
// gift given. A red packet paid from the wallet takes its sum from the wallet (20502 when it holds too little); as no
// payment ever succeeds here, no wallet holds money. The room's online users are those who entered its bar.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class GiftApi {

    static final int YB_SHORT = 20703; // the giver holds fewer Y coins than the gifts cost (the app reads it as Y币不足)
    static final int GIFT_NOT_FOUND = 20701;

    private final Store store;
    /** gifts given and red packets sent in bars, in order */
    final List<JsonObject> given = new ArrayList<>();
    final List<JsonObject> redPackets = new ArrayList<>();

    private GiftApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        GiftApi g = new GiftApi(s.store);
        s.route("GET", "gifts", CLIENT, g::gifts);
        s.route("POST", "gift/gives", USER, g::give);
        s.route("GET", "users/{user_id}/gift/received/sums", CLIENT, g::receivedSums);
        s.route("GET", "chatroom/{chatroom_id}/receivegiftslogs", USER, g::receivedInRoom);
        s.route("GET", "chatroom/{chatroom_id}/onlineusers", CLIENT, g::onlineUsers);
        s.route("POST", "redpackets", USER, g::sendRedPacket);
    }

    /** GET gifts?sort=sort_number&_pagination=false: the operator's gifts as [{"data":Gift}] */
    private JsonElement gifts(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.dataArray("gifts")) {
            all.add(e.getAsJsonObject());
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(num(a, "sort_number"), num(b, "sort_number"));
            }
        });
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject g : all) {
            list.add(wrap(Store.copy(g)));
        }
        return Store.page(list, r);
    }

    /** the operator's gift of that id (20701 when there is none) */
    static JsonObject gift(Store store, String giftId) {
        for (JsonElement e : store.dataArray("gifts")) {
            if (giftId.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw ApiException.notFound(GIFT_NOT_FOUND, "礼物不存在");
    }

    /** takes count of the gift's price in Y coins from the giver (20703 when they hold too few), with its bill */
    static int pay(Store store, String giverId, JsonObject gift, int count) {
        JsonObject giver = store.user(giverId);
        int price = (int) num(gift, "yb") * count;
        if (num(giver, "yb_count") < price) {
            throw new ApiException(422, YB_SHORT, "Y币不足");
        }
        giver.addProperty("yb_count", (int) num(giver, "yb_count") - price);
        JsonObject ybBill = new JsonObject();
        ybBill.addProperty("user_id", giverId);
        ybBill.addProperty("trade_type", 1);
        ybBill.addProperty("yb", -price);
        ybBill.addProperty("info", "赠送" + str(gift, "name"));
        ybBill.addProperty("created_at", Store.now());
        store.ybBills.add(ybBill);
        return price;
    }

    /** POST gift/gives (gift_id, recipient_user_id, bar_id, click, count): [{"data":GiftResult}] */
    private JsonElement give(Request r) {
        String giftId = r.required("gift_id");
        JsonObject gift = gift(store, giftId);
        String recipient = r.required("recipient_user_id");
        store.user(recipient);
        int count = (int) r.number("count", 1);
        if (count < 1) {
            throw ApiException.badRequest("count must be positive");
        }
        int price = pay(store, r.me(), gift, count);
        JsonObject given = new JsonObject();
        given.addProperty("id", store.nextId("gift_give", 1));
        given.addProperty("gift_id", Integer.parseInt(giftId));
        given.addProperty("giver_id", r.me());
        given.addProperty("recipient_user_id", recipient);
        given.addProperty("bar_id", r.field("bar_id"));
        given.addProperty("count", count);
        given.addProperty("yb", price);
        given.addProperty("created_at", Store.now());
        given.addProperty("send_message_timestamp", System.currentTimeMillis() / 1000);
        this.given.add(given);
        JsonObject result = Store.copy(given).getAsJsonObject();
        result.addProperty("free", false);
        JsonArray out = new JsonArray();
        out.add(wrap(result));
        return wrap(out);
    }

    /**
     * GET users/{user_id}/gift/received/sums?bar_id: every gift as {"data":Gift}, with received_sum (quantity, yb, amount
     * and income in yuan at 10 Y coins a yuan) where the user received it (in that bar if bar_id is given);
     * meta.total_income is the yuan they are worth
     */
    private JsonElement receivedSums(Request r) {
        String recipient = str(store.user(r.param("user_id")), "id");
        double total = 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : store.dataArray("gifts")) {
            JsonObject gift = Store.copy(e).getAsJsonObject();
            int quantity = 0;
            int yb = 0;
            for (JsonObject g : given) {
                if (recipient.equals(str(g, "recipient_user_id")) && str(gift, "id").equals(str(g, "gift_id"))
                        && (r.q("bar_id") == null || r.q("bar_id").equals(str(g, "bar_id")))) {
                    quantity += (int) num(g, "count");
                    yb += (int) num(g, "yb");
                }
            }
            if (quantity > 0) {
                JsonObject sum = new JsonObject();
                sum.addProperty("recipient_user_id", recipient);
                sum.addProperty("quantity", quantity);
                sum.addProperty("yb", yb);
                sum.addProperty("amount", yb / 10.0);
                sum.addProperty("income", yb / 10.0);
                gift.add("received_sum", sum);
                total += yb / 10.0;
            }
            out.add(wrap(gift));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total_income", total);
        return wrap(out, meta);
    }

    /**
     * GET chatroom/{id}/receivegiftslogs?_include=sponser_user_info,receiver_user_info&send_message_timestamp=s: the gifts
     * the user received in the room's bar (AtmeMessage, the gift in ext.yeba_content), newest first, given up to s
     */
    private JsonElement receivedInRoom(Request r) {
        String barId = null;
        for (JsonObject b : store.bars()) {
            barId = r.param("chatroom_id").equals(str(b, "chatroom_id")) ? str(b, "id") : barId;
        }
        long before = (long) r.qDouble("send_message_timestamp", 0);
        List<JsonObject> list = new ArrayList<>();
        for (int i = given.size() - 1; i >= 0; i--) {
            JsonObject g = given.get(i);
            long at = (long) num(g, "send_message_timestamp");
            if (!r.me().equals(str(g, "recipient_user_id")) || barId == null || !barId.equals(str(g, "bar_id"))
                    || before != 0 && at > before) {
                continue;
            }
            JsonObject content = Store.copy(g).getAsJsonObject();
            content.addProperty("click", (int) num(g, "count"));
            content.add("gift", gift(store, str(g, "gift_id")));
            JsonObject ext = new JsonObject();
            ext.add("yeba_content", content);
            JsonObject v = new JsonObject();
            v.add("chatroom_message_id", g.get("id"));
            v.add("ext", ext);
            v.addProperty("bar_id", Integer.parseInt(barId));
            v.add("sponser_user_id", g.get("giver_id"));
            v.addProperty("receiver_user_id", r.me());
            v.addProperty("message", "");
            v.addProperty("send_message_timestamp", at);
            v.add("sponser_user_info", store.userView(str(g, "giver_id"), r.me()));
            v.add("receiver_user_info", store.userView(r.me(), r.me()));
            list.add(v);
        }
        return Store.page(list, r);
    }

    /** GET chatroom/{chatroom_id}/onlineusers?_pagination=false: {"data":[User]}, the users who entered its bar */
    private JsonElement onlineUsers(Request r) {
        JsonObject bar = null;
        for (JsonObject b : store.bars()) {
            if (r.param("chatroom_id").equals(str(b, "chatroom_id"))) {
                bar = b;
            }
        }
        if (bar == null) {
            throw ApiException.notFound(ApiException.BAR_NOT_FOUND, "聊天室不存在");
        }
        JsonArray out = new JsonArray();
        Map<String, Long> visits = store.barVisits.get(str(bar, "id"));
        if (visits != null) {
            for (String id : visits.keySet()) {
                out.add(store.userView(id, r.viewer()));
            }
        }
        return wrap(out);
    }

    /** POST redpackets (bar_id, amount per time, quantity, message, type, count = times): paid from the wallet */
    private JsonElement sendRedPacket(Request r) {
        JsonObject bar = store.bar(r.required("bar_id"));
        int amount = (int) r.number("amount", 0);
        int quantity = (int) r.number("quantity", 0);
        int times = (int) r.number("count", 1);
        if (amount <= 0 || quantity <= 0 || times <= 0) {
            throw ApiException.badRequest("amount, quantity and count must be positive");
        }
        JsonObject user = store.user(r.me());
        double sum = amount * times;
        if (num(user, "wallet_balance") < sum) {
            throw new ApiException(422, MoneyApi.WALLET_SHORT, "钱包余额不足");
        }
        user.addProperty("wallet_balance", num(user, "wallet_balance") - sum);
        JsonObject packet = new JsonObject();
        packet.addProperty("id", store.nextId("redpacket", 1));
        packet.addProperty("user_id", r.me());
        packet.add("bar_id", bar.get("id"));
        packet.addProperty("amount", amount);
        packet.addProperty("quantity", quantity);
        packet.addProperty("count", times);
        packet.addProperty("message", r.field("message"));
        packet.addProperty("created_at", Store.now());
        redPackets.add(packet);
        JsonObject bill = new JsonObject();
        bill.addProperty("user_id", r.me());
        bill.addProperty("trade_type", 2);
        bill.addProperty("amount", -sum);
        bill.addProperty("info", "发红包");
        bill.addProperty("created_at", Store.now());
        store.walletBills.add(bill);
        return wrap(packet);
    }
}
