// Stand-in for Yeba's REST server (see stubs/server): the in-bar (LAN chat) endpoints of the older in-bar screens. They
// name the asking user (UserID / uid) and serve the bar that user entered last: its room's messages (the chat room
// log the stand-in keeps), its users (those who entered it), its room's system messages, and its games. Which
// games a bar runs comes from data.json (config.bar_module_configs.games), their horses and magic-cube items too; a
// stake is paid in Y coins (user/gold tells the user's) and refused without them.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;

final class InbarApi {

    private final Store store;
    /** stakes on horses and on magic-cube items, in order, each with its user_id and bar_id */
    private final List<JsonObject> horseStakes = new ArrayList<>();
    private final List<JsonObject> cubeStakes = new ArrayList<>();

    private InbarApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        InbarApi a = new InbarApi(s.store);
        s.route("GET", "chat/messages", CLIENT, a::messages);
        s.route("POST", "chat/messages", CLIENT, a::say);
        s.route("GET", "chat/users", CLIENT, a::users);
        s.route("GET", "user/gold", CLIENT, a::gold);
        s.route("GET", "chatroom/{chatroom_id}/syschatlogs", USER, a::systemMessages);
        s.route("GET", "games/horserace/status", CLIENT, a::horseStatus);
        s.route("GET", "games/horserace/horses", CLIENT, a::horses);
        s.route("GET", "games/horserace/stakes", CLIENT, a::horseStakes);
        s.route("POST", "games/horserace/stakes", CLIENT, a::stakeHorse);
        s.route("GET", "games/magic-cube/status", CLIENT, a::cubeStatus);
        s.route("GET", "games/magic-cube/items", CLIENT, a::cubeItems);
        s.route("GET", "games/magic-cube/stakes", CLIENT, a::cubeStakes);
        s.route("POST", "games/magic-cube/stakes", CLIENT, a::stakeCube);
    }

    /** the bar the user entered last (1003 when they entered none) */
    private JsonObject barOf(String userId) {
        store.user(userId);
        String barId = null;
        long last = -1;
        for (Map.Entry<String, Map<String, Long>> e : store.barVisits.entrySet()) {
            Long at = e.getValue().get(userId);
            if (at != null && at > last) {
                last = at;
                barId = e.getKey();
            }
        }
        if (barId == null) {
            throw ApiException.notFound(ApiException.BAR_NOT_FOUND, "你不在酒吧里");
        }
        return store.bar(barId);
    }

    /** GET chat/messages?UserID&BeforeTime (s, 0 for the newest): [ChatroomMessage] of the bar's room, newest first */
    private JsonElement messages(Request r) {
        String room = str(barOf(r.q("UserID")), "chatroom_id");
        long before = (long) r.qDouble("BeforeTime", 0);
        JsonArray out = new JsonArray();
        List<JsonObject> log = store.chatlogs.get(room);
        for (int i = log == null ? -1 : log.size() - 1; i >= 0 && out.size() < 20; i--) {
            JsonObject m = log.get(i);
            if (before != 0 && num(m, "send_message_timestamp") >= before) {
                continue;
            }
            JsonObject user = store.userView(str(m, "user_id"), null);
            JsonObject v = new JsonObject();
            v.addProperty("ChatID", i + 1);
            v.addProperty("Type", 1);
            v.add("UserID", m.get("user_id"));
            v.add("UserName", user.get("nickname"));
            v.add("Gender", user.get("gender"));
            v.add("AvatarURL", user.get("avatar"));
            v.add("Content", m.get("message"));
            v.addProperty("SubTime", (long) num(m, "send_message_timestamp"));
            out.add(v);
        }
        return out;
    }

    /** POST chat/messages (UserID, Content, MagicColorID): the user says the text in their bar's room -> Response */
    private JsonElement say(Request r) {
        String userId = r.required("UserID");
        ChatroomApi.say(store, barOf(userId), userId, r.required("Content"), null);
        JsonObject out = new JsonObject();
        out.addProperty("Result", 1);
        out.addProperty("Tip", "发送成功");
        return out;
    }

    /** GET chat/users?UserID: {"Result":1,"Data":{id:YebaUser}}, the users who entered the asking user's bar */
    private JsonElement users(Request r) {
        JsonObject bar = barOf(r.q("UserID"));
        JsonObject data = new JsonObject();
        for (String id : store.barVisits.get(str(bar, "id")).keySet()) {
            JsonObject u = store.userView(id, null);
            JsonObject y = new JsonObject();
            y.addProperty("UserID", id);
            y.add("UserName", u.get("nickname"));
            y.addProperty("Gender", str(u, "gender"));
            y.add("AvatarURL", u.get("avatar"));
            y.addProperty("MapX", String.valueOf(num(u, "lng")));
            y.addProperty("MapY", String.valueOf(num(u, "lat")));
            y.addProperty("Birthday", str(u, "birthday"));
            data.add(id, y);
        }
        JsonObject out = new JsonObject();
        out.addProperty("Result", 1);
        out.add("Data", data);
        return out;
    }

    /** GET user/gold?UserID: Gold, the user's Y coins, which the games' stakes are paid in */
    private JsonElement gold(Request r) {
        JsonObject out = new JsonObject();
        out.addProperty("Gold", (int) num(store.user(r.q("UserID")), "yb_count"));
        return out;
    }

    /** GET chatroom/{id}/syschatlogs: the room's system messages to the user; the stand-in sends none */
    private JsonElement systemMessages(Request r) {
        return Store.page(new ArrayList<JsonObject>(), r);
    }

    private boolean runs(String game) {
        JsonObject games = store.data.getAsJsonObject("config").getAsJsonObject("bar_module_configs").getAsJsonObject("games");
        return num(games, game) == 1;
    }

    private JsonObject games() {
        return store.data.getAsJsonObject("lan_games");
    }

    /** takes the stake from the user's Y coins; false when they hold too few */
    private boolean pay(String userId, int yb) {
        JsonObject user = store.user(userId);
        if (yb <= 0 || num(user, "yb_count") < yb) {
            return false;
        }
        user.addProperty("yb_count", (int) num(user, "yb_count") - yb);
        return true;
    }

    /**
     * GET games/horserace/status: [HorseStatus]: whether the bars run the horse race ("1"), then the operator's award,
     * award image, most horses a user may pick, seconds and Y coins a stake costs
     */
    private JsonElement horseStatus(Request r) {
        JsonObject status = new JsonObject();
        status.addProperty("Id", 1);
        status.addProperty("CName", "status");
        status.addProperty("CValue", runs("horse") ? "1" : "0");
        JsonArray out = new JsonArray();
        out.add(status);
        out.addAll(Store.copy(games().get("horse_race")).getAsJsonArray());
        return out;
    }

    /** GET games/horserace/horses: [HorseItem] */
    private JsonElement horses(Request r) {
        return Store.copy(games().get("horses"));
    }

    /** GET games/horserace/stakes?uid: [HorseStakeItem], the user's stakes in the bar they are in */
    private JsonElement horseStakes(Request r) {
        String bar = str(barOf(r.q("uid")), "id");
        JsonArray out = new JsonArray();
        for (JsonObject s : horseStakes) {
            if (r.q("uid").equals(str(s, "Uid")) && bar.equals(str(s, "bar_id"))) {
                out.add(Store.copy(s));
            }
        }
        return out;
    }

    /** POST games/horserace/stakes (uid, uname, uavtar, horseid, money: stakes at the unit price): {"res":1}, 0 if refused */
    private JsonElement stakeHorse(Request r) {
        JsonObject out = new JsonObject();
        String bar = str(barOf(r.required("uid")), "id");
        int money = (int) r.number("money", 0);
        int price = Integer.parseInt(str(games().getAsJsonArray("horse_race").get(4).getAsJsonObject(), "CValue"));
        if (!runs("horse") || !pay(r.required("uid"), money * price)) {
            out.addProperty("res", 0);
            return out;
        }
        JsonObject s = new JsonObject();
        s.addProperty("Uid", r.required("uid"));
        s.addProperty("Horseid", (int) r.number("horseid", 0));
        s.addProperty("Money", money);
        s.addProperty("Uname", r.field("uname"));
        s.addProperty("Uavtar", r.field("uavtar"));
        s.addProperty("bar_id", bar);
        horseStakes.add(s);
        out.addProperty("res", 1);
        return out;
    }

    /** GET games/magic-cube/status: GameResponse, Result 1 while the bars run the magic cube */
    private JsonElement cubeStatus(Request r) {
        JsonObject cube = games().getAsJsonObject("magic_cube");
        JsonObject out = new JsonObject();
        out.add("max_num", cube.get("max_num"));
        out.add("max_money", cube.get("max_money"));
        out.addProperty("Result", runs("magic") ? 1 : 0);
        out.addProperty("Tip", runs("magic") ? "" : "游戏未启动");
        return out;
    }

    /** GET games/magic-cube/items?UserID: MagicCubeData with the user's Y coins */
    private JsonElement cubeItems(Request r) {
        JsonArray items = games().getAsJsonObject("magic_cube").getAsJsonArray("items");
        JsonObject out = new JsonObject();
        out.addProperty("Total", items.size());
        out.addProperty("HasGold", String.valueOf((int) num(store.user(r.q("UserID")), "yb_count")));
        out.add("Data", Store.copy(items));
        return out;
    }

    /** GET games/magic-cube/stakes?UserID: [] without stakes, else {itemId: MagicCubeItem with BetNum} */
    private JsonElement cubeStakes(Request r) {
        String bar = str(barOf(r.q("UserID")), "id");
        JsonObject out = new JsonObject();
        for (JsonObject s : cubeStakes) {
            if (r.q("UserID").equals(str(s, "user_id")) && bar.equals(str(s, "bar_id"))) {
                out.add(str(s, "ItemID"), Store.copy(s));
            }
        }
        return out.size() == 0 ? new JsonArray() : out;
    }

    /** POST games/magic-cube/stakes (TableNo, UserID, Bets[itemId-gold]=count): Response, Result 0 when refused */
    private JsonElement stakeCube(Request r) {
        String userId = r.required("UserID");
        String bar = str(barOf(userId), "id");
        List<JsonObject> bets = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (!e.getKey().startsWith("Bets[")) {
                continue;
            }
            String itemId = e.getKey().substring(5, e.getKey().indexOf('-'));
            for (JsonElement i : games().getAsJsonObject("magic_cube").getAsJsonArray("items")) {
                if (itemId.equals(str(i.getAsJsonObject(), "ItemID"))) {
                    JsonObject bet = Store.copy(i).getAsJsonObject();
                    bet.addProperty("BetNum", (int) Double.parseDouble(e.getValue().getAsString()));
                    bet.addProperty("user_id", userId);
                    bet.addProperty("bar_id", bar);
                    total += (int) num(bet, "BetGold") * (int) num(bet, "BetNum");
                    bets.add(bet);
                }
            }
        }
        JsonObject out = new JsonObject();
        if (!runs("magic") || bets.isEmpty() || !pay(userId, total)) {
            out.addProperty("Result", 0);
            out.addProperty("Tip", runs("magic") ? "Y币不足" : "游戏未启动");
            return out;
        }
        cubeStakes.addAll(bets);
        out.addProperty("Result", 1);
        out.addProperty("Tip", "押注成功");
        return out;
    }
}
