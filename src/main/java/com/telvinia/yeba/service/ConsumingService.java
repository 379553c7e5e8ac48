/*
 * Runs long background jobs for the app: uploading an avatar from a URL, downloading an APK,
 * posting a night talk with compressed photos, uploading user photos, and uploading videos in
 * three variants. Static start helpers pack a type code and its payload into an Intent, and
 * onHandleIntent switches on that code to pick the job. Most jobs build RxJava chains over
 * ApiClient and QiniuUploader and report results through EventBus posts, notifications and toasts.
 * The jobs share AppGlobals.currentUser and AppGlobals.uploadCount, and the download job also
 * shares the apkPath field between its writing step and its completion callback.
 */
package com.telvinia.yeba.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.Goddess;
import com.obdanex.yebabase.bean.gsonbean.MediaInfo;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.params.MediaResult;
import com.obdanex.yebabase.bean.params.VersionInfo;
import com.obdanex.yebabase.bean.params.YehuaResult;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;
import com.telvinia.yeba.media.NotificationHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * As an IntentService it queues each start request and handles them one at a time on a worker
 * thread, in arrival order.
 */
public class ConsumingService extends IntentService {

    private static final String TAG = ConsumingService.class.getSimpleName();
    private static final int TYPE_WX_AVATAR = 1;
    private static final int TYPE_VERSION = 2;
    private static final int TYPE_NIGHT_TALK = 3;
    /**
     * The literals 4, 5 and 6 passed to showVideoUploadFailed in onVideoUploadResult equal
     * TYPE_VIDEO_UPLOAD, TYPE_VIDEO_UPLOAD_WITH_PARAMS and TYPE_GODDESS_VIDEO.
     */
    public static final int TYPE_VIDEO_UPLOAD = 4;
    public static final int TYPE_VIDEO_UPLOAD_WITH_PARAMS = 5;
    public static final int TYPE_GODDESS_VIDEO = 6;
    public static final int TYPE_USER_PHOTOS = 7;
    /**
     * Under this one key the night-talk job stores a HashMap, read with getSerializableExtra, and
     * the video-with-params job stores a String, read with getStringExtra, so the reader must
     * match the type code.
     */
    public static final String EXTRA_PARAMS = "params";
    private static final String EXTRA_WX_AVATAR = "wxAvatar";
    private static final String EXTRA_VERSION_URL = "versionUrl";
    private static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_VIDEOS = "videos";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_USER_PHOTOS = "user_photo";
    /**
     * Written by saveApkWithProgress inside its subscription and read by downloadApk's
     * onCompleted; each download gets a new timestamped name that overwrites the previous value.
     */
    private String apkPath;

    public ConsumingService() {
        super("ConsumingService");
    }

    /**
     * The path is not opened as a file here; uploadAvatar passes it to ApiClient.getRawUrl and
     * uploads the response body.
     */
    public static void startUploadAvatar(Context context, String path) {
        Intent intent = new Intent(context, ConsumingService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_WX_AVATAR);
        intent.putExtra(EXTRA_WX_AVATAR, path);
        context.startService(intent);
    }

    /**
     * The Version is read back with getParcelableExtra, and its URL is the download source.
     */
    public static void startDownloadApk(Context context, Version version) {
        Intent intent = new Intent(context, ConsumingService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_VERSION);
        intent.putExtra(EXTRA_VERSION_URL, version);
        context.startService(intent);
    }

    /**
     * The map travels as a Serializable extra; fillNightTalk requires a String "content" and an
     * Integer "anonymous", and reads optional Double "lat" and "lng" and a String "address".
     */
    public static void startNightTalk(Context context, HashMap<String, Object> params,
                                      ArrayList<String> photos) {
        Intent intent = new Intent(context, ConsumingService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_NIGHT_TALK);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
        context.startService(intent);
    }

    public static void startUploadUserPhotos(Context context, ArrayList<String> photos) {
        Intent intent = new Intent(context, ConsumingService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_USER_PHOTOS);
        intent.putStringArrayListExtra(EXTRA_USER_PHOTOS, photos);
        context.startService(intent);
    }

    /**
     * The description is stored under EXTRA_PARAMS and reaches uploadVideoFile as its params
     * string.
     */
    public static void startUploadVideoWithParams(Context context, UserVideo video, String desc) {
        Intent intent = new Intent(context, ConsumingService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_VIDEO_UPLOAD_WITH_PARAMS);
        intent.putExtra(EXTRA_VIDEOS, video);
        intent.putExtra(EXTRA_PARAMS, desc);
        context.startService(intent);
    }

    public static void startUploadVideo(Context context, UserVideo video) {
        Intent intent = new Intent(context, ConsumingService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_VIDEO_UPLOAD);
        intent.putExtra(EXTRA_VIDEOS, video);
        context.startService(intent);
    }

    public static void startUploadGoddessVideo(Context context, UserVideo video) {
        Intent intent = new Intent(context, ConsumingService.class);
        intent.putExtra(EXTRA_TYPE, TYPE_GODDESS_VIDEO);
        intent.putExtra(EXTRA_VIDEOS, video);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing type reads as 0, which matches no case, so that intent is ignored.
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_WX_AVATAR:
                uploadAvatar(intent.getStringExtra(EXTRA_WX_AVATAR));
                break;
            case TYPE_VERSION:
                downloadApk((Version) intent.getParcelableExtra(EXTRA_VERSION_URL));
                break;
            case TYPE_NIGHT_TALK:
                //noinspection unchecked
                sendNightTalk((HashMap<String, Object>) intent.getSerializableExtra(EXTRA_PARAMS),
                        intent.getStringArrayListExtra(EXTRA_PHOTOS));
                break;
            case TYPE_VIDEO_UPLOAD:
                uploadVideo((UserVideo) intent.getParcelableExtra(EXTRA_VIDEOS));
                break;
            case TYPE_VIDEO_UPLOAD_WITH_PARAMS:
                uploadVideoWithParams((UserVideo) intent.getParcelableExtra(EXTRA_VIDEOS),
                        intent.getStringExtra(EXTRA_PARAMS));
                break;
            case TYPE_GODDESS_VIDEO:
                uploadGoddessVideo((UserVideo) intent.getParcelableExtra(EXTRA_VIDEOS));
                break;
            case TYPE_USER_PHOTOS:
                uploadPhotos(intent.getStringArrayListExtra(EXTRA_USER_PHOTOS));
                break;
        }
    }

    /**
     * Null or empty input returns before any notification is shown. remaining copies the list, so
     * this method can count progress without relying on the caller's list, and the first
     * notification reports photo 1 of total before any result arrives.
     */
    private void uploadPhotos(ArrayList<String> photos) {
        if (photos == null || photos.size() == 0)
            return;
        final int total = photos.size();
        final ArrayList<String> remaining = new ArrayList<>();
        remaining.addAll(photos);
        NotificationHelper.newInstance().showUploadProgress(false, true, false, 1, total);
        Observable<NewPhoto> singleUpload = ApiClient.getInstance().uploadPhotos(getBaseContext(), photos, 1);
        singleUpload.subscribe(new ErrorSubscriber<NewPhoto>() {
            @Override
            public void onNext(NewPhoto newPhoto) {
                uploadOne(newPhoto);
            }

            void uploadOne(NewPhoto newPhoto) {
                LogUtils.log(newPhoto.getPhoto());
                EventBus.getDefault().post(new MediaResult(new MediaInfo(newPhoto)));
                // The size check keeps an extra onNext from throwing on remove(0) once every photo
                // has been counted.
                if (remaining.size() > 0) {
                    remaining.remove(0);
                }
                boolean finished = remaining.size() == 0;
                // current counts the photo now in flight: with total 3, the first result leaves 2
                // remaining and gives 3 - 2 + 1 = 2; the last leaves 0 and gives 4 with finished
                // true.
                int current = total - remaining.size() + 1;
                NotificationHelper.newInstance().showUploadProgress(false, false, finished, current, total);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                EventBus.getDefault().post(new MediaResult(100));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The caller's list is rewritten in place to hold only the photos not yet
                // reported, and that list is what the failure notification receives.
                photos.clear();
                photos.addAll(remaining);
                NotificationHelper.newInstance().showUploadFailed(photos);
                EventBus.getDefault().post(new MediaResult(101));
            }
        });
    }

    /**
     * The photo list is reversed in place before use. A local Yehua is posted immediately, before
     * any upload, so listeners get a local copy first and later a second YehuaResult carrying the
     * server response from sendSubscriber.
     */
    private void sendNightTalk(final HashMap<String, Object> params, ArrayList<String> photos) {
        if (photos != null && photos.size() > 0)
            Collections.reverse(photos);
        MetaData<Yehua, OneResultResponse> result = new MetaData<>();
        Yehua yehua = new Yehua();
        fillNightTalk(yehua, params, photos);
        result.setData(yehua);
        result.setMeta(new OneResultResponse());
        EventBus.getDefault().post(new YehuaResult(result));


        // 发言稿发送成功回调
        final ErrorSubscriber<MetaData> sendSubscriber = new ErrorSubscriber<MetaData>() {
            @Override
            public void onNext(MetaData o) {
                onSent(o);
            }

            void onSent(MetaData o) {
                MobclickAgent.onEvent(getBaseContext(), "UMengAnalytics_NightTalk_Click_SendSucceed");
                EventBus.getDefault().post(new YehuaResult(o));
            }
        };
        // 图片路径
        final List<String> uploaded = new ArrayList<>();
        ErrorSubscriber<String> imageSubscriber = new ErrorSubscriber<String>() {
            @Override
            public void onNext(String path) {
                onImageUploaded(path);
            }

            void onImageUploaded(String path) {
                LogUtils.log(path);
                uploaded.add(path);
            }

            @Override
            public void onCompleted() {
                params.put("images", uploaded);
                ApiClient.getInstance().createNighttalk(params).subscribe(sendSubscriber);
            }
        };
        // 先在本地压缩、再上传
        if (photos != null && photos.size() > 0) {
            // Each photo is compressed into a new randomly named jpg under getFilesDir, leaving
            // the original file untouched. Because of subscribeOn this work runs on the io
            // scheduler.
            Observable.from(photos).map(new Func1<String, String>() {
                @Override
                public String call(String path) {
                    String out = getFilesDir() + "/" + UUID.randomUUID().toString() + ".jpg";
                    BitmapUtils.saveBitmap(BitmapUtils.compress(path), out);
                    return out;
                }
            }).concatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String path) {
                    return uploadImage(path);
                }

                Observable<String> uploadImage(final String path) {
                    String key = "nighttalk/image/" + AppGlobals.currentUser.getId() + File.separator + System.currentTimeMillis() + ".jpg";
                    return QiniuUploader.getInstance().uploadFileAndSave(path, key, true);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(imageSubscriber);
        } else {// 无图片，直接发送
            ApiClient.getInstance().createNighttalk(params).subscribe(sendSubscriber);
        }
    }

    /**
     * Unboxing "anonymous" throws NullPointerException if the key is missing; 1 maps to true and
     * any other value to false. Keys that are absent leave lat, lng and address unset. When params
     * already holds "images", those are used; otherwise the local photo paths are used.
     */
    private void fillNightTalk(Yehua yehua, HashMap<String, Object> params, ArrayList<String> photos) {
        yehua.setContent((String) params.get("content"));
        yehua.setAnonymous(((Integer) params.get("anonymous") == 1));
        if (params.containsKey("lat"))
            yehua.setLat((Double) params.get("lat"));
        if (params.containsKey("lng"))
            yehua.setLng((Double) params.get("lng"));
        if (params.containsKey("address"))
            yehua.setAddress((String) params.get("address"));
        yehua.setCreated_at(DateUtils2.now());
        yehua.setUser(AppGlobals.currentUser);
        yehua.setUser_id(AppGlobals.currentUser.getId());
        if (params.containsKey("images")) {
            yehua.setImages((List<String>) params.get("images"));
        } else {
            yehua.setImages(photos);
        }
    }

    /**
     * The chain runs download, then the file write, which emits percentages. throttleFirst passes
     * at most one percentage per 300 ms window, and onProgress does nothing with it anyway. Only
     * onCompleted posts the VersionInfo, pairing the saved apkPath with the Version.
     */
    private void downloadApk(final Version version) {
        LogUtils.log(version.getUrl());
        ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer s) {
                onProgress(s);
            }

            void onProgress(Integer s) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                EventBus.getDefault().post(new VersionInfo(apkPath, version));
            }
        };
        ApiClient.getInstance().download(version.getUrl())
                .flatMap(new Func1<ResponseBody, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(ResponseBody responseBody) {
                        return saveApkWithProgress(responseBody);
                    }
                }).throttleFirst(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    /**
     * Streams the body into a new file under getExternalFilesDir with a 4096-byte buffer, emitting
     * the running percentage after each write. The math uses long, so total * 100 does not
     * overflow for large files. With contentLength 10000 the reads of 4096, 4096 and 1808 bytes
     * emit 40, 81 and 100.
     */
    private Observable<Integer> saveApkWithProgress(final ResponseBody body) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    // apkPath is set here on the io thread, and downloadApk reads it only after
                    // this subscription calls onCompleted.
                    apkPath = getExternalFilesDir(null) + File.separator + "Yeba_" + System.currentTimeMillis() + ".apk";
                    File file = new File(apkPath);
                    byte[] buf = new byte[4096];
                    long total = 0;
                    long vertical = body.contentLength();
                    int len;
                    is = body.byteStream();
                    os = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        total += len;
                        subscriber.onNext((int) (total * 100 / vertical));
                    }
                    os.flush();
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    // Both streams are closed whether the copy finished or failed, and an error on
                    // close is also sent to onError.
                    try {
                        if (is != null)
                            is.close();
                        if (os != null)
                            os.close();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Builds the key once, from the user id and the current millisecond, then chains: fetch raw
     * bytes, upload them under that key, send the returned string to updateAvatar, and copy the
     * returned user's avatar onto AppGlobals.currentUser.
     */
    private void uploadAvatar(String path) {
        ErrorSubscriber<User> suscriber = new ErrorSubscriber<User>() {
            @Override
            public void onNext(User user) {
                onAvatarUploaded(user);
            }

            void onAvatarUploaded(User user) {
                AppGlobals.currentUser.setAvatar(user.getAvatar());
                LogUtils.log("上传头像成功");
            }
        };
        final String key = "user/avatar/" + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".jpg";
        ApiClient.getInstance().getRawUrl(path)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody responseBody) {
                        return uploadBytes(responseBody);
                    }

                    Observable<String> uploadBytes(final ResponseBody body) {
                        // The body is closed in finally on both paths. A read failure becomes
                        // Observable.error, so the chain reports it through the subscriber instead
                        // of throwing.
                        try {
                            byte[] bytes = body.bytes();
                            return QiniuUploader.getInstance().uploadBytes(bytes, key);
                        } catch (IOException e) {
                            return Observable.error(e);
                        } finally {
                            body.close();
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<User>>() {
                    @Override
                    public Observable<User> call(String avatar) {
                        return getUser(avatar);
                    }

                    Observable<User> getUser(String avatar) {
                        return ApiClient.getInstance().updateAvatar(avatar);
                    }
                }).subscribe(suscriber);
    }

    /**
     * Flags are (withParams, goddess) = (false, false).
     */
    private void uploadVideo(UserVideo video) {
        uploadVideoFile(video, null, false, false);
    }

    /**
     * Flags are (true, false), and the description travels as params.
     */
    private void uploadVideoWithParams(UserVideo video, String params) {
        uploadVideoFile(video, params, true, false);
    }

    /**
     * Flags are (false, true).
     */
    private void uploadGoddessVideo(UserVideo video) {
        uploadVideoFile(video, null, false, true);
    }

    /**
     * The cover key and video key both embed the user id and a millisecond timestamp. With
     * withParams set, ApiClient.uploadVideo sends the cover image and the video; otherwise
     * QiniuUploader sends the video alone. Both emit integer progress, and each value is shown in
     * the notification and then passed to onVideoUploadResult, which treats 100, -1 and -2 as
     * terminal.
     */
    private void uploadVideoFile(final UserVideo video, final String params, final boolean withParams,
                                 final boolean goddess) {
        // 封面路径
        final String coverKey = "video/cover/" + AppGlobals.currentUser.getId() + "_" + System
                .currentTimeMillis() + ".jpg";
        // 视频路径
        final String videoKey = "user/video/" + AppGlobals.currentUser.getId() + "/" + AppGlobals.currentUser
                .getId() + "_" + System.currentTimeMillis() + ".mp4";
        final ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer progress) {
                onUploadProgress(progress);
            }

            void onUploadProgress(Integer progress) {
                NotificationHelper.newInstance().showVideoUploadProgress(progress);
                onVideoUploadResult(video, progress, videoKey, coverKey, params, withParams, goddess);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A stream error resets the global upload counter, just as the terminal progress
                // values do.
                resetUploading();
            }
        };
        if (withParams) {
            Observable<Integer> upload = ApiClient.getInstance().uploadVideo(this, video.getImageUrl(),
                    coverKey, video.getLocalUrl(), videoKey, (int) (video.getTime() / 1000));
            upload.subscribe(subscriber);
        } else {
            QiniuUploader.getInstance().uploadWithProgressAndSave(video.getLocalUrl(), videoKey,
                    (int) video.getTime()/1000, true).subscribe(subscriber);
        }
    }

    private void incrementUploading() {
        AppGlobals.uploadCount++;
    }

    /**
     * A progress of 100 registers the uploaded keys with the server, -1 shows a failure
     * notification and toast, and -2 shows the out-of-line message. Each of these first resets
     * uploadCount to 0. Any other value changes nothing beyond the progress notification already
     * shown by the caller.
     */
    private void onVideoUploadResult(final UserVideo video, int progress, final String videoKey, final String coverKey,
                                     String params, final boolean withParams, final boolean goddess) {
        if (progress == 100) {
            resetUploading();
            ErrorSubscriber<UserVideo> subscriber = new ErrorSubscriber<UserVideo>() {
                @Override
                public void onNext(UserVideo userVideo) {
                    onUploaded(userVideo);
                }

                void onUploaded(final UserVideo newVideo) {
                    ToastUtils.showShortToast(withParams ? R.string.goddess_uploaded : R.string.upload_success);
                    // Triggers applyGoddess only for the with-params variant and only while the
                    // user has not yet applied; a successful apply sets the flag, so later uploads
                    // skip it.
                    if (!AppGlobals.currentUser.isApplyGoddess() && withParams)
                        applyGoddess();
                    NotificationHelper.newInstance().showVideoUploadProgress(100);
                    // The MediaResult carries the goddess flag, so listeners can tell a goddess
                    // video from a plain user video.
                    EventBus.getDefault().post(new MediaResult(false, goddess, new MediaInfo(newVideo)));
                }
            };
            Observable<UserVideo> result;
            // The with-params variant registers through uploadVideoInfo with
            // AppGlobals.goddessActivityId, the cover key and the description. The other two
            // register through uploadVideoKey with type 2 for goddess and 1 otherwise.
            if (withParams) {
                result = ApiClient.getInstance().uploadVideoInfo(videoKey, AppGlobals.goddessActivityId, coverKey, params);
            } else {
                int type = goddess ? 2 : 1;
                result = ApiClient.getInstance().uploadVideoKey(videoKey, type);
            }
            result.subscribe(subscriber);
        } else if (progress == -1) {
            resetUploading();
            // The nested ternary picks 5 for withParams, otherwise 6 for goddess, otherwise 4, and
            // passes the video and description along with that code.
            NotificationHelper.newInstance().showVideoUploadFailed(withParams ? 5 : goddess ? 6 : 4,
                    video, params);
            ToastUtils.showShortToast(getResources().getString(R.string.upload_failed));
        } else if (progress == -2) {
            resetUploading();
            NotificationHelper.newInstance().showVideoUploadProgress(-2);
            ToastUtils.showShortToast(getResources().getString(R.string.video_out_of_line));
        }
    }

    /**
     * The counter is set to 0 instead of being decremented, so any terminal upload event clears it
     * entirely.
     */
    private void resetUploading() {
        AppGlobals.uploadCount = 0;
    }

    /**
     * Sends AppGlobals.goddessActivityId to addGoddessUsers; on success it marks the current user
     * as applied and shows a confirmation toast.
     */
    private void applyGoddess() {
        ErrorSubscriber<Goddess> subscriber = new ErrorSubscriber<Goddess>() {
            @Override
            public void onNext(Goddess goddess) {
                onApplied(goddess);
            }

            void onApplied(Goddess goddess) {
                AppGlobals.currentUser.setApplyGoddess(true);
                ToastUtils.showShortToast(R.string.apply_goddess_succeed);
            }
        };
        ApiClient.getInstance().addGoddessUsers(AppGlobals.goddessActivityId).subscribe(subscriber);
    }
}
