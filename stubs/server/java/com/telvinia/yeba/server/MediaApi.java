// Stand-in for Yeba's REST server (see stubs/server): uploads and users' media. Qiniu's side too: the upload tokens in
// Qiniu's form (accessKey:sign:policy, signed with the keys of data.json's qiniu entry), Qiniu's form upload (the
// multipart POST the Qiniu SDK sends to its upload host, the app's upload address setting), the image check; the
// bytes are kept and served at files/{key} (Server.serveFile). Users' photos and videos (a posted video joins the
// goddess videos of data.json in Store.videos), feedback, and reports with their photos are kept from what clients post.
package com.telvinia.yeba.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static com.telvinia.yeba.server.Server.Auth.CLIENT;
import static com.telvinia.yeba.server.Server.Auth.NONE;
import static com.telvinia.yeba.server.Server.Auth.USER;
import static com.telvinia.yeba.server.Store.num;
import static com.telvinia.yeba.server.Store.str;
import static com.telvinia.yeba.server.Store.wrap;

final class MediaApi {

    private final Store store;
    /** users' photos by id */
    private final Map<String, JsonObject> photos = new LinkedHashMap<>();
    /** feedback (advise/store), oldest first */
    final List<JsonObject> advices = new ArrayList<>();
    /** reports by id, each with the photos sent for it */
    final Map<String, JsonObject> reports = new LinkedHashMap<>();

    private MediaApi(Store store) {
        this.store = store;
    }

    static void register(Server s) {
        MediaApi m = new MediaApi(s.store);
        s.media = m;
        s.route("POST", "", NONE, m::upload);
        s.route("POST", "base/checkImages", USER, m::checkImages);
        s.route("POST", "users/me/photos", USER, m::addPhoto);
        s.route("GET", "users/me/photos", USER, m::myPhotos);
        s.route("DELETE", "users/me/photos/{photo_id}", USER, m::deletePhoto);
        s.route("GET", "users/photovideo/{user_id}", CLIENT, m::media);
        s.route("POST", "users/me/videos", USER, m::addVideo);
        s.route("DELETE", "users/me/videos/{video_id}", USER, m::deleteVideo);
        s.route("POST", "advise/store", USER, m::advise);
        s.route("POST", "report/infos", USER, m::report);
        s.route("POST", "report/{report_info_id}/photos", USER, m::reportPhotos);
    }

    // ---- Qiniu: upload tokens, form upload

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static byte[] sign(Store store, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(str(store.dataObject("qiniu"), "secret_key").getBytes(StandardCharsets.UTF_8),
                    "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** an upload token as Qiniu makes it: accessKey:urlsafe_base64(hmac_sha1(policy)):urlsafe_base64(policy) */
    static String uploadToken(Store store) {
        JsonObject qiniu = store.dataObject("qiniu");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", str(qiniu, "bucket"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + (long) num(qiniu, "token_ttl_seconds"));
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return str(qiniu, "access_key") + ":" + base64(sign(store, encoded)) + ":" + encoded;
    }

    /** Qiniu's answer to a refused upload: the status with {"error":...} */
    private static ApiException qiniuError(int status, String error) {
        return new ApiException(status, status, error);
    }

    /** the key a token allows: null for the whole bucket ("bucket"), the key for "bucket:key" */
    private String checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        JsonObject qiniu = store.dataObject("qiniu");
        if (parts.length != 3 || !parts[0].equals(str(qiniu, "access_key"))
                || !MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8),
                base64(sign(store, parts[2])).getBytes(StandardCharsets.UTF_8))) {
            throw qiniuError(401, "bad token");
        }
        JsonObject policy;
        try {
            policy = new JsonParser().parse(
                    new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw qiniuError(401, "bad token");
        }
        if (num(policy, "deadline") < System.currentTimeMillis() / 1000) {
            throw qiniuError(401, "expired token");
        }
        String scope = str(policy, "scope");
        if (scope == null || !(scope + ":").startsWith(str(qiniu, "bucket") + ":")) {
            throw qiniuError(401, "bad token");
        }
        return scope.contains(":") ? scope.substring(scope.indexOf(':') + 1) : null;
    }

    /** the parts of a multipart/form-data body: name -> bytes */
    private static Map<String, byte[]> parts(Request r) {
        String type = r.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw qiniuError(400, "multipart boundary required");
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = indexOf(r.raw, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2; // CRLF after the delimiter ("--" after the last one)
            int next = indexOf(r.raw, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || headerEnd > next) {
                throw qiniuError(400, "bad multipart body");
            }
            String headers = new String(r.raw, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(r.raw, headerEnd + 4, next - 2)); // CRLF before the next
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's etag of a small file: urlsafe_base64(0x16 + sha1(data)) */
    private static String etag(byte[] data) {
        try {
            // Qiniu computes this form of etag, 0x16 followed by the SHA-1 of the data, only for
            // files up to 4 MB; for larger files it uses 0x96 followed by a SHA-1 over the SHA-1s
            // of each 4 MB block. This stub gives every file the small-file form, whatever its
            // size.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] tag = new byte[sha1.length + 1];
            tag[0] = 0x16;
            System.arraycopy(sha1, 0, tag, 1, sha1.length);
            return base64(tag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POST / (multipart: token, key, file): Qiniu's form upload; keeps the file under its key -> {"key","hash"} */
    private JsonElement upload(Request r) {
        Map<String, byte[]> parts = parts(r);
        String allowed = checkToken(parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            throw qiniuError(400, "file is empty");
        }
        String hash = etag(file);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        if (allowed != null && !allowed.equals(key)) {
            throw qiniuError(403, "key doesn't match with scope");
        }
        // This stub always replaces whatever is stored under the key. Qiniu does so only when the
        // token's scope names the key ("bucket:key"). With a bucket-only scope, Qiniu refuses an
        // upload whose key already holds different content.
        store.files.put(key, file);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        return o;
    }

    /** a storage key as an address on the storage domain (an address stays as it is) */
    static String url(Store store, String key) {
        return key.startsWith("http://") || key.startsWith("https://") ? key : str(store.dataObject("qiniu"), "domain") + key;
    }

    private String url(String key) {
        return url(store, key);
    }

    /** the storage key of an address on the storage domain, or the key itself */
    private String key(String urlOrKey) {
        String domain = str(store.dataObject("qiniu"), "domain");
        return urlOrKey.startsWith(domain) ? urlOrKey.substring(domain.length()) : urlOrKey;
    }

    /** POST base/checkImages {"image_key":[keys]}: every image must have been uploaded -> {"data":{"result":true}} */
    private JsonElement checkImages(Request r) {
        JsonElement keys = r.body.get("image_key");
        if (keys == null || !keys.isJsonArray() || keys.getAsJsonArray().size() == 0) {
            throw ApiException.badRequest("image_key is required");
        }
        for (JsonElement k : keys.getAsJsonArray()) {
            if (!store.files.containsKey(key(k.getAsString()))) {
                throw ApiException.notFound(ApiException.NOT_FOUND, "图片不存在: " + k.getAsString());
            }
        }
        return wrap(Store.result(true));
    }

    // ---- photos

    private JsonObject photoView(JsonObject photo) {
        return Store.copy(photo).getAsJsonObject();
    }

    private void count(String userId, String field, int delta) {
        JsonObject u = store.user(userId);
        u.addProperty(field, (int) num(u, field) + delta);
    }

    /** POST users/me/photos (photo: an uploaded key, photo_from: 1 album, 2 resume) -> {"data":NewPhoto} */
    private JsonElement addPhoto(Request r) {
        String key = key(r.required("photo"));
        byte[] bytes = store.files.get(key);
        if (bytes == null) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "图片不存在");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId("photo", 1));
        p.addProperty("user_id", r.me());
        p.addProperty("photo", url(key));
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            p.addProperty("width", image == null ? 0 : image.getWidth());
            p.addProperty("height", image == null ? 0 : image.getHeight());
        } catch (IOException e) {
            throw ApiException.badRequest("图片无法读取");
        }
        p.addProperty("photo_from", (int) r.number("photo_from", 1));
        p.addProperty("status", 0);
        p.addProperty("created_at", Store.now());
        photos.put(str(p, "id"), p);
        count(r.me(), "photo_count", 1);
        return wrap(photoView(p));
    }

    private List<JsonObject> photosOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : photos.values()) {
            if (userId.equals(str(p, "user_id"))) {
                list.add(0, p);
            }
        }
        return list;
    }

    /** GET users/me/photos: [{"data":NewPhoto}], newest first */
    private JsonElement myPhotos(Request r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject p : photosOf(r.me())) {
            list.add(wrap(photoView(p)));
        }
        return Store.page(list, r);
    }

    private JsonElement deletePhoto(Request r) {
        JsonObject p = photos.get(r.param("photo_id"));
        if (p == null) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "照片不存在");
        }
        if (!r.me().equals(str(p, "user_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "只能删除自己的照片");
        }
        photos.remove(r.param("photo_id"));
        count(r.me(), "photo_count", -1);
        return wrap(Store.result(true));
    }

    /** GET users/photovideo/{user_id}: the user's photos and videos, newest first, as [{"newPhoto":..}|{"userVideo":..}] */
    private JsonElement media(Request r) {
        String userId = str(store.user(r.param("user_id")), "id");
        List<JsonObject> items = new ArrayList<>(photosOf(userId));
        for (JsonObject v : store.videos.values()) {
            if (userId.equals(str(v, "user_id"))) {
                items.add(v);
            }
        }
        items.sort((a, b) -> String.valueOf(str(b, "created_at")).compareTo(String.valueOf(str(a, "created_at"))));
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            JsonObject m = new JsonObject();
            if (item.has("photo")) {
                m.add("newPhoto", photoView(item));
            } else {
                m.add("userVideo", videoView(item, r.viewer()));
            }
            out.add(m);
        }
        return wrap(out);
    }

    // ---- videos

    private JsonObject videoView(JsonObject video, String viewer) {
        JsonObject v = Store.copy(video).getAsJsonObject();
        if (store.users.containsKey(str(video, "user_id"))) {
            v.add("user", store.userView(str(video, "user_id"), viewer));
        }
        return v;
    }

    /**
     * POST users/me/videos (form): video (an uploaded key), video_from, video_type (2: a goddess-contest video, with
     * activity_id, cover and description) -> {"data":UserVideo}; the video already stored when its key was posted before
     */
    private JsonElement addVideo(Request r) {
        String key = key(r.required("video"));
        if (!store.files.containsKey(key)) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "视频不存在");
        }
        int maxId = 0;
        for (JsonObject stored : store.videos.values()) {
            if (url(key).equals(str(stored, "video"))) {
                return wrap(videoView(stored, r.me())); // a storage key names one file: its video is stored once
            }
            maxId = Math.max(maxId, (int) num(stored, "id"));
        }
        int type = (int) r.number("video_type", 1);
        JsonObject v = new JsonObject();
        v.addProperty("id", Integer.parseInt(store.nextId("video", maxId + 1)));
        v.addProperty("user_id", Integer.parseInt(r.me()));
        JsonObject user = new JsonObject(); // the uploader as data.json's goddess videos carry it
        for (String field : new String[]{"id", "nickname", "avatar", "gender"}) {
            user.add(field, store.user(r.me()).get(field));
        }
        v.add("user", user);
        v.addProperty("video", url(key));
        v.addProperty("video_from", (int) r.number("video_from", 1));
        v.addProperty("video_type", type);
        if (type == 2) {
            v.addProperty("activity_id", (int) r.number("activity_id", 0));
            String cover = key(r.required("cover"));
            if (!store.files.containsKey(cover)) {
                throw ApiException.notFound(ApiException.NOT_FOUND, "封面不存在");
            }
            v.addProperty("cover", url(cover));
        }
        v.addProperty("description", r.field("description") == null ? "" : r.field("description"));
        v.addProperty("play_count", 0);
        v.addProperty("gift_count", 0);
        v.addProperty("total_integration", 0);
        v.addProperty("status", 0);
        v.addProperty("created_at", Store.now());
        store.videos.put(str(v, "id"), v);
        count(r.me(), "video_count", 1);
        return wrap(videoView(v, r.me()));
    }

    private JsonElement deleteVideo(Request r) {
        JsonObject v = store.videos.get(r.param("video_id"));
        if (v == null) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "视频不存在");
        }
        if (!r.me().equals(str(v, "user_id"))) {
            throw new ApiException(403, ApiException.FORBIDDEN, "只能删除自己的视频");
        }
        store.videos.remove(r.param("video_id"));
        count(r.me(), "video_count", -1);
        return wrap(Store.result(true));
    }

    // ---- feedback, reports

    private JsonArray uploadedImages(JsonElement keys) {
        JsonArray images = new JsonArray();
        if (keys != null && keys.isJsonArray()) {
            for (JsonElement k : keys.getAsJsonArray()) {
                if (!store.files.containsKey(key(k.getAsString()))) {
                    throw ApiException.notFound(ApiException.NOT_FOUND, "图片不存在: " + k.getAsString());
                }
                images.add(url(key(k.getAsString())));
            }
        }
        return images;
    }

    /** POST advise/store {"content", "advise_image":[keys], "contact"} */
    private JsonElement advise(Request r) {
        JsonObject a = new JsonObject();
        a.addProperty("id", store.nextId("advise", 1));
        a.addProperty("user_id", r.me());
        a.addProperty("content", r.required("content"));
        a.add("advise_image", uploadedImages(r.body.get("advise_image")));
        a.addProperty("contact", r.field("contact"));
        a.addProperty("created_at", Store.now());
        advices.add(a);
        return wrap(Store.copy(a));
    }

    /** POST report/infos (form): receiver_user_id, report_reason, contact_way, from_type -> {"data":{"id",..}} */
    private JsonElement report(Request r) {
        JsonObject rep = new JsonObject();
        rep.addProperty("id", store.nextId("report", 1));
        rep.addProperty("user_id", r.me());
        rep.addProperty("receiver_user_id", str(store.user(r.required("receiver_user_id")), "id"));
        rep.addProperty("report_reason", r.required("report_reason"));
        rep.addProperty("contact_way", r.field("contact_way"));
        rep.addProperty("from_type", (int) r.number("from_type", 1));
        rep.add("photos", new JsonArray());
        rep.addProperty("created_at", Store.now());
        reports.put(str(rep, "id"), rep);
        JsonObject o = Store.result(true);
        o.add("id", rep.get("id"));
        return wrap(o);
    }

    /** POST report/{report_info_id}/photos {"photo":[keys]}: the reporter adds photos to the report */
    private JsonElement reportPhotos(Request r) {
        JsonObject rep = reports.get(r.param("report_info_id"));
        if (rep == null || !r.me().equals(str(rep, "user_id"))) {
            throw ApiException.notFound(ApiException.NOT_FOUND, "举报不存在");
        }
        rep.getAsJsonArray("photos").addAll(uploadedImages(r.body.get("photo")));
        return wrap(Store.result(true));
    }
}
