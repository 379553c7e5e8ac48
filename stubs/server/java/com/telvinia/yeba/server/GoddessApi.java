// Stand-in for Yeba's REST server (see stubs/server): goddess shows and videos. What the operator gives (the bars' goddess
// show entries, the goddess videos with their uploaders) comes from data.json; the comments users post on videos and
// the plays are kept from what clients send.
package com.telvinia.yeba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** the video as the app reads it (UserVideo): with its plays and comment count */
    private JsonObject videoView(JsonObject video) {
        JsonObject v = Store.copy(video).getAsJsonObject();
        Integer played = plays.get(str(video, "id"));
        v.addProperty("play_count", (int) num(video, "play_count") + (played == null ? 0 : played));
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
            list.add(videoView(video));
        }
        return Store.page(list, r);
    }

    /** GET users/videos/detail/{video_id}?_include=user,activity,like -> {"data":UserVideo} */
    private JsonElement videoDetail(Request r) {
        return wrap(videoView(video(r.param("video_id"))));
    }

    /** PUT users/videos/playcount/{video_id}: one more play -> {"data":UserVideo} */
    private JsonElement play(Request r) {
        String id = str(video(r.param("video_id")), "id");
        Integer played = plays.get(id);
        plays.put(id, played == null ? 1 : played + 1);
        return wrap(videoView(video(id)));
    }

    /** GET users/video/comment/{video_id}?_include=user,contribute: GoddessComment with user, newest first */
    private JsonElement comments(Request r) {
        String id = str(video(r.param("video_id")), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (id.equals(str(c, "video_id"))) {
                JsonObject v = Store.copy(c).getAsJsonObject();
                v.add("user", store.userView(str(c, "user_id"), r.viewer()));
                list.add(0, v);
            }
        }
        return Store.page(list, r);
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
}
