/*
 * Static helpers that run PhotoDirectoryLoader.load or VideoLoader.load on RxJava's io scheduler
 * and pass the result list to the callback on the Android main thread. If the load throws, the
 * error is logged and the callback gets an empty list, so callers see one path for both results.
 * The subscription is not returned to the caller.
 */
package com.telvinia.yeba.newphotopicker.loader;

import android.app.Activity;
import android.content.ContentResolver;

import com.telvinia.yeba.R;
import com.telvinia.yeba.newphotopicker.bean.Album;
import com.telvinia.yeba.newphotopicker.bean.Video;
import com.obdanex.yebabase.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在后台读取本地图片/视频, 在主线程回调结果
 */
public class MediaLoader {

    /**
     * Only static methods; no instances.
     */
    private MediaLoader() {
    }

    public static void loadPhotoDirectories(Activity activity, final PhotoDirectoryLoader.DirectoryLoadCallback callback) {
        // The resolver and the "all images" name are read on the calling thread, so the background
        // work does not touch the Activity.
        final ContentResolver resolver = activity.getContentResolver();
        final String allPhotosName = activity.getString(R.string.picker_all_image);
        Observable.fromCallable(new Callable<List<Album>>() {
            @Override
            public List<Album> call() {
                return PhotoDirectoryLoader.load(resolver, allPhotosName);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Album>>() {
                    @Override
                    public void onNext(List<Album> albums) {
                        callback.onDirectoriesLoaded(albums);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("读取图片失败: " + e.getMessage());
                        // An empty list stands in for the failure, so the callback cannot tell "no
                        // photos" apart from an error.
                        callback.onDirectoriesLoaded(new ArrayList<Album>());
                    }
                });
    }

    /**
     * @param minDuration 最短时长(毫秒)
     */
    public static void loadVideos(Activity activity, final VideoLoader.VideoLoadCallback callback, final long minDuration) {
        // minDuration is passed unchanged to the query as the lower limit in milliseconds.
        final ContentResolver resolver = activity.getContentResolver();
        Observable.fromCallable(new Callable<List<Video>>() {
            @Override
            public List<Video> call() {
                return VideoLoader.load(resolver, minDuration);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Video>>() {
                    @Override
                    public void onNext(List<Video> videos) {
                        callback.onVideosLoaded(videos);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("读取视频失败: " + e.getMessage());
                        // Same fallback as for photos: the callback gets an empty list after an
                        // error.
                        callback.onVideosLoaded(new ArrayList<Video>());
                    }
                });
    }
}
