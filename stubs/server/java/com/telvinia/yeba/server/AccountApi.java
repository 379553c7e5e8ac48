// Stand-in for Yeba's REST server (see stubs/server): accounts. OAuth tokens (client credentials, password, openid,
// refresh), the UCPaaS templateSMS endpoint that "sends" verification codes, registration, password reset, the current
// user and its update, users by id, follows and users nearby.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.NONE;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class AccountApi {

    private final Server server;
    private final Store store;

    private AccountApi(Server server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(Server s) {
        AccountApi a = new AccountApi(s);
        s.route("POST", "token", NONE, a::token);
        s.route("POST", "{version}/Accounts/{account_sid}/{function}/{operation}", NONE, a::templateSms);
        s.route("GET", "mobileareas", CLIENT, a::mobileAreas);
        s.route("GET", "mobiles/{mobile}/registered", CLIENT, a::mobileRegistered);
        s.route("POST", "users", CLIENT, a::registerUser);
        s.route("PUT", "users/{mobile}/password/by_mobile", CLIENT, a::resetPassword);
        s.route("GET", "users/me", USER, a::me);
        s.route("PUT", "users/me", USER, a::updateMe);
        s.route("PUT", "users/me/mobile", USER, a::updateMobile);
        s.route("PUT", "users/me/avatar", USER, a::updateAvatar);
        s.route("GET", "storages/qiniu/upload_token", USER, a::qiniuUploadToken);
        s.route("POST", "im/accounts", USER, a::imAccount);
        s.route("GET", "users/me/follows/users", USER, a::follows);
        s.route("POST", "users/me/follows/users/{target_id}", USER, a::follow);
        s.route("DELETE", "users/me/follows/users/{target_id}", USER, a::unfollow);
        s.route("GET", "users/{target_id}/followed", USER, a::followed);
        s.route("GET", "users/near/{lat},{lng}", CLIENT, a::nearby);
        s.route("GET", "users/{id}", CLIENT, a::userById);
    }

    // ---- OAuth

    /** POST token (form): grant_type client_credentials | password | openid | refresh_token -> {"data":AccessToken} */
    private JsonElement token(Request r) {
        String clientId = r.required("client_id");
        JsonObject client = null;
        for (JsonElement e : store.dataObject("oauth").getAsJsonArray("clients")) {
            if (clientId.equals(str(e.getAsJsonObject(), "client_id"))) {
                client = e.getAsJsonObject();
            }
        }
        if (client == null || !str(client, "client_secret").equals(r.field("client_secret"))) {
            throw new ApiException(401, ApiException.INVALID_CLIENT, "客户端认证失败");
        }
        String scope = r.field("scope");
        if (scope != null && !scope.equals(str(client, "scope"))) {
            throw new ApiException(400, ApiException.INVALID_CLIENT, "scope无效");
        }
        String grant = r.required("grant_type");
        Store.Token t;
        if ("client_credentials".equals(grant)) {
            t = store.issue(clientId, null);
        } else if ("password".equals(grant)) {
            String username = r.required("username");
            JsonObject u = store.users.containsKey(username) ? store.users.get(username) : store.userByMobile(username);
            if (u == null || !r.required("password").equals(store.passwords.get(str(u, "id")))) {
                throw new ApiException(401, ApiException.WRONG_CREDENTIALS, "用户名或密码错误");
            }
            t = loggedIn(clientId, u);
        } else if ("openid".equals(grant)) {
            String userId = store.openids.get(platform(r) + ":" + r.required("openid"));
            if (userId == null) {
                throw new ApiException(401, ApiException.OPENID_UNKNOWN, "该账号未注册");
            }
            t = loggedIn(clientId, store.user(userId));
        } else if ("refresh_token".equals(grant)) {
            Store.Token old = store.refreshTokens.get(r.required("refresh_token"));
            if (old == null || old.refreshExpiresAt <= System.currentTimeMillis() || !clientId.equals(old.clientId)) {
                throw new ApiException(401, ApiException.REFRESH_INVALID, "refresh_token无效");
            }
            store.revoke(old);
            t = store.issue(clientId, old.userId);
        } else {
            throw new ApiException(400, ApiException.BAD_REQUEST, "不支持的grant_type: " + grant);
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.access);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", (t.expiresAt - System.currentTimeMillis()) / 1000);
        if (t.refresh != null) {
            o.addProperty("refresh_token", t.refresh);
        }
        o.addProperty("scope", str(client, "scope"));
        return wrap(o);
    }

    private Store.Token loggedIn(String clientId, JsonObject u) {
        u.addProperty("last_login_at", Store.now());
        return store.issue(clientId, str(u, "id"));
    }

    private static int platform(Request r) {
        return (int) r.number("platform", 1);
    }

    // ---- SMS (UCPaaS templateSMS: POST {version}/Accounts/{sid}/Messages/templateSMS?sig=..)

    /**
     * Checks the account (Authorization = base64("sid:time"), sig = MD5(sid + token + time) upper case), the app id and
     * the template, then "sends" the text and remembers the code (the template's first parameter) for the mobile.
     * Answers {"resp":{"respCode":"000000",...}}; a refused request answers HTTP 200 with another respCode as UCPaaS does.
     */
    private JsonElement templateSms(Request r) {
        if (!"Messages".equals(r.param("function")) || !"templateSMS".equals(r.param("operation"))) {
            throw ApiException.notFound(404, "Not Found");
        }
        JsonObject sms = store.dataObject("sms");
        String sid = r.param("account_sid");
        String auth = r.headers.getFirst("Authorization");
        String decoded;
        try {
            decoded = auth == null ? "" : new String(Base64.getDecoder().decode(auth.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            decoded = "";
        }
        String time = decoded.startsWith(sid + ":") ? decoded.substring(sid.length() + 1) : null;
        if (!sid.equals(str(sms, "account_sid")) || time == null
                || !md5(sid + str(sms, "auth_token") + time).equalsIgnoreCase(String.valueOf(r.q("sig")))) {
            return smsResp("100001", null);
        }
        JsonElement t = r.body.get("templateSMS");
        JsonObject body = t != null && t.isJsonObject() ? t.getAsJsonObject() : new JsonObject();
        if (!str(sms, "app_id").equals(str(body, "appId"))) {
            return smsResp("100002", null);
        }
        JsonObject templates = sms.getAsJsonObject("templates");
        String templateId = str(body, "templateId");
        if (templateId == null || !templates.has(templateId)) {
            return smsResp("100003", null);
        }
        String to = str(body, "to");
        String[] params = str(body, "param") == null ? new String[0] : str(body, "param").split(",");
        if (to == null || !to.matches("\\d{5,20}") || params.length == 0 || !params[0].matches("\\d{4,8}")) {
            return smsResp("100004", null);
        }
        String text = templates.get(templateId).getAsString();
        for (int i = 0; i < params.length; i++) {
            text = text.replace("{" + (i + 1) + "}", params[i]);
        }
        Store.SmsCode code = new Store.SmsCode();
        code.to = to;
        code.mobile = store.mobileOf(to);
        code.code = params[0];
        code.sentAt = System.currentTimeMillis();
        store.smsCodes.put(code.mobile, code);
        // UCPaaS delivers the text to the phone. Here the text is only appended to smsOutbox, and
        // it is printed when the server is verbose.
        store.smsOutbox.add(to + ": " + text);
        if (server.verbose) {
            System.out.println("SMS to " + to + ": " + text);
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("createDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(code.sentAt));
        sent.addProperty("smsId", store.randomHex(16));
        return smsResp("000000", sent);
    }

    private static JsonObject smsResp(String respCode, JsonObject templateSms) {
        JsonObject resp = new JsonObject();
        resp.addProperty("respCode", respCode);
        if (templateSms != null) {
            resp.add("templateSMS", templateSms);
        }
        JsonObject o = new JsonObject();
        o.add("resp", resp);
        return o;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- registration, password reset

    private JsonElement mobileAreas(Request r) {
        return wrap(store.dataArray("mobileareas"));
    }

    private JsonElement mobileRegistered(Request r) {
        return wrap(Store.result(store.userByMobile(r.param("mobile")) != null));
    }

    private static String mobile(String value) {
        if (value == null || !value.trim().matches("\\d{5,15}")) {
            throw ApiException.badRequest("手机号格式错误");
        }
        return value.trim();
    }

    private static String password(Request r, String name) {
        String p = r.required(name);
        if (p.length() < 6) {
            throw ApiException.badRequest("密码至少6位");
        }
        return p;
    }

    /**
     * POST users (form): registered_method=mobile with mobile and password (an SMS code must have been sent to the
     * mobile; a "code" field, when given, must be that code), or registered_method=openid with openid, platform,
     * nickname, gender. -> {"data":User}
     */
    private JsonElement registerUser(Request r) {
        String method = r.field("registered_method") == null ? "mobile" : r.field("registered_method");
        JsonObject u;
        if ("mobile".equals(method)) {
            String mobile = mobile(r.field("mobile"));
            String password = password(r, "password");
            if (store.userByMobile(mobile) != null) {
                throw new ApiException(422, ApiException.MOBILE_TAKEN, "该手机号已注册");
            }
            store.useSmsCode(mobile, r.field("code"));
            u = store.newUser(mobile, mobile.length() >= 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile, 0);
            store.passwords.put(str(u, "id"), password);
        } else if ("openid".equals(method)) {
            String key = platform(r) + ":" + r.required("openid");
            if (store.openids.containsKey(key)) {
                throw new ApiException(422, ApiException.MOBILE_TAKEN, "该账号已注册");
            }
            int gender = (int) r.number("gender", 0);
            u = store.newUser(null, r.required("nickname"), gender == 1 || gender == 2 ? gender : 0);
            store.openids.put(key, str(u, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("platform", platform(r));
            info.addProperty("nickname", r.required("nickname"));
            JsonArray list = new JsonArray();
            list.add(info);
            store.openInfo.put(str(u, "id"), list);
        } else {
            throw ApiException.badRequest("registered_method无效");
        }
        return wrap(store.userView(str(u, "id"), str(u, "id")));
    }

    /**
     * PUT users/{mobile}/password/by_mobile (new_password): after an SMS code to that mobile (a "code" field, when
     * given, must be it); logs the user out everywhere. -> {"data":User} as others see it (the app logs in by its id)
     */
    private JsonElement resetPassword(Request r) {
        String mobile = mobile(r.param("mobile"));
        String password = password(r, "new_password");
        JsonObject u = store.userByMobile(mobile);
        if (u == null) {
            throw ApiException.notFound(ApiException.MOBILE_UNKNOWN, "该手机号未注册");
        }
        store.useSmsCode(mobile, r.field("code"));
        String id = str(u, "id");
        store.passwords.put(id, password);
        store.revokeUser(id);
        return wrap(store.userView(id, null));
    }

    // ---- the current user

    private JsonElement me(Request r) {
        return wrap(store.userView(r.me(), r.me()));
    }

    private static final String[] TEXT_FIELDS = {"nickname", "avatar", "birthday", "signature", "interests",
            "introduction", "city", "address", "registration_id"};

    /** PUT users/me (form): any of the profile fields; a new mobile needs an SMS code sent to it. -> {"data":User} */
    private JsonElement updateMe(Request r) {
        String me = r.me();
        JsonObject u = store.user(me);
        boolean any = false;
        if (r.has("nickname") && (r.field("nickname").trim().isEmpty() || r.field("nickname").trim().length() > 20)) {
            throw ApiException.badRequest("昵称应为1到20个字");
        }
        if (r.has("gender") && !r.field("gender").matches("[012]")) {
            throw ApiException.badRequest("gender无效");
        }
        if (r.has("birthday") && !r.field("birthday").isEmpty()) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                f.setLenient(false);
                f.parse(r.field("birthday"));
            } catch (ParseException e) {
                throw ApiException.badRequest("birthday应为yyyy-MM-dd");
            }
        }
        for (String name : new String[]{"emotion", "lat", "lng"}) {
            r.number(name, 0); // validates
        }
        if (r.has("mobile")) {
            changeMobile(r, u);
            any = true;
        }
        for (String name : TEXT_FIELDS) {
            if (r.has(name)) {
                u.addProperty(name, "nickname".equals(name) ? r.field(name).trim() : r.field(name));
                any = true;
            }
        }
        for (String name : new String[]{"gender", "emotion"}) {
            if (r.has(name)) {
                u.addProperty(name, (int) r.number(name, 0));
                any = true;
            }
        }
        for (String name : new String[]{"lat", "lng"}) {
            if (r.has(name)) {
                u.addProperty(name, r.number(name, 0));
                any = true;
            }
        }
        if (!any) {
            throw ApiException.badRequest("没有要修改的资料");
        }
        return wrap(store.userView(me, me));
    }

    private void changeMobile(Request r, JsonObject u) {
        String mobile = mobile(r.field("mobile"));
        JsonObject owner = store.userByMobile(mobile);
        if (owner != null && owner != u) {
            throw new ApiException(422, ApiException.MOBILE_TAKEN, "该手机号已注册");
        }
        store.useSmsCode(mobile, r.field("code"));
        u.addProperty("mobile", mobile);
    }

    /** PUT users/me/mobile (mobile): the new mobile must have been sent an SMS code */
    private JsonElement updateMobile(Request r) {
        changeMobile(r, store.user(r.me()));
        return wrap(store.userView(r.me(), r.me()));
    }

    /** PUT users/me/avatar (avatar: a storage key or URL); a key gets the storage domain of data.json in front */
    private JsonElement updateAvatar(Request r) {
        String avatar = r.required("avatar");
        if (!avatar.startsWith("http://") && !avatar.startsWith("https://")) {
            avatar = str(store.dataObject("qiniu"), "domain") + avatar;
        }
        store.user(r.me()).addProperty("avatar", avatar);
        return wrap(store.userView(r.me(), r.me()));
    }

    private JsonElement qiniuUploadToken(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("upload_token", MediaApi.uploadToken(store));
        return wrap(o);
    }

    /** POST im/accounts (user_id): the IM account of the current user, its password made once and kept on the user */
    private JsonElement imAccount(Request r) {
        String me = r.me();
        if (!me.equals(r.required("user_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "只能创建自己的IM账号");
        }
        JsonObject u = store.user(me);
        if (str(u, "im_password") == null) {
            u.addProperty("im_password", store.randomHex(8));
        }
        JsonObject o = new JsonObject();
        o.addProperty("im_username", me);
        o.addProperty("im_password", str(u, "im_password"));
        return wrap(o);
    }

    // ---- other users

    private JsonElement userById(Request r) {
        String id = "me".equals(r.param("id")) ? r.me() : r.param("id");
        return wrap(store.userView(id, r.viewer()));
    }

    private Set<String> followsOf(String userId) {
        Set<String> set = store.follows.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            store.follows.put(userId, set);
        }
        return set;
    }

    /** GET users/me/follows/users: [{"data":User,"meta":{"remark_name":..}}], latest follow first */
    private JsonElement follows(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (String id : followsOf(r.me())) {
            if (store.users.containsKey(id)) {
                JsonObject remark = new JsonObject();
                remark.addProperty("remark_name", "");
                list.add(0, wrap(store.userView(id, r.me()), remark));
            }
        }
        return Store.page(list, r);
    }

    private JsonElement follow(Request r) {
        String target = str(store.user(r.param("target_id")), "id");
        if (target.equals(r.me())) {
            throw ApiException.badRequest("不能关注自己");
        }
        followsOf(r.me()).add(target);
        return wrap(Store.result(true));
    }

    private JsonElement unfollow(Request r) {
        return wrap(Store.result(followsOf(r.me()).remove(r.param("target_id"))));
    }

    private JsonElement followed(Request r) {
        return wrap(Store.result(followsOf(r.me()).contains(r.param("target_id"))));
    }

    /**
     * GET users/near/{lat},{lng}?gender=1|2&hour=N: users with a known position (not the caller), nearest first,
     * each as {"data":User,"meta":{"distance":metres}}; hour > 0 keeps those active in the last N hours.
     */
    private JsonElement nearby(Request r) {
        final double lat, lng;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lng = Double.parseDouble(r.param("lng"));
        } catch (NumberFormatException e) {
            throw ApiException.badRequest("位置无效");
        }
        String gender = r.q("gender");
        int hours = r.qInt("hour", 0);
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : store.users.entrySet()) {
            JsonObject u = e.getValue();
            if (e.getKey().equals(r.viewer()) || (Store.num(u, "lat") == 0 && Store.num(u, "lng") == 0)) {
                continue;
            }
            if (("1".equals(gender) || "2".equals(gender)) && !gender.equals(str(u, "gender"))) {
                continue;
            }
            if (hours > 0 && activeAgo(u) > hours * 3600000L) {
                continue;
            }
            found.add(u);
        }
        final Map<JsonObject, Double> distances = new java.util.HashMap<>();
        for (JsonObject u : found) {
            distances.put(u, Store.distance(lat, lng, Store.num(u, "lat"), Store.num(u, "lng")));
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distances.get(a), distances.get(b));
            }
        });
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject u : found) {
            JsonObject meta = new JsonObject();
            meta.addProperty("distance", distances.get(u));
            list.add(wrap(store.userView(str(u, "id"), r.viewer()), meta));
        }
        return Store.page(list, r);
    }

    private static long activeAgo(JsonObject u) {
        try {
            String at = str(u, "last_actively_at");
            return System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(at).getTime();
        } catch (ParseException | NullPointerException e) {
            return Long.MAX_VALUE;
        }
    }
}
