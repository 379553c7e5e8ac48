// Stand-in for Yeba's REST server (see stubs/server): what users keep about each other and about themselves. The
// blacklist, remark names, the bars a user came to (from the bar visits), the password change, and the system messages
// (operator data of data.json). Registered before AccountApi, whose users/{id} would take users/blacklist.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class UserApi {

    private final Store store;
    /** blacklist entries by id: {"id","user_id","receiver_user_id","updated_at"} */
    private final Map<String, JsonObject> blacklist = new LinkedHashMap<>();
    /** "owner id:user id" -> the owner's remark name for that user */
    private final Map<String, String> remarks = new HashMap<>();

    private UserApi(Server server) {
        this.store = server.store;
    }

    static void register(Server s) {
        UserApi u = new UserApi(s);
        s.route("GET", "pushes/system/message", USER, u::systemMessages);
        s.route("GET", "users/blacklist", USER, u::blacklist);
        s.route("DELETE", "users/blacklist/{black_ids}", USER, u::unblacklist);
        s.route("POST", "users/{receiver_user_id}/blacklist", USER, u::addToBlacklist);
        s.route("PUT", "users/{owner_id}/remarkname", USER, u::setRemark);
        s.route("GET", "users/{owner_id}/remarkname", USER, u::remark);
        s.route("GET", "users/{id}/bars", CLIENT, u::userBars);
        s.route("PUT", "users/me/password", USER, u::changePassword);
    }

    /** GET pushes/system/message?msg_type=1,3&_include=bar: the operator's system messages, newest first, paged */
    private JsonElement systemMessages(Request r) {
        List<String> types = r.q("msg_type") == null ? null : Arrays.asList(r.q("msg_type").split(","));
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : store.dataArray("system_messages")) {
            JsonObject m = Store.copy(e).getAsJsonObject();
            if (types != null && !types.contains(str(m, "msg_type"))) {
                continue;
            }
            if (str(m, "bar_id") != null && String.valueOf(r.q("_include")).contains("bar")) {
                m.add("bar", store.barView(store.bar(str(m, "bar_id"))));
            }
            list.add(0, m);
        }
        return Store.page(list, r);
    }

    // ---- blacklist

    private JsonObject blackView(JsonObject b, String viewer) {
        JsonObject v = Store.copy(b).getAsJsonObject();
        v.add("receiver_user_info", store.userView(str(b, "receiver_user_id"), viewer));
        return v;
    }

    /** POST users/{id}/blacklist: the current user blacklists that user (and no longer follows them) -> {"data":[BlackUser]} */
    private JsonElement addToBlacklist(Request r) {
        String target = str(store.user(r.param("receiver_user_id")), "id");
        if (target.equals(r.me())) {
            throw ApiException.badRequest("不能拉黑自己");
        }
        JsonObject entry = null;
        for (JsonObject b : blacklist.values()) {
            if (r.me().equals(str(b, "user_id")) && target.equals(str(b, "receiver_user_id"))) {
                entry = b;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("id", store.nextId("blacklist", 1));
            entry.addProperty("user_id", r.me());
            entry.addProperty("receiver_user_id", target);
            blacklist.put(str(entry, "id"), entry);
        }
        entry.addProperty("updated_at", Store.now());
        if (store.follows.containsKey(r.me())) {
            store.follows.get(r.me()).remove(target);
        }
        JsonArray out = new JsonArray();
        out.add(blackView(entry, r.me()));
        return wrap(out);
    }

    /** GET users/blacklist: the current user's blacklist, latest first, with each user -> {"data":[BlackUser]} */
    private JsonElement blacklist(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject b : blacklist.values()) {
            if (r.me().equals(str(b, "user_id"))) {
                list.add(0, blackView(b, r.me()));
            }
        }
        return Store.page(list, r);
    }

    /** DELETE users/blacklist/{ids}: removes the current user's entries with these ids (comma separated) */
    private JsonElement unblacklist(Request r) {
        boolean removed = false;
        for (String id : r.param("black_ids").split(",")) {
            JsonObject b = blacklist.get(id.trim());
            if (b == null || !r.me().equals(str(b, "user_id"))) {
                throw ApiException.notFound(ApiException.NOT_FOUND, "黑名单中没有该用户");
            }
            removed |= blacklist.remove(id.trim()) != null;
        }
        return wrap(Store.result(removed));
    }

    // ---- remark names

    /** PUT users/{id}/remarkname (remark_name, may be empty): the current user's name for a user they follow */
    private JsonElement setRemark(Request r) {
        String target = str(store.user(r.param("owner_id")), "id");
        if (!store.follows.containsKey(r.me()) || !store.follows.get(r.me()).contains(target)) {
            throw new ApiException(403, ApiException.FORBIDDEN, "请先关注对方");
        }
        String name = r.field("remark_name") == null ? "" : r.field("remark_name").trim();
        if (name.length() > 8) {
            throw ApiException.badRequest("备注最多8个字");
        }
        remarks.put(r.me() + ":" + target, name);
        return wrap(Store.result(true));
    }

    /** GET users/{id}/remarkname -> {"data":{"remark_name":..}} ("" when none) */
    private JsonElement remark(Request r) {
        String target = str(store.user(r.param("owner_id")), "id");
        String name = remarks.get(r.me() + ":" + target);
        JsonObject o = new JsonObject();
        o.addProperty("remark_name", name == null ? "" : name);
        return wrap(o);
    }

    // ---- the bars a user came to

    /** GET users/{id}/bars?lat=..&lng=..: the bars whose room the user entered, latest first, with distance -> paged */
    private JsonElement userBars(Request r) {
        final String id = str(store.user(r.param("id")), "id");
        List<JsonObject> bars = new ArrayList<>();
        for (JsonObject bar : store.bars()) {
            Map<String, Long> visits = store.barVisits.get(str(bar, "id"));
            if (visits != null && visits.containsKey(id)) {
                bars.add(bar);
            }
        }
        Collections.sort(bars, (a, b) -> Long.compare(store.barVisits.get(str(b, "id")).get(id),
                store.barVisits.get(str(a, "id")).get(id)));
        double lat = r.qDouble("lat", 0), lng = r.qDouble("lng", 0);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject bar : bars) {
            JsonObject meta = new JsonObject();
            meta.addProperty("distance", lat == 0 && lng == 0 ? -1 : Store.distance(lat, lng, num(bar, "lat"), num(bar, "lng")));
            list.add(wrap(store.barView(bar), meta));
        }
        return Store.page(list, r);
    }

    // ---- password

    /** PUT users/me/password (old_password, new_password): the old one must be right, if any -> {"data":User} */
    private JsonElement changePassword(Request r) {
        String me = r.me();
        String password = r.required("new_password");
        if (password.length() < 6) {
            throw ApiException.badRequest("密码至少6位");
        }
        String old = store.passwords.get(me);
        if (old != null && !old.equals(r.field("old_password"))) {
            throw new ApiException(422, ApiException.WRONG_CREDENTIALS, "原密码错误");
        }
        store.passwords.put(me, password);
        return wrap(store.userView(me, me));
    }
}
