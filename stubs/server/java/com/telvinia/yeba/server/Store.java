// Stand-in for Yeba's REST server (see stubs/server): everything it keeps, in memory. What only an operator would
// create (bars, areas, wifi names, config, version, ads, mobile area codes, SMS account, Y-coin packages, duties, job
// statuses, the region tree, the bars' job advertisements) comes from data.json; users, tokens, SMS codes, follows, bar
// visits, night talks, likes, comments, messages, chat room logs, deposit orders, bills, resumes and deliveries come
// from what clients post.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class Token {
        String access;
        String refresh;
        String clientId;
        String userId; // null for a client-credentials token
        long expiresAt;
        long refreshExpiresAt;
    }

    static final class SmsCode {
        String mobile;
        String to;
        String code;
        long sentAt;
    }

    static final class Message {
        String to;
        String typeId;
        JsonObject json;
    }

    final JsonObject data;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    /** "platform:openid" -> user id */
    final Map<String, String> openids = new HashMap<>();
    /** user id -> [{"platform":..,"nickname":..}] */
    final Map<String, JsonArray> openInfo = new HashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    /** mobile (without area code) -> last code sent */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final List<String> smsOutbox = new ArrayList<>();
    /** user id -> ids of the users they follow */
    final Map<String, Set<String>> follows = new HashMap<>();
    /** bar id -> (user id -> time of the last entry into the bar's chatroom) */
    final Map<String, Map<String, Long>> barVisits = new HashMap<>();
    final Map<String, JsonObject> nighttalks = new LinkedHashMap<>();
    /** night-talk id -> ids of the users who like it, in order */
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    /** wallet deposit orders (Ping++ charges) by id; none is ever paid: no payment channel confirms them here */
    final Map<String, JsonObject> deposits = new LinkedHashMap<>();
    /** wallet and Y-coin bills, oldest first, each with its user_id */
    final List<JsonObject> walletBills = new ArrayList<>();
    final List<JsonObject> ybBills = new ArrayList<>();
    /** chatroom id -> the messages sent to the room, in order */
    final Map<String, List<JsonObject>> chatlogs = new HashMap<>();
    /** resume (candidate) id -> resume */
    final Map<String, JsonObject> resumes = new LinkedHashMap<>();
    /** resumes delivered to job advertisements, in order */
    final List<JsonObject> deliveries = new ArrayList<>();
    /** storage key -> the bytes uploaded under it (served at files/{key}) */
    final Map<String, byte[]> files = new HashMap<>();
    /** users' videos by id: the goddess videos of data.json, then those users post */
    final Map<String, JsonObject> videos = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> counters = new HashMap<>();

    Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : dataArray("goddess_videos")) {
            videos.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    // ---- ids, time, copies

    String nextId(String kind, int first) {
        Integer n = counters.get(kind);
        n = n == null ? first : n + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** the time of a formatted date ("yyyy-MM-dd HH:mm:ss"), in ms */
    static long parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static JsonElement copy(JsonElement e) {
        return new JsonParser().parse(e.toString());
    }

    static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    static JsonObject wrap(JsonElement data, JsonElement meta) {
        JsonObject o = wrap(data);
        o.add("meta", meta);
        return o;
    }

    static JsonObject result(boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** great-circle distance in metres */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }

    /**
     * A list answer: {"data":[...],"meta":{"pagination":{...}}} for page/_per_page (default 10), or {"data":[...]}
     * with everything when the query says _pagination=false.
     */
    static JsonObject page(List<? extends JsonElement> items, Request r) {
        JsonArray out = new JsonArray();
        if ("false".equals(r.q("_pagination"))) {
            for (JsonElement e : items) {
                out.add(e);
            }
            return wrap(out);
        }
        int perPage = Math.max(1, r.qInt("_per_page", 10));
        int current = Math.max(1, r.qInt("page", 1));
        int total = items.size();
        for (int i = (current - 1) * perPage; i < Math.min(total, current * perPage); i++) {
            out.add(items.get(i));
        }
        JsonObject p = new JsonObject();
        p.addProperty("total", total);
        p.addProperty("count", out.size());
        p.addProperty("per_page", perPage);
        p.addProperty("current_page", current);
        p.addProperty("total_pages", (total + perPage - 1) / perPage);
        JsonObject meta = new JsonObject();
        meta.add("pagination", p);
        return wrap(out, meta);
    }

    // ---- operator data

    JsonArray dataArray(String name) {
        JsonElement e = data.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    JsonObject dataObject(String name) {
        JsonElement e = data.get(name);
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    List<JsonObject> bars() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : dataArray("bars")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    JsonObject bar(String id) {
        for (JsonObject b : bars()) {
            if (str(b, "id").equals(id)) {
                return b;
            }
        }
        throw ApiException.notFound(ApiException.BAR_NOT_FOUND, "酒吧不存在");
    }

    /** the bar as the app reads it (BarInfo): the operator's record without its internal lists, with user_count */
    JsonObject barView(JsonObject bar) {
        JsonObject v = copy(bar).getAsJsonObject();
        v.remove("wifis");
        v.remove("admins");
        Map<String, Long> visits = barVisits.get(str(bar, "id"));
        v.addProperty("user_count", visits == null ? 0 : visits.size());
        return v;
    }

    boolean isBarAdmin(JsonObject bar, String userId) {
        String mobile = userId == null ? null : str(user(userId), "mobile");
        JsonElement admins = bar.get("admins");
        if (mobile == null || admins == null) {
            return false;
        }
        for (JsonElement a : admins.getAsJsonArray()) {
            if (a.getAsString().equals(mobile)) {
                return true;
            }
        }
        return false;
    }

    // ---- users

    JsonObject user(String id) {
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) {
            throw ApiException.notFound(ApiException.USER_NOT_FOUND, "用户不存在");
        }
        return u;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject newUser(String mobile, String nickname, int gender) {
        return newUser(nextId("user", 10001), mobile, nickname, gender);
    }

    /** a user with an id the operator gave (the bars' HR staff in data.json) */
    JsonObject newUser(String id, String mobile, String nickname, int gender) {
        String now = now();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("nickname", nickname);
        u.addProperty("avatar", "");
        u.addProperty("gender", gender);
        if (mobile != null) {
            u.addProperty("mobile", mobile);
        }
        u.addProperty("signature", "");
        u.addProperty("emotion", 0);
        u.addProperty("lat", 0);
        u.addProperty("lng", 0);
        u.addProperty("candidate_id", 0);
        u.addProperty("photo_count", 0);
        u.addProperty("video_count", 0);
        u.addProperty("wallet_balance", 0);
        u.addProperty("yb_count", 0);
        u.addProperty("created_at", now);
        u.addProperty("last_actively_at", now);
        users.put(id, u);
        return u;
    }

    /** the user as the app reads it (User); another viewer does not see mobile, IM password, push id and balances */
    JsonObject userView(String id, String viewerId) {
        JsonObject v = copy(user(id)).getAsJsonObject();
        int followers = 0;
        for (Set<String> s : follows.values()) {
            followers += s.contains(id) ? 1 : 0;
        }
        v.addProperty("follower_count", followers);
        JsonArray tags = new JsonArray();
        JsonArray admin = new JsonArray();
        for (JsonObject bar : bars()) {
            Map<String, Long> visits = barVisits.get(str(bar, "id"));
            if (visits != null && visits.containsKey(id)) {
                tags.add(bar.get("name"));
            }
            if (isBarAdmin(bar, id)) {
                JsonObject a = new JsonObject();
                a.addProperty("bar_id", Integer.parseInt(str(bar, "id")));
                a.add("name", bar.get("name"));
                admin.add(a);
            }
        }
        v.add("bar_tags", tags);
        v.add("admin_info", admin);
        v.add("open_info", openInfo.containsKey(id) ? copy(openInfo.get(id)) : new JsonArray());
        JsonObject last = null;
        for (JsonObject n : nighttalks.values()) {
            if (id.equals(str(n, "user_id")) && num(n, "anonymous") == 0) {
                last = n;
            }
        }
        if (last != null) {
            JsonObject info = new JsonObject();
            info.add("content", last.get("content"));
            info.add("images", last.get("images"));
            info.addProperty("images_count", last.getAsJsonArray("images").size());
            info.add("created_at", last.get("created_at"));
            v.add("last_nighttalk_info", info);
        }
        if (!id.equals(viewerId)) {
            v.remove("mobile");
            v.remove("im_password");
            v.remove("registration_id");
            v.remove("wallet_balance");
            v.remove("yb_count");
        }
        return v;
    }

    // ---- tokens

    Token issue(String clientId, String userId) {
        JsonObject oauth = dataObject("oauth");
        long now = System.currentTimeMillis();
        Token t = new Token();
        t.access = randomHex(20);
        t.clientId = clientId;
        t.userId = userId;
        t.expiresAt = now + 1000L * oauth.get("access_token_ttl_seconds").getAsLong();
        if (userId != null) { // client-credentials tokens come without a refresh token (the app then asks a new one)
            t.refresh = randomHex(20);
            t.refreshExpiresAt = now + 1000L * oauth.get("refresh_token_ttl_seconds").getAsLong();
            refreshTokens.put(t.refresh, t);
        }
        accessTokens.put(t.access, t);
        return t;
    }

    /** the token of an "Authorization: Bearer ..." header; missing, unknown or expired answers 401 code 1002 */
    Token check(String authorization) {
        String prefix = "Bearer ";
        Token t = null;
        if (authorization != null && authorization.regionMatches(true, 0, prefix, 0, prefix.length())) {
            t = accessTokens.get(authorization.substring(prefix.length()).trim());
        }
        if (t == null || t.expiresAt <= System.currentTimeMillis()) {
            throw new ApiException(401, ApiException.TOKEN_INVALID, t == null ? "token无效" : "token已过期");
        }
        if (t.userId != null && !users.containsKey(t.userId)) {
            throw new ApiException(401, ApiException.TOKEN_INVALID, "token无效");
        }
        return t;
    }

    void revoke(Token t) {
        accessTokens.remove(t.access);
        if (t.refresh != null) {
            refreshTokens.remove(t.refresh);
        }
    }

    void revokeUser(String userId) {
        for (Token t : new ArrayList<>(accessTokens.values())) {
            if (userId.equals(t.userId)) {
                revoke(t);
            }
        }
    }

    // ---- SMS codes

    /** a mobile number from an SMS recipient: the longest known area code ("0086"...) in front is dropped */
    String mobileOf(String to) {
        String best = "";
        for (JsonElement e : dataArray("mobileareas")) {
            String code = str(e.getAsJsonObject(), "area_code");
            if (to.startsWith(code) && code.length() > best.length()) {
                best = code;
            }
        }
        return to.substring(best.length());
    }

    /**
     * Checks that a code was sent to the mobile and is still valid (and, when the client gives one, that it is the
     * code sent), then uses it up.
     */
    void useSmsCode(String mobile, String code) {
        SmsCode sent = smsCodes.get(mobile);
        long ttl = 1000L * dataObject("sms").get("code_ttl_seconds").getAsLong();
        if (sent == null || sent.sentAt + ttl < System.currentTimeMillis()) {
            throw new ApiException(422, ApiException.SMS_NOT_SENT, "请先获取短信验证码");
        }
        if (code != null && !code.equals(sent.code)) {
            throw new ApiException(422, ApiException.SMS_WRONG, "验证码错误");
        }
        smsCodes.remove(mobile);
    }
}
