// Stand-in for Yeba's REST server (see stubs/server): gifts and red packets in a bar's chat room. Gifts are the
// operator's data; giving one takes its price in Y coins from the giver (20703 when they hold too few), keeps the
// gift given and, given in a bar, shows it in the bar's room. A red packet paid from the wallet takes its sum from the
// wallet (20502 when it holds too little); as no payment ever succeeds here, only the operator (Server.fund) puts
// money in a wallet. Each red packet sent goes to the room; its parts are split at random and each grab adds one to
// the grabber's wallet. The room's online users are those who entered its bar. The bar's rankings (gifts given, gifts
// received, red packets sent) and the room's top user (the day's first giver) come from what is kept here.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class GiftApi {

    static final int YB_SHORT = 20703; // the giver holds fewer Y coins than the gifts cost (the app reads it as Y币不足)
    static final int GIFT_NOT_FOUND = 20701;
    static final int RED_PACKET = 5, GIFT = 6; // the room messages of a red packet and a gift (yeba_secondary_type)
    static final int PACKET_EXPIRED = 20603, PACKET_EMPTY = 20604, PACKET_TAKEN = 20605, PACKET_NOT_FOUND = 20601;
    static final long PACKET_TTL = 24 * 3600 * 1000L;

    private final Store store;
    /** gifts given and red packets sent in bars, in order */
    final List<JsonObject> given = new ArrayList<>();
    final List<JsonObject> redPackets = new ArrayList<>();
    /** the grabs of red packets, in order */
    final List<JsonObject> grabs = new ArrayList<>();
    private final Random random = new Random();

    private GiftApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        GiftApi g = new GiftApi(s.store);
        s.route("GET", "gifts", CLIENT, g::gifts);
        s.route("POST", "gift/gives", USER, g::give);
        s.route("GET", "users/{user_id}/gift/received/sums", CLIENT, g::receivedSums);
        s.route("GET", "chatroom/{chatroom_id}/onlineusers", CLIENT, g::onlineUsers);
        s.route("POST", "redpackets", USER, g::sendRedPacket);
        s.route("GET", "redpackets/{red_packet_id}/acceptable", USER, g::acceptable);
        s.route("POST", "redpackets/{red_packet_id}/acceptances", USER, g::grab);
        s.route("GET", "redpackets/{red_packet_id}/acceptances", USER, g::grabsOf);
        s.route("GET", "users/me/redpackets/statistic", USER, g::statistic);
        s.route("GET", "users/me/redpackets/{type}", USER, g::myRedPackets);
        s.route("GET", "chatroom/{chatroom_id}/receivegiftslogs", USER, g::receivedGifts);
        s.route("GET", "chatroom/{chatroom_id}/users/top", CLIENT, g::topUser);
        s.route("GET", "bars/{bar_id}/regal_ranking", CLIENT, g::regalRanking);
        s.route("GET", "bars/{bar_id}/popularity_ranking", CLIENT, g::popularityRanking);
        s.route("GET", "bars/{bar_id}/redpacket_ranking", CLIENT, g::redPacketRanking);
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
        int price = (int) num(gift, "yb") * count;
        spendYb(store, giverId, price, "赠送" + str(gift, "name"));
        return price;
    }

    /** takes the Y coins from the user (20703 when they hold too few), with its bill */
    static void spendYb(Store store, String userId, int price, String info) {
        JsonObject user = store.user(userId);
        if (num(user, "yb_count") < price) {
            throw new ApiException(422, YB_SHORT, "Y币不足");
        }
        user.addProperty("yb_count", (int) num(user, "yb_count") - price);
        JsonObject ybBill = new JsonObject();
        ybBill.addProperty("user_id", userId);
        ybBill.addProperty("trade_type", 1);
        ybBill.addProperty("yb", -price);
        ybBill.addProperty("info", info);
        ybBill.addProperty("created_at", Store.now());
        store.ybBills.add(ybBill);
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
        JsonObject bar = r.field("bar_id") == null ? null : store.bar(r.field("bar_id"));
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
        if (bar != null) {
            // the room shows the gift (SendGiftEvent)
            JsonObject event = new JsonObject();
            event.add("id", given.get("id"));
            event.addProperty("giver_user_id", r.me());
            event.addProperty("recipient_user_id", recipient);
            event.add("gift_id", given.get("gift_id"));
            event.addProperty("yb", price);
            event.addProperty("click", (int) r.number("click", 1));
            event.add("created_at", given.get("created_at"));
            event.add("giver", store.userView(r.me(), null));
            event.add("recipient", store.userView(recipient, null));
            event.add("gift", Store.copy(gift));
            ChatroomApi.post(store, bar, r.me(), GIFT, event, "[礼物]" + str(gift, "name"));
        }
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
        MoneyApi.spend(store, r.me(), amount * times, 2, "发红包");
        JsonObject packet = null;
        for (int t = 0; t < times; t++) {
            packet = new JsonObject();
            packet.addProperty("id", store.nextId("redpacket", 1));
            packet.addProperty("user_id", r.me());
            packet.add("bar_id", bar.get("id"));
            packet.addProperty("amount", amount);
            packet.addProperty("quantity", quantity);
            packet.addProperty("message", r.field("message"));
            packet.addProperty("created_at", Store.now());
            packet.addProperty("sent_at", System.currentTimeMillis());
            packet.add("parts", split(amount, quantity));
            redPackets.add(packet);
            JsonObject content = new JsonObject();
            for (String key : new String[]{"id", "amount", "quantity", "message", "created_at"}) {
                content.add(key, packet.get(key));
            }
            ChatroomApi.post(store, bar, r.me(), RED_PACKET, content, "[红包]" + (r.field("message") == null ? "" : r.field("message")));
        }
        return wrap(packet);
    }

    /** the yuan amount split at random into quantity parts of at least one fen each */
    private JsonArray split(int amount, int quantity) {
        int fen = amount * 100;
        if (fen < quantity) {
            throw ApiException.badRequest("每个红包至少0.01元");
        }
        List<Integer> cuts = new ArrayList<>();
        while (cuts.size() < quantity - 1) {
            int cut = 1 + random.nextInt(fen - 1);
            if (!cuts.contains(cut)) {
                cuts.add(cut);
            }
        }
        Collections.sort(cuts);
        cuts.add(fen);
        JsonArray parts = new JsonArray();
        int last = 0;
        for (int cut : cuts) {
            parts.add((cut - last) / 100.0);
            last = cut;
        }
        return parts;
    }

    private JsonObject packet(String id) {
        for (JsonObject p : redPackets) {
            if (str(p, "id").equals(id)) {
                return p;
            }
        }
        throw ApiException.notFound(PACKET_NOT_FOUND, "红包不存在");
    }

    private List<JsonObject> grabsOf(JsonObject packet) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : grabs) {
            if (str(packet, "id").equals(str(g, "red_packet_id"))) {
                list.add(g);
            }
        }
        return list;
    }

    /** 20605 when the user took a part already, 20604 when none is left, 20603 when it is older than a day */
    private JsonObject checkGrab(String id, String userId) {
        JsonObject packet = packet(id);
        List<JsonObject> taken = grabsOf(packet);
        for (JsonObject g : taken) {
            if (userId.equals(str(g, "user_id"))) {
                throw new ApiException(422, PACKET_TAKEN, "你已领过这个红包");
            }
        }
        if (taken.size() >= packet.getAsJsonArray("parts").size()) {
            throw new ApiException(422, PACKET_EMPTY, "红包已被领完");
        }
        if (System.currentTimeMillis() - (long) num(packet, "sent_at") > PACKET_TTL) {
            throw new ApiException(422, PACKET_EXPIRED, "红包已过期");
        }
        return packet;
    }

    /** GET redpackets/{id}/acceptable: {"data":{"result":true}} while the user may grab a part */
    private JsonElement acceptable(Request r) {
        checkGrab(r.param("red_packet_id"), r.me());
        return wrap(Store.result(true));
    }

    /** POST redpackets/{id}/acceptances: grabs the next part into the wallet; the grab (RedPacketGetMessage) */
    private JsonElement grab(Request r) {
        JsonObject packet = checkGrab(r.param("red_packet_id"), r.me());
        double part = packet.getAsJsonArray("parts").get(grabsOf(packet).size()).getAsDouble();
        MoneyApi.credit(store, r.me(), part, 3, "抢红包");
        JsonObject g = new JsonObject();
        g.add("red_packet_id", packet.get("id"));
        g.addProperty("user_id", r.me());
        g.addProperty("amount", part);
        g.addProperty("created_at", Store.now());
        g.add("bar_id", packet.get("bar_id"));
        grabs.add(g);
        return wrap(grabView(g, r.me()));
    }

    private JsonObject grabView(JsonObject g, String viewer) {
        JsonObject v = Store.copy(g).getAsJsonObject();
        v.remove("parts");
        v.add("user", store.userView(str(g, "user_id"), viewer));
        v.add("bar", store.barView(store.bar(str(g, "bar_id"))));
        return v;
    }

    /** GET redpackets/{id}/acceptances?_pagination=false: the packet's grabs as [{"data":RedPacketGetMessage}] */
    private JsonElement grabsOf(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject g : grabsOf(packet(r.param("red_packet_id")))) {
            list.add(wrap(grabView(g, r.me())));
        }
        return Store.page(list, r);
    }

    /** GET users/me/redpackets/statistic: what the user sent and grabbed, sums and counts (RedPacketStatistic) */
    private JsonElement statistic(Request r) {
        double out = 0, in = 0;
        int outCount = 0, inCount = 0;
        for (JsonObject p : redPackets) {
            if (r.me().equals(str(p, "user_id"))) {
                out += num(p, "amount");
                outCount++;
            }
        }
        for (JsonObject g : grabs) {
            if (r.me().equals(str(g, "user_id"))) {
                in += num(g, "amount");
                inCount++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("red_packet_out_amount", out);
        o.addProperty("red_packet_out_count", outCount);
        o.addProperty("red_packet_in_amount", in);
        o.addProperty("red_packet_in_count", inCount);
        return wrap(o);
    }

    /** GET users/me/redpackets/in|out?page=..: the user's grabs or sent packets, latest first, as RedPacketGetMessage */
    private JsonElement myRedPackets(Request r) {
        boolean in = "in".equals(r.param("type"));
        if (!in && !"out".equals(r.param("type"))) {
            throw ApiException.notFound(404, "Not Found");
        }
        List<JsonObject> all = in ? grabs : redPackets;
        List<JsonElement> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (r.me().equals(str(all.get(i), "user_id"))) {
                list.add(wrap(grabView(all.get(i), r.me())));
            }
        }
        return Store.page(list, r);
    }

    /**
     * GET chatroom/{id}/receivegiftslogs?send_message_timestamp=s: the gifts the user got in the room, newest first,
     * given at or before s, as [AtmeMessage] whose ext holds the gift given (SendGiftEvent)
     */
    private JsonElement receivedGifts(Request r) {
        String barId = str(ChatroomApi.barOf(store, r.param("chatroom_id")), "id");
        long before = (long) r.qDouble("send_message_timestamp", 0);
        List<JsonElement> list = new ArrayList<>();
        for (int i = given.size() - 1; i >= 0; i--) {
            JsonObject g = given.get(i);
            if (barId.equals(str(g, "bar_id")) && r.me().equals(str(g, "recipient_user_id"))
                    && (before == 0 || num(g, "send_message_timestamp") <= before)) {
                JsonObject event = Store.copy(g).getAsJsonObject();
                event.addProperty("giver_user_id", str(g, "giver_id"));
                event.add("giver", store.userView(str(g, "giver_id"), r.me()));
                event.add("gift", Store.copy(gift(store, str(g, "gift_id"))));
                event.add("click", g.get("count"));
                JsonObject ext = new JsonObject();
                ext.add("yeba_content", event);
                JsonObject a = new JsonObject();
                a.add("chatroom_message_id", g.get("id"));
                a.add("ext", ext);
                a.addProperty("bar_id", Integer.parseInt(barId));
                a.add("sponser_user_id", g.get("giver_id"));
                a.addProperty("receiver_user_id", r.me());
                a.add("send_message_timestamp", g.get("send_message_timestamp"));
                a.add("sponser_user_info", event.get("giver"));
                a.add("receiver_user_info", store.userView(r.me(), r.me()));
                list.add(a);
            }
        }
        return Store.page(list, r);
    }

    /** the start (ms) of the ranking period: day, week, month, or everything (null) */
    static long since(String type) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("week".equals(type)) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if ("month".equals(type)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (!"day".equals(type)) {
            return 0;
        }
        return c.getTimeInMillis();
    }

    /**
     * A bar's ranking: the records of the bar since the period's start, summed per user (userKey, sumKey), highest first,
     * as [RankUser] with meta.amount
     */
    static JsonArray ranking(Store store, List<JsonObject> records, String barId, String type, String userKey, String sumKey,
                             String viewer) {
        long from = since(type);
        final Map<String, Double> sums = new LinkedHashMap<>();
        for (JsonObject e : records) {
            if (barId.equals(str(e, "bar_id")) && Store.parse(str(e, "created_at")) >= from) {
                String user = str(e, userKey);
                sums.put(user, (sums.containsKey(user) ? sums.get(user) : 0) + num(e, sumKey));
            }
        }
        List<String> users = new ArrayList<>(sums.keySet());
        Collections.sort(users, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Double.compare(sums.get(b), sums.get(a));
            }
        });
        JsonArray out = new JsonArray();
        for (String id : users) {
            JsonObject u = store.userView(id, viewer);
            JsonObject meta = new JsonObject();
            meta.addProperty("amount", sums.get(id));
            u.add("meta", meta);
            out.add(u);
        }
        return out;
    }

    private JsonElement ranking(Request r, List<JsonObject> records, String userKey, String sumKey) {
        String barId = str(store.bar(r.param("bar_id")), "id");
        return wrap(ranking(store, records, barId, r.q("type"), userKey, sumKey, r.viewer()));
    }

    /** GET bars/{id}/regal_ranking?type=day|week|month: the givers of gifts in the bar, by Y coins spent */
    private JsonElement regalRanking(Request r) {
        return ranking(r, given, "giver_id", "yb");
    }

    /** GET bars/{id}/popularity_ranking?type=..: the users given gifts in the bar, by the gifts' Y coins */
    private JsonElement popularityRanking(Request r) {
        return ranking(r, given, "recipient_user_id", "yb");
    }

    /** GET bars/{id}/redpacket_ranking?type=..: the senders of red packets in the bar, by the sums sent */
    private JsonElement redPacketRanking(Request r) {
        return ranking(r, redPackets, "user_id", "amount");
    }

    /**
     * GET chatroom/{id}/users/top: the day's first giver of gifts in the room, {"data":{"ttl":s,"ext":{"user_info":User}}}
     * with the seconds left of the day; data empty while nobody gave one today
     */
    private JsonElement topUser(Request r) {
        String barId = str(ChatroomApi.barOf(store, r.param("chatroom_id")), "id");
        JsonArray day = ranking(store, given, barId, "day", "giver_id", "yb", r.viewer());
        if (day.size() == 0) {
            return wrap(new JsonArray());
        }
        JsonObject first = day.get(0).getAsJsonObject();
        first.remove("meta");
        JsonObject ext = new JsonObject();
        ext.add("user_info", first);
        JsonObject top = new JsonObject();
        top.addProperty("ttl", (since("day") + 24 * 3600 * 1000L - System.currentTimeMillis()) / 1000);
        top.add("ext", ext);
        return wrap(top);
    }
}
