// Stand-in for Yeba's REST server (see stubs/server): goddess shows and videos. What the operator gives (the bars' goddess
// show entries, the goddess videos with their uploaders, the current contest) comes from data.json; the comments, likes
// and gifts users post on videos and the plays are kept from what clients send. A gift is paid in Y coins (refused
// without them) and adds its price to the video's points; the contest's goddesses are the users who entered it and
// the uploaders of its videos.
package com.telvinia.yeba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class GoddessApi {

    private final Store store;
    /** comments posted on videos, oldest first */
    private final List<JsonObject> comments = new ArrayList<>();
    /** plays counted per video id */
    private final Map<String, Integer> plays = new LinkedHashMap<>();
    /** video id -> ids of the users who like it */
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** gifts given to videos, in order */
    private final List<JsonObject> gifts = new ArrayList<>();
    /** contest id -> ids of the users who entered it */
    private final Map<String, Set<String>> contestants = new HashMap<>();

    private GoddessApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        GoddessApi g = new GoddessApi(s.store);
        s.route("GET", "goddess2/bar/show", CLIENT, g::barShows);
        s.route("GET", "users/videos/activity/{activity_id}", CLIENT, g::activityVideos);
        s.route("GET", "users/videos/detail/{video_id}", CLIENT, g::videoDetail);
        s.route("PUT", "users/videos/playcount/{video_id}", CLIENT, g::play);
        s.route("GET", "users/video/comment/{video_id}", CLIENT, g::comments);
        s.route("POST", "users/videos/comment/{video_id}", USER, g::comment);
        s.route("GET", "goddess/activity/detail", CLIENT, g::activityDetail);
        s.route("GET", "users/videos/index/{activity_id}", CLIENT, g::indexVideos);
        s.route("GET", "goddess/users/{activity_id}", CLIENT, g::goddesses);
        s.route("POST", "goddess/{activity_id}/users", USER, g::enter);
        s.route("POST", "users/videos/like/{video_id}", USER, g::like);
        s.route("POST", "users/videos/gift/{video_id}", USER, g::gift);
    }

    /**
     * GET goddess2/bar/show?_include=user,bar,photos: the bars' goddess show entries (BarShow), gender filters by the
     * goddess's gender, _sort is -vote_count, -created_at or -hot_tag (the default)
     */
    private JsonElement barShows(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.dataArray("bar_shows")) {
            JsonObject show = e.getAsJsonObject();
            if (r.q("gender") != null && r.qInt("gender", 0) != (int) num(show.getAsJsonObject("user"), "gender")) {
                continue;
            }
            JsonObject v = Store.copy(show).getAsJsonObject();
            v.add("bar", store.barView(store.bar(str(show, "bar_id"))));
            list.add(v);
        }
        String sort = r.q("_sort") == null ? "-hot_tag" : r.q("_sort");
        final String key = sort.startsWith("-") ? sort.substring(1) : sort;
        Comparator<JsonObject> order = "created_at".equals(key)
                ? Comparator.comparing((JsonObject o) -> String.valueOf(str(o, key)))
                : Comparator.comparingDouble((JsonObject o) -> num(o, key));
        Collections.sort(list, sort.startsWith("-") ? order.reversed() : order);
        return Store.page(list, r);
    }

    private JsonObject video(String id) {
        if (store.videos.containsKey(id)) {
            return store.videos.get(id);
        }
        throw ApiException.notFound(404, "视频不存在");
    }

    /** the video as the app reads it (UserVideo): with its plays, comment count, gifts, points and the viewer's like */
    private JsonObject videoView(JsonObject video, String viewer) {
        JsonObject v = Store.copy(video).getAsJsonObject();
        Integer played = plays.get(str(video, "id"));
        v.addProperty("play_count", (int) num(video, "play_count") + (played == null ? 0 : played));
        for (JsonObject g : gifts) {
            if (str(video, "id").equals(str(g, "video_id"))) {
                v.addProperty("gift_count", (int) num(v, "gift_count") + (int) num(g, "count"));
                v.addProperty("total_integration", (int) num(v, "total_integration") + (int) num(g, "yb"));
            }
        }
        Set<String> liked = likes.get(str(video, "id"));
        if (viewer != null && liked != null && liked.contains(viewer)) {
            JsonObject like = new JsonObject();
            like.addProperty("user_id", viewer);
            v.add("like", like);
        }
        int count = 0;
        for (JsonObject c : comments) {
            count += str(video, "id").equals(str(c, "video_id")) ? 1 : 0;
        }
        v.addProperty("comment_count", count);
        return v;
    }

    /** GET users/videos/activity/{activity_id}?_include=user: the activity's videos, of one uploader if user_id is given */
    private JsonElement activityVideos(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject video : store.videos.values()) {
            if (!r.param("activity_id").equals(str(video, "activity_id"))
                    || r.q("user_id") != null && !r.q("user_id").equals(str(video, "user_id"))) {
                continue;
            }
            list.add(videoView(video, r.viewer()));
        }
        return Store.page(list, r);
    }

    /** GET users/videos/detail/{video_id}?_include=user,activity,like -> {"data":UserVideo} */
    private JsonElement videoDetail(Request r) {
        return wrap(videoView(video(r.param("video_id")), r.viewer()));
    }

    /** PUT users/videos/playcount/{video_id}: one more play -> {"data":UserVideo} */
    private JsonElement play(Request r) {
        String id = str(video(r.param("video_id")), "id");
        Integer played = plays.get(id);
        plays.put(id, played == null ? 1 : played + 1);
        return wrap(videoView(video(id), r.viewer()));
    }

    /** GET users/video/comment/{video_id}?_include=user,contribute: GoddessComment with user, newest first */
    private JsonElement comments(Request r) {
        String id = str(video(r.param("video_id")), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (id.equals(str(c, "video_id"))) {
                JsonObject v = Store.copy(c).getAsJsonObject();
                v.add("user", store.userView(str(c, "user_id"), r.viewer()));
                v.add("contribute", contribute(str(c, "user_id"), str(video(id), "user_id")));
                list.add(0, v);
            }
        }
        return Store.page(list, r);
    }

    /** what a user contributed to a goddess: {"total_integration": the Y coins of their gifts to her videos} */
    private JsonObject contribute(String userId, String goddessId) {
        int points = 0;
        for (JsonObject g : gifts) {
            if (userId.equals(str(g, "user_id")) && goddessId.equals(str(video(str(g, "video_id")), "user_id"))) {
                points += (int) num(g, "yb");
            }
        }
        JsonObject contribute = new JsonObject();
        contribute.addProperty("total_integration", points);
        return contribute;
    }

    /** POST users/videos/comment/{video_id} (form): content -> {"data":GoddessComment} */
    private JsonElement comment(Request r) {
        JsonObject video = video(r.param("video_id"));
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("video_comment", 1));
        c.add("video_id", video.get("id"));
        c.addProperty("user_id", r.me());
        c.addProperty("content", r.required("content"));
        c.addProperty("created_at", Store.now());
        comments.add(c);
        JsonObject v = Store.copy(c).getAsJsonObject();
        v.add("user", store.userView(r.me(), r.me()));
        return wrap(v);
    }

    /** GET goddess/activity/detail -> {"data":GoddessActivityInfo}: the current contest, with the viewer's Goddess entry */
    private JsonElement activityDetail(Request r) {
        JsonObject info = Store.copy(store.data.getAsJsonObject("goddess_activity")).getAsJsonObject();
        JsonObject mine = null;
        for (JsonObject g : goddessList(str(info, "id"))) {
            if (str(g.getAsJsonObject("user"), "id").equals(r.viewer())) {
                mine = g;
            }
        }
        info.add("goddess_user", mine);
        return wrap(info);
    }

    /** GET users/videos/index/{activity_id}?_include=user: the contest's videos for its home page, most points first */
    private JsonElement indexVideos(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject video : store.videos.values()) {
            if (r.param("activity_id").equals(str(video, "activity_id"))) {
                list.add(videoView(video, r.viewer()));
            }
        }
        Collections.sort(list, Comparator.comparingDouble((JsonObject o) -> num(o, "total_integration")).reversed());
        return Store.page(list, r);
    }

    /**
     * the contest's goddesses (Goddess: user, total_integration of their videos, ranking), highest first: those who
     * entered it and the uploaders of its videos
     */
    private List<JsonObject> goddessList(String activityId) {
        Map<String, JsonObject> byUser = new LinkedHashMap<>();
        for (String id : contestants.getOrDefault(activityId, Collections.emptySet())) {
            JsonObject g = new JsonObject();
            g.add("user", store.userView(id, null));
            g.addProperty("total_integration", 0);
            byUser.put(id, g);
        }
        for (JsonObject stored : store.videos.values()) {
            JsonObject video = videoView(stored, null);
            if (!activityId.equals(str(video, "activity_id"))) {
                continue;
            }
            JsonObject g = byUser.get(str(video, "user_id"));
            if (g == null) {
                g = new JsonObject();
                g.add("user", video.get("user"));
                byUser.put(str(video, "user_id"), g);
            }
            g.addProperty("total_integration", (int) num(g, "total_integration") + (int) num(video, "total_integration"));
        }
        List<JsonObject> list = new ArrayList<>(byUser.values());
        Collections.sort(list, Comparator.comparingDouble((JsonObject o) -> num(o, "total_integration")).reversed());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("ranking", i + 1);
        }
        return list;
    }

    /** POST goddess/{activity_id}/users: the user enters the contest (once) -> {"data":Goddess}, their entry */
    private JsonElement enter(Request r) {
        String activityId = str(store.data.getAsJsonObject("goddess_activity"), "id");
        if (!activityId.equals(r.param("activity_id"))) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "活动不存在");
        }
        contestants.computeIfAbsent(activityId, id -> new LinkedHashSet<>()).add(r.me());
        store.user(r.me()).addProperty("applyGoddess", true);
        for (JsonObject g : goddessList(activityId)) {
            if (r.me().equals(str(g.getAsJsonObject("user"), "id"))) {
                return wrap(g);
            }
        }
        throw new IllegalStateException("entered but not listed");
    }

    /** GET goddess/users/{activity_id}?_include=user&_sort=ranking&page: the contest's goddesses by ranking */
    private JsonElement goddesses(Request r) {
        return Store.page(goddessList(r.param("activity_id")), r);
    }

    /** POST users/videos/like/{video_id}: the user likes the video (once) -> {"data":UserVideo} */
    private JsonElement like(Request r) {
        String id = str(video(r.param("video_id")), "id");
        Set<String> liked = likes.get(id);
        if (liked == null) {
            likes.put(id, liked = new LinkedHashSet<>());
        }
        liked.add(r.me());
        return wrap(videoView(video(id), r.me()));
    }

    /**
     * POST users/videos/gift/{video_id} (gift_id, count): paid in Y coins (20703 when the giver holds too few); the gift
     * shows among the video's comments -> {"data":GoddessComment}
     */
    private JsonElement gift(Request r) {
        JsonObject video = video(r.param("video_id"));
        JsonObject gift = GiftApi.gift(store, r.required("gift_id"));
        int count = (int) r.number("count", 1);
        if (count < 1) {
            throw ApiException.badRequest("count must be positive");
        }
        int price = GiftApi.pay(store, r.me(), gift, count);
        JsonObject given = new JsonObject();
        given.add("video_id", video.get("id"));
        given.addProperty("user_id", r.me());
        given.add("gift_id", gift.get("id"));
        given.addProperty("count", count);
        given.addProperty("yb", price);
        gifts.add(given);
        JsonObject shown = new JsonObject();
        shown.add("name", gift.get("name"));
        shown.add("image", gift.get("image"));
        shown.addProperty("count", count);
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("video_comment", 1));
        c.add("video_id", video.get("id"));
        c.addProperty("user_id", r.me());
        c.addProperty("content", "");
        c.addProperty("gift", shown.toString());
        c.addProperty("created_at", Store.now());
        comments.add(c);
        JsonObject v = Store.copy(c).getAsJsonObject();
        v.add("user", store.userView(r.me(), r.me()));
        return wrap(v);
    }
}
