// Stand-in for Yeba's REST server (see stubs/server): what the main screen reads from the operator's data (config,
// latest version, ads, open areas, bars, their wifi names, activities, banners and photos) and the bar visits clients make
// (entering a bar's chatroom), from which a bar's users and user count come.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class BarApi {

    private final Store store;

    private BarApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        BarApi b = new BarApi(s.store);
        s.route("GET", "configs", CLIENT, b::config);
        s.route("GET", "app/upgrades/android", CLIENT, b::version);
        s.route("GET", "advertising/getlist", CLIENT, b::ads);
        s.route("GET", "openregions", CLIENT, b::openRegions);
        s.route("GET", "bars/wifis", CLIENT, b::searchWifis);
        s.route("GET", "bars/activities", CLIENT, b::activities);
        s.route("GET", "bars", CLIENT, b::bars);
        s.route("GET", "bars/{bar_id}/wifis", CLIENT, b::barWifis);
        s.route("GET", "bars/{bar_id}/activities", CLIENT, b::activities);
        s.route("GET", "bars/{bar_id}/users", CLIENT, b::barUsers);
        s.route("GET", "bars/{bar_id}/banners", CLIENT, b::banners);
        s.route("GET", "bars/{bar_id}/photos", CLIENT, b::photos);
        s.route("GET", "bars/{bar_id}/users/{user_id}", USER, b::barUserLevel);
        s.route("GET", "bars/{bar_id}", CLIENT, b::bar);
        s.route("POST", "chatroom/{chatroom_id}/entry", USER, b::enterChatroom);
    }

    private JsonElement config(Request r) {
        return wrap(store.dataObject("config"));
    }

    private JsonElement version(Request r) {
        return wrap(store.dataObject("version"));
    }

    /** GET advertising/getlist?type=1|2&adv_path=1,3: the ads of that type shown at any of those places */
    private JsonElement ads(Request r) {
        int type = r.qInt("type", 0);
        Set<String> paths = new HashSet<>(Arrays.asList(r.q("adv_path") == null ? new String[0] : r.q("adv_path").split(",")));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.dataArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            boolean atPath = false;
            for (JsonElement p : ad.getAsJsonArray("adv_path")) {
                atPath |= paths.contains(p.getAsString());
            }
            if ((int) num(ad, "type") == type && atPath) {
                out.add(ad);
            }
        }
        return wrap(out);
    }

    /** GET openregions?hidden=false: the areas with open bars, as the operator lists them */
    private JsonElement openRegions(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.dataArray("regions")) {
            JsonElement hidden = e.getAsJsonObject().get("hidden");
            if (!"false".equals(r.q("hidden")) || hidden == null || !hidden.getAsBoolean()) {
                out.add(e);
            }
        }
        return wrap(out);
    }

    /**
     * GET bars?status=0&province_id|city_id=..&lat=..&lng=..&page=..: bars as {"data":BarInfo,"meta":{"distance":m}},
     * nearest first when a position is given; _pagination=false lists all.
     */
    private JsonElement bars(Request r) {
        final double lat = r.qDouble("lat", 0), lng = r.qDouble("lng", 0);
        final boolean located = lat != 0 || lng != 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bar : store.bars()) {
            if ((r.q("status") == null || r.qInt("status", 0) == (int) num(bar, "status")) && inArea(bar, r)) {
                found.add(bar);
            }
        }
        final Map<JsonObject, Double> distances = new HashMap<>();
        for (JsonObject bar : found) {
            distances.put(bar, located ? Store.distance(lat, lng, num(bar, "lat"), num(bar, "lng")) : -1.0);
        }
        if (located) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject bar : found) {
            JsonObject meta = new JsonObject();
            meta.addProperty("distance", distances.get(bar));
            list.add(wrap(store.barView(bar), meta));
        }
        return Store.page(list, r);
    }

    private static boolean inArea(JsonObject bar, Request r) {
        return (r.q("province_id") == null || r.qInt("province_id", 0) == (int) num(bar, "province_id"))
                && (r.q("city_id") == null || r.qInt("city_id", 0) == (int) num(bar, "city_id"));
    }

    /** GET bars/{id}: the bar (BarInfo) with what data.json gives for table_menu, chatroom_theme, occupy_share_config */
    private JsonElement bar(Request r) {
        return wrap(store.barView(store.bar(r.param("bar_id"))));
    }

    private JsonObject wifi(JsonObject bar, String name, boolean withBar) {
        JsonObject w = new JsonObject();
        w.addProperty("name", name);
        w.add("bar_id", bar.get("id"));
        if (withBar) {
            w.add("barInfo", store.barView(bar));
        }
        return w;
    }

    /** GET bars/{bar_id}/wifis: the bar's wifi names as [{"data":Wifi}] */
    private JsonElement barWifis(Request r) {
        JsonObject bar = store.bar(r.param("bar_id"));
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement name : bar.getAsJsonArray("wifis")) {
            list.add(wrap(wifi(bar, name.getAsString(), false)));
        }
        return Store.page(list, r);
    }

    /** GET bars/wifis?name=..&_include=bar: the wifis of open bars with exactly that name (quotes of an SSID dropped) */
    private JsonElement searchWifis(Request r) {
        String name = r.q("name");
        if (name == null) {
            throw ApiException.badRequest("name is required");
        }
        name = name.replaceAll("^\"|\"$", "");
        boolean withBar = r.q("_include") != null && r.q("_include").contains("bar");
        JsonArray out = new JsonArray();
        for (JsonObject bar : store.bars()) {
            for (JsonElement w : bar.getAsJsonArray("wifis")) {
                if (num(bar, "status") == 0 && w.getAsString().equals(name)) {
                    out.add(wrap(wifi(bar, name, withBar)));
                }
            }
        }
        return wrap(out);
    }

    /** GET bars/activities and bars/{bar_id}/activities?audit_status=..&province_id|city_id=..: latest first */
    private JsonElement activities(Request r) {
        String barId = r.param("bar_id");
        if (barId != null) {
            store.bar(barId);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.dataArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject bar = store.bar(str(a, "bar_id"));
            if ((barId == null || barId.equals(str(a, "bar_id"))) && inArea(bar, r)
                    && (r.q("audit_status") == null || r.qInt("audit_status", 0) == (int) num(a, "audit_status"))) {
                JsonObject v = Store.copy(a).getAsJsonObject();
                v.add("bar_name", bar.get("name"));
                v.addProperty("activity_info_url", str(store.dataObject("config").getAsJsonObject("bar_info_configs"),
                        "bar_activity_url_android") + "?bar_id=" + str(a, "bar_id") + "&id=" + str(a, "id"));
                found.add(v);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "begin_at").compareTo(str(a, "begin_at"));
            }
        });
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject a : found) {
            list.add(wrap(a));
        }
        return Store.page(list, r);
    }

    /** the operator's pictures of the bar from that data.json list, as [{"data":NewPhoto}] */
    private List<JsonElement> barPictures(String list, Request r) {
        String barId = str(store.bar(r.param("bar_id")), "id");
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : store.dataArray(list)) {
            if (barId.equals(str(e.getAsJsonObject(), "bar_id"))) {
                out.add(wrap(Store.copy(e)));
            }
        }
        return out;
    }

    /** GET bars/{bar_id}/banners: the pictures at the top of the bar's page */
    private JsonElement banners(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : barPictures("bar_banners", r)) {
            out.add(e);
        }
        return wrap(out);
    }

    /** GET bars/{bar_id}/photos?page=..: the bar's album */
    private JsonElement photos(Request r) {
        return Store.page(barPictures("bar_photos", r), r);
    }

    /** POST chatroom/{chatroom_id}/entry: the current user enters the bar whose chatroom it is */
    private JsonElement enterChatroom(Request r) {
        JsonObject bar = null;
        for (JsonObject b : store.bars()) {
            if (r.param("chatroom_id").equals(str(b, "chatroom_id"))) {
                bar = b;
            }
        }
        if (bar == null) {
            throw ApiException.notFound(ApiException.BAR_NOT_FOUND, "聊天室不存在");
        }
        Map<String, Long> visits = store.barVisits.get(str(bar, "id"));
        if (visits == null) {
            visits = new HashMap<>();
            store.barVisits.put(str(bar, "id"), visits);
        }
        visits.put(r.me(), System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.add("bar_id", bar.get("id"));
        o.add("chatroom_id", bar.get("chatroom_id"));
        o.addProperty("user_count", visits.size());
        return wrap(o);
    }

    /** GET bars/{id}/users: the users who entered the bar, latest first, as [{"data":User}] */
    private JsonElement barUsers(Request r) {
        JsonObject bar = store.bar(r.param("bar_id"));
        final Map<String, Long> visits = store.barVisits.containsKey(str(bar, "id"))
                ? store.barVisits.get(str(bar, "id")) : new HashMap<String, Long>();
        List<String> ids = new ArrayList<>(visits.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(visits.get(b), visits.get(a));
            }
        });
        List<JsonElement> list = new ArrayList<>();
        for (String id : ids) {
            list.add(wrap(store.userView(id, r.viewer())));
        }
        return Store.page(list, r);
    }

    /** GET bars/{bar_id}/users/{user_id|me}: the user's standing in the bar (UserLevel); group 3 = the bar's admin */
    private JsonElement barUserLevel(Request r) {
        JsonObject bar = store.bar(r.param("bar_id"));
        String userId = "me".equals(r.param("user_id")) ? r.me() : str(store.user(r.param("user_id")), "id");
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.add("bar_id", bar.get("id"));
        o.addProperty("group_id", store.isBarAdmin(bar, userId) ? 3 : 1);
        o.addProperty("disabled_chat", 0);
        o.addProperty("is_vip", 0);
        o.addProperty("is_free_occupyscreen_user", 0);
        return wrap(o);
    }
}
