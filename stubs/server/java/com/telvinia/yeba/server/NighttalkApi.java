// Stand-in for Yeba's REST server (see stubs/server): night talks (yehua). Posting, the feeds (all, followed users',
// a user's), detail, likes, comments and the comment/like messages their authors receive.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class NighttalkApi {

    static final String MESSAGE_COMMENT = "10401";
    static final String MESSAGE_LIKE = "10402";

    private final Store store;

    private NighttalkApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        NighttalkApi n = new NighttalkApi(s.store);
        s.route("POST", "nighttalks", USER, n::create);
        s.route("GET", "nighttalks", CLIENT, n::feed);
        s.route("GET", "users/me/follows/users/nighttalks", USER, n::followedFeed);
        s.route("GET", "users/{user_id}/nighttalks", CLIENT, n::userFeed);
        s.route("GET", "nighttalks/{id}", CLIENT, n::detail);
        s.route("DELETE", "users/me/nighttalks/{id}", USER, n::delete);
        s.route("POST", "nighttalks/{id}/likes", USER, n::like);
        s.route("DELETE", "nighttalks/{id}/likes/by_user/me", USER, n::unlike);
        s.route("GET", "nighttalks/{id}/likes/users", CLIENT, n::likeUsers);
        s.route("POST", "nighttalks/{id}/comments", USER, n::comment);
        s.route("GET", "nighttalks/{id}/comments", CLIENT, n::comments);
        s.route("DELETE", "nighttalks/{id}/comments/{comment_id}/by_user/me", USER, n::deleteComment);
        s.route("GET", "users/me/messages", USER, n::messages);
        s.route("DELETE", "users/me/messages", USER, n::deleteMessages);
    }

    private JsonObject nighttalk(String id) {
        JsonObject n = store.nighttalks.get(id);
        if (n == null) {
            throw ApiException.notFound(ApiException.NIGHTTALK_NOT_FOUND, "该夜话已被删除");
        }
        return n;
    }

    private Set<String> likesOf(String id) {
        Set<String> set = store.likes.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            store.likes.put(id, set);
        }
        return set;
    }

    /** {"data":Yehua,"meta":{"result":liked by the viewer}} */
    private JsonObject view(JsonObject n, String viewer) {
        String id = str(n, "id");
        JsonObject v = Store.copy(n).getAsJsonObject();
        v.add("user", store.userView(str(n, "user_id"), viewer));
        v.addProperty("like_count", likesOf(id).size());
        int comments = 0;
        for (JsonObject c : store.comments.values()) {
            comments += id.equals(str(c, "nighttalk_id")) ? 1 : 0;
        }
        v.addProperty("comment_count", comments);
        return wrap(v, Store.result(viewer != null && likesOf(id).contains(viewer)));
    }

    /**
     * POST nighttalks (JSON): content, anonymous 0|1, images [storage keys or urls], video, address, lat, lng, bar_id.
     * -> {"data":Yehua,"meta":{"result":false}}
     */
    private JsonElement create(Request r) {
        String content = r.field("content") == null ? "" : r.field("content").trim();
        JsonArray images = new JsonArray();
        JsonElement given = r.body.get("images");
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                images.add(MediaApi.url(store, e.getAsString()));
            }
        }
        String video = r.field("video");
        if (content.isEmpty() && images.size() == 0 && (video == null || video.isEmpty())) {
            throw ApiException.badRequest("夜话内容不能为空");
        }
        String barId = r.field("bar_id");
        if (barId != null) {
            store.bar(barId);
        }
        String id = store.nextId("nighttalk", 1);
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("user_id", r.me());
        n.addProperty("content", content);
        n.add("images", images);
        n.addProperty("video", video == null ? "" : video);
        n.addProperty("anonymous", (int) r.number("anonymous", 0) == 1 ? 1 : 0);
        n.addProperty("address", r.field("address") == null ? "" : r.field("address"));
        if (barId != null) {
            n.addProperty("bar_id", barId);
        }
        n.addProperty("lat", r.number("lat", 0));
        n.addProperty("lng", r.number("lng", 0));
        n.addProperty("created_at", Store.now());
        n.addProperty("nighttalk_share_url", str(store.dataObject("share"), "nighttalk_url").replace("{id}", id));
        store.nighttalks.put(id, n);
        return view(n, r.me());
    }

    /** newest first, or nearest first (those with a place) when lat/lng are given; each as view() */
    private JsonElement list(List<JsonObject> talks, Request r) {
        final double lat = r.qDouble("lat", 0), lng = r.qDouble("lng", 0);
        List<JsonObject> sorted = new ArrayList<>(talks);
        Collections.reverse(sorted);
        if (lat != 0 || lng != 0) {
            Collections.sort(sorted, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(far(a), far(b));
                }

                double far(JsonObject n) {
                    return num(n, "lat") == 0 && num(n, "lng") == 0 ? Double.MAX_VALUE
                            : Store.distance(lat, lng, num(n, "lat"), num(n, "lng"));
                }
            });
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject n : sorted) {
            out.add(view(n, r.viewer()));
        }
        return Store.page(out, r);
    }

    /** GET nighttalks?page=..&gender=1|2&lat=..&lng=.. */
    private JsonElement feed(Request r) {
        String gender = r.q("gender");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : store.nighttalks.values()) {
            if (gender == null || gender.equals(str(store.user(str(n, "user_id")), "gender"))) {
                found.add(n);
            }
        }
        return list(found, r);
    }

    /** GET users/me/follows/users/nighttalks: the night talks of the users the caller follows (not anonymous ones) */
    private JsonElement followedFeed(Request r) {
        Set<String> followed = store.follows.containsKey(r.me()) ? store.follows.get(r.me()) : new LinkedHashSet<String>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : store.nighttalks.values()) {
            if (followed.contains(str(n, "user_id")) && num(n, "anonymous") == 0) {
                found.add(n);
            }
        }
        return list(found, r);
    }

    /** GET users/{user_id}/nighttalks?anonymous=0: a user's night talks; anonymous ones only for the user themself */
    private JsonElement userFeed(Request r) {
        String userId = "me".equals(r.param("user_id")) ? r.me() : str(store.user(r.param("user_id")), "id");
        boolean withAnonymous = userId.equals(r.viewer()) && !"0".equals(r.q("anonymous"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : store.nighttalks.values()) {
            if (userId.equals(str(n, "user_id")) && (withAnonymous || num(n, "anonymous") == 0)) {
                found.add(n);
            }
        }
        return list(found, r);
    }

    private JsonElement detail(Request r) {
        return view(nighttalk(r.param("id")), r.viewer());
    }

    /** DELETE users/me/nighttalks/{id}: the author deletes it, with its likes, comments and messages */
    private JsonElement delete(Request r) {
        JsonObject n = nighttalk(r.param("id"));
        if (!r.me().equals(str(n, "user_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "只能删除自己的夜话");
        }
        String id = str(n, "id");
        store.nighttalks.remove(id);
        store.likes.remove(id);
        store.comments.values().removeIf(c -> id.equals(str(c, "nighttalk_id")));
        store.messages.removeIf(m -> id.equals(str(m.json, "nighttalk_id")));
        return wrap(Store.result(true));
    }

    private JsonElement like(Request r) {
        JsonObject n = nighttalk(r.param("id"));
        if (!likesOf(str(n, "id")).add(r.me())) {
            throw new ApiException(422, ApiException.ALREADY_LIKED, "已经赞过了");
        }
        message(str(n, "user_id"), MESSAGE_LIKE, n, null, r.me());
        return wrap(Store.result(true));
    }

    private JsonElement unlike(Request r) {
        final JsonObject n = nighttalk(r.param("id"));
        final String me = r.me();
        if (!likesOf(str(n, "id")).remove(me)) {
            throw new ApiException(422, ApiException.NOT_LIKED, "还没有赞过");
        }
        store.messages.removeIf(m -> MESSAGE_LIKE.equals(m.typeId) && str(n, "id").equals(str(m.json, "nighttalk_id"))
                && me.equals(str(m.json, "from_user_id")));
        return wrap(Store.result(true));
    }

    /** GET nighttalks/{id}/likes/users: [{"data":User}], latest like first */
    private JsonElement likeUsers(Request r) {
        List<String> ids = new ArrayList<>(likesOf(str(nighttalk(r.param("id")), "id")));
        Collections.reverse(ids);
        JsonArray out = new JsonArray();
        for (String id : ids) {
            out.add(wrap(store.userView(id, r.viewer())));
        }
        return wrap(out);
    }

    private JsonObject commentView(JsonObject c, String viewer) {
        JsonObject v = Store.copy(c).getAsJsonObject();
        v.add("user", store.userView(str(c, "user_id"), viewer));
        return v;
    }

    /**
     * POST nighttalks/{id}/comments (form): content, comment_id (the comment answered, optional).
     * The author of the night talk (and of the answered comment) gets a comment message. -> {"data":YehuaComment}
     */
    private JsonElement comment(Request r) {
        JsonObject n = nighttalk(r.param("id"));
        String content = r.required("content");
        JsonObject answered = null;
        if (r.field("comment_id") != null && !r.field("comment_id").isEmpty()) {
            answered = store.comments.get(r.field("comment_id"));
            if (answered == null || !str(n, "id").equals(str(answered, "nighttalk_id"))) {
                throw ApiException.notFound(ApiException.COMMENT_NOT_FOUND, "评论不存在");
            }
        }
        String id = store.nextId("comment", 1);
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.add("nighttalk_id", n.get("id"));
        c.addProperty("user_id", r.me());
        c.addProperty("content", content);
        if (answered != null) {
            c.add("comment_id", answered.get("id"));
            c.add("reply_user_id", answered.get("user_id"));
        }
        c.addProperty("created_at", Store.now());
        store.comments.put(id, c);
        message(str(n, "user_id"), MESSAGE_COMMENT, n, c, r.me());
        if (answered != null && !str(answered, "user_id").equals(str(n, "user_id"))) {
            message(str(answered, "user_id"), MESSAGE_COMMENT, n, c, r.me());
        }
        return wrap(commentView(c, r.me()));
    }

    /** GET nighttalks/{id}/comments: [{"data":YehuaComment with user}], newest first */
    private JsonElement comments(Request r) {
        String id = str(nighttalk(r.param("id")), "id");
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject c : store.comments.values()) {
            if (id.equals(str(c, "nighttalk_id"))) {
                list.add(0, wrap(commentView(c, r.viewer())));
            }
        }
        return Store.page(list, r);
    }

    /** DELETE nighttalks/{id}/comments/{comment_id}/by_user/me: by the comment's author or the night talk's */
    private JsonElement deleteComment(Request r) {
        JsonObject n = nighttalk(r.param("id"));
        final JsonObject c = store.comments.get(r.param("comment_id"));
        if (c == null || !str(n, "id").equals(str(c, "nighttalk_id"))) {
            throw ApiException.notFound(ApiException.COMMENT_NOT_FOUND, "评论不存在");
        }
        if (!r.me().equals(str(c, "user_id")) && !r.me().equals(str(n, "user_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "只能删除自己的评论");
        }
        store.comments.remove(str(c, "id"));
        store.messages.removeIf(m -> str(c, "id").equals(str(m.json, "comment_id")));
        return wrap(Store.result(true));
    }

    /** a comment or like message to the author (none to oneself) */
    private void message(String to, String typeId, JsonObject n, JsonObject comment, String from) {
        if (to.equals(from)) {
            return;
        }
        Store.Message m = new Store.Message();
        m.to = to;
        m.typeId = typeId;
        m.json = new JsonObject();
        m.json.addProperty("id", store.nextId("message", 1));
        m.json.addProperty("type_id", typeId);
        m.json.add("nighttalk_id", n.get("id"));
        m.json.addProperty("from_user_id", from);
        if (comment != null) {
            m.json.add("comment_id", comment.get("id"));
        }
        m.json.addProperty("created_at", Store.now());
        store.messages.add(m);
    }

    /**
     * GET users/me/messages?type_id=10401|10402: the caller's messages, newest first, as YehuaMessage: content (of the
     * comment, or of the night talk for a like) and image of the night talk, extension.entity = the comment (for a like: the liker as a comment without text).
     */
    private JsonElement messages(Request r) {
        String me = r.me(), type = r.q("type_id");
        List<JsonElement> list = new ArrayList<>();
        for (Store.Message m : store.messages) {
            if (!me.equals(m.to) || (type != null && !type.equals(m.typeId))) {
                continue;
            }
            JsonObject n = store.nighttalks.get(str(m.json, "nighttalk_id"));
            JsonObject entity;
            if (str(m.json, "comment_id") != null) {
                entity = commentView(store.comments.get(str(m.json, "comment_id")), me);
            } else {
                entity = new JsonObject();
                entity.add("nighttalk_id", n.get("id"));
                entity.add("user_id", m.json.get("from_user_id"));
                entity.addProperty("content", "");
                entity.add("created_at", m.json.get("created_at"));
                entity.add("user", store.userView(str(m.json, "from_user_id"), me));
            }
            JsonObject v = Store.copy(m.json).getAsJsonObject();
            v.add("content", str(m.json, "comment_id") != null ? entity.get("content") : n.get("content"));
            JsonArray images = n.getAsJsonArray("images");
            v.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : str(n, "video"));
            JsonObject extension = new JsonObject();
            extension.add("entity", entity);
            v.add("extension", extension);
            list.add(0, wrap(v));
        }
        return Store.page(list, r);
    }

    private JsonElement deleteMessages(Request r) {
        final String me = r.me();
        Iterator<Store.Message> it = store.messages.iterator();
        int removed = 0;
        while (it.hasNext()) {
            if (me.equals(it.next().to)) {
                it.remove();
                removed++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", removed);
        return wrap(o);
    }
}
