// Stand-in for Yeba's REST server (see stubs/server): a bar's chat room. A text a user sends is kept in the room's
// chat log and, as the real server does through Hyphenate, goes to the room on the chat service (here the in-process
// Hyphenate stand-in, com.hyphenate), from that user, with the extension fields the app reads; the texts that mention
// a user are that user's mentions; a free occupy (an uploaded picture with a text) and a magic text (paid in Y coins)
// go to the room the same way.
// Marquees, occupy activities and magic text colours are the operator's (data.json).
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class ChatroomApi {

    static final String CHATS = "chatroom_chats";
    static final int TEXT = 1, MAGIC_TEXT = 9, FREE_OCCUPY = 21;

    private final Store store;
    /** bar id -> (user id -> time of the user's last login to the bar's chat) */
    final Map<String, Map<String, Long>> chatLogins = new HashMap<>();

    private ChatroomApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        ChatroomApi c = new ChatroomApi(s.store);
        s.route("POST", "chatroom/{chatroom_id}/sendmessage", USER, c::send);
        s.route("POST", "chatroom/{chatroom_id}/sendimagemessage", USER, c::sendImage);
        s.route("GET", "chatroom/{chatroom_id}/chatlogs", CLIENT, c::chatlogs);
        s.route("GET", "chatroom/{chatroom_id}/atmechatlogs", USER, c::atMe);
        s.route("GET", "magictext/styles", CLIENT, c::magicStyles);
        s.route("POST", "magictext/orders", USER, c::magicText);
        s.route("GET", "bars/{bar_id}/activity_marquees", CLIENT, c::marquees);
        s.route("GET", "occupyact/activity/{bar_id}/new", CLIENT, c::occupyActivity);
        s.route("POST", "messages/loginchat", USER, c::loginChat);
    }

    static JsonObject barOf(Store store, String chatroomId) {
        for (JsonObject b : store.bars()) {
            if (chatroomId.equals(str(b, "chatroom_id"))) {
                return b;
            }
        }
        throw ApiException.notFound(ApiException.BAR_NOT_FOUND, "聊天室不存在");
    }

    static List<JsonObject> log(Store store, String chatroomId) {
        List<JsonObject> log = store.chatlogs.get(chatroomId);
        if (log == null) {
            log = new ArrayList<>();
            store.chatlogs.put(chatroomId, log);
        }
        return log;
    }

    /**
     * POST chatroom/{id}/sendmessage {"message":..,"receiver_id":[ids mentioned] or null}: a text to the room, as
     * [HXChatroomMessage]; the room's members get it on the chat service.
     */
    private JsonElement send(Request r) {
        JsonObject m = say(store, barOf(store, r.param("chatroom_id")), r.me(), r.required("message"), r.body.get("receiver_id"));
        JsonArray out = new JsonArray();
        out.add(view(m, r.viewer()));
        return wrap(out);
    }

    /** the user says the text in the bar's room (mentioning the receivers, a JSON array of ids, if any): kept in its log */
    static JsonObject say(Store store, JsonObject bar, String userId, String text, JsonElement receivers) {
        JsonObject content = new JsonObject();
        content.addProperty("message", text);
        if (receivers != null && receivers.isJsonArray()) {
            content.add("receiver_id", receivers);
        }
        return post(store, bar, userId, TEXT, content, text);
    }

    /**
     * POST chatroom/{id}/sendimagemessage (message, message_image: an uploaded key): a free occupy, the picture with its
     * text, to the room as [FreeOccupy]; as the bar's publish_pic_type allows (1 all, 2 its admins, 3 none).
     */
    private JsonElement sendImage(Request r) {
        JsonObject bar = barOf(store, r.param("chatroom_id"));
        String key = r.required("message_image");
        double allowed = num(bar, "publish_pic_type");
        if (allowed == 3 || allowed == 2 && !store.isBarAdmin(bar, r.me())) {
            throw new ApiException(403, ApiException.FORBIDDEN, allowed == 3 ? "当前酒吧不允许免费发图" : "当前酒吧只允许管理员才能免费发图");
        }
        if (!store.files.containsKey(key)) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "图片不存在: " + key);
        }
        String text = r.field("message") == null ? "" : r.field("message");
        JsonObject content = new JsonObject();
        content.addProperty("message", text);
        content.addProperty("image", MediaApi.url(store, key));
        content.addProperty("message_image", key);
        return wrap(view(post(store, bar, r.me(), FREE_OCCUPY, content, "[免费霸屏]" + text), r.viewer()));
    }

    /**
     * A message from the user to the bar's room (yeba_secondary_type and its yeba_content, as the app reads them): kept
     * in the room's log and sent to the room's members on the chat service. Answers the kept message.
     */
    static JsonObject post(Store store, JsonObject bar, String userId, int type, JsonObject content, String text) {
        String roomId = str(bar, "chatroom_id");
        content.addProperty("yeba_secondary_type", type);
        JsonObject userInfo = store.userView(userId, null);

        EMMessage im = EMMessage.createTxtSendMessage(text, roomId);
        im.setFrom(userId);
        im.setChatType(EMMessage.ChatType.ChatRoom);
        im.setAttribute("yeba_primary_type", CHATS);
        im.setAttribute("yeba_content", content.toString());
        im.setAttribute("user_info", userInfo.toString());

        JsonObject m = new JsonObject();
        m.addProperty("id", im.getMsgId());
        m.addProperty("user_id", userId);
        m.addProperty("bar_id", (int) num(bar, "id"));
        m.addProperty("yeba_primary_type", CHATS);
        m.addProperty("yeba_secondary_type", type);
        m.addProperty("message", text);
        JsonObject ext = new JsonObject();
        ext.add("yeba_content", content);
        m.add("ext", ext);
        m.addProperty("send_message_timestamp", im.getMsgTime() / 1000);
        m.addProperty("created_at", Store.format(im.getMsgTime()));
        log(store, roomId).add(m);

        EMClient.getInstance().chatManager().sendMessage(im);
        return m;
    }

    /** GET chatroom/{id}/chatlogs?_include=user_info&send_message_timestamp=s: the room's log, newest first, older than s */
    private JsonElement chatlogs(Request r) {
        String roomId = r.param("chatroom_id");
        barOf(store, roomId);
        long before = (long) r.qDouble("send_message_timestamp", 0);
        List<JsonElement> list = new ArrayList<>();
        List<JsonObject> log = log(store, roomId);
        for (int i = log.size() - 1; i >= 0; i--) {
            if (before == 0 || num(log.get(i), "send_message_timestamp") < before) {
                list.add(view(log.get(i), r.viewer()));
            }
        }
        return Store.page(list, r);
    }

    /**
     * GET chatroom/{id}/atmechatlogs?send_message_timestamp=s: the room's texts that mention the user, newest first, sent
     * at or before s, as [AtmeMessage]
     */
    private JsonElement atMe(Request r) {
        String roomId = r.param("chatroom_id");
        barOf(store, roomId);
        long before = (long) r.qDouble("send_message_timestamp", 0);
        List<JsonElement> list = new ArrayList<>();
        List<JsonObject> log = log(store, roomId);
        for (int i = log.size() - 1; i >= 0; i--) {
            JsonObject m = log.get(i);
            JsonElement receivers = m.getAsJsonObject("ext").getAsJsonObject("yeba_content").get("receiver_id");
            boolean mentioned = false;
            for (JsonElement id : receivers == null || !receivers.isJsonArray() ? new JsonArray() : receivers.getAsJsonArray()) {
                mentioned |= r.me().equals(id.getAsString());
            }
            if (mentioned && (before == 0 || num(m, "send_message_timestamp") <= before)) {
                JsonObject a = new JsonObject();
                a.add("chatroom_message_id", m.get("id"));
                a.add("ext", m.get("ext"));
                a.add("bar_id", m.get("bar_id"));
                a.add("sponser_user_id", m.get("user_id"));
                a.addProperty("receiver_user_id", r.me());
                a.add("message", m.get("message"));
                a.add("send_message_timestamp", m.get("send_message_timestamp"));
                a.add("sponser_user_info", store.userView(str(m, "user_id"), r.me()));
                a.add("receiver_user_info", store.userView(r.me(), r.me()));
                list.add(Store.copy(a));
            }
        }
        return Store.page(list, r);
    }

    /** GET magictext/styles?_pagination=false: the operator's magic text colours as [{"data":MagicColor}] */
    private JsonElement magicStyles(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : store.dataArray("magictext_styles")) {
            list.add(wrap(Store.copy(e)));
        }
        return Store.page(list, r);
    }

    /**
     * POST magictext/orders (style_id, bar_id, content): the text in a usable colour of the operator's, paid in Y coins
     * (20703 when the user holds too few), to the bar's room with its style
     */
    private JsonElement magicText(Request r) {
        JsonObject bar = store.bar(r.required("bar_id"));
        JsonObject style = null;
        for (JsonElement e : store.dataArray("magictext_styles")) {
            if (r.required("style_id").equals(str(e.getAsJsonObject(), "id")) && num(e.getAsJsonObject(), "status") == 0) {
                style = e.getAsJsonObject();
            }
        }
        if (style == null) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "魔法文字不存在");
        }
        String text = r.required("content");
        GiftApi.spendYb(store, r.me(), (int) num(style, "yb"), "魔法文字" + str(style, "name"));
        JsonObject content = new JsonObject();
        content.addProperty("message", text);
        content.add("style", Store.copy(style));
        return wrap(view(post(store, bar, r.me(), MAGIC_TEXT, content, text), r.viewer()));
    }

    /** GET bars/{id}/activity_marquees?status=1&_per_page=1: the bar's running texts (MarQuee) of that status */
    private JsonElement marquees(Request r) {
        String barId = str(store.bar(r.param("bar_id")), "id");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : store.dataArray("activity_marquees")) {
            JsonObject m = e.getAsJsonObject();
            if (barId.equals(str(m, "bar_id")) && (r.q("status") == null || r.q("status").equals(str(m, "status")))) {
                list.add(Store.copy(m));
            }
        }
        return Store.page(list, r);
    }

    /** GET occupyact/activity/{bar_id}/new: the bar's newest running occupy activity (OccupyActivity), data null if none */
    private JsonElement occupyActivity(Request r) {
        String barId = str(store.bar(r.param("bar_id")), "id");
        JsonObject newest = null;
        for (JsonElement e : store.dataArray("occupy_activities")) {
            JsonObject a = e.getAsJsonObject();
            if (barId.equals(str(a, "bar_id")) && num(a, "status") == 1) {
                newest = a;
            }
        }
        return newest == null ? wrap(JsonNull.INSTANCE) : wrap(Store.copy(newest));
    }

    /** POST messages/loginchat (bar_id): the user logs in to the bar's chat; the time is kept */
    private JsonElement loginChat(Request r) {
        String barId = str(store.bar(r.required("bar_id")), "id");
        Map<String, Long> logins = chatLogins.get(barId);
        if (logins == null) {
            logins = new HashMap<>();
            chatLogins.put(barId, logins);
        }
        logins.put(r.me(), System.currentTimeMillis());
        return wrap(Store.result(true));
    }

    private JsonObject view(JsonObject m, String viewer) {
        JsonObject v = Store.copy(m).getAsJsonObject();
        v.add("user_info", store.userView(str(m, "user_id"), viewer));
        return v;
    }
}
