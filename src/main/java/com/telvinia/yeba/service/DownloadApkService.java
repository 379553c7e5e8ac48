/*
 * Downloads the APK described by a Version into a timestamped file in the app's external files
 * directory. onHandleIntent stores the show-bar flag in a field, and downloadApk runs the download
 * on the io scheduler, then blocks on a CountDownLatch until the subscriber completes or fails, so
 * the next queued intent waits. With the flag set, progress and failure go to notifications and
 * the finished file goes to the installer; otherwise a VersionInfo event announces it.
 * AppGlobals.downloadingApk stays true while a download runs, and each finished download is
 * recorded in LocalStore.
 */
package com.telvinia.yeba.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.telvinia.yeba.media.NotificationHelper;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.bean.params.VersionInfo;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.db.LocalStore;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ApkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadApkService extends IntentService {

    private static final String TAG = DownloadApkService.class.getSimpleName();
    /**
     * Assigned by saveApk when writing starts; read by the subscriber to install, announce, record
     * or delete the file.
     */
    private String apkPath;
    /**
     * Set from each intent and read by the subscriber callbacks for that download.
     */
    private boolean showProgressBar;
    public static final String EXTRA_SHOW_BAR = "showBar";

    public DownloadApkService() {
        super("DownloadApkService");
    }

    /**
     * Without EXTRA_SHOW_BAR the flag reads false, so completion is announced by event rather than
     * installed.
     */
    public static void start(Context context, Version version) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("data", version);
        context.startService(intent);
    }

    public static void startWithProgressBar(Context context, Version version, boolean showBar) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("data", version);
        intent.putExtra(EXTRA_SHOW_BAR, showBar);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Must be set before downloadApk, since the subscriber reads the field rather than the
        // intent.
        showProgressBar = intent.getBooleanExtra(EXTRA_SHOW_BAR, false);
        downloadApk((Version) intent.getParcelableExtra("data"));
    }

    private void downloadApk(final Version version) {
        // A missing "data" extra does nothing, leaving the downloading flag untouched.
        if (version == null)
            return;
        AppGlobals.downloadingApk = true;
        LogUtils.log(version.getUrl());
        // Count 1: exactly one terminal callback, onError or onCompleted, counts it down.
        final CountDownLatch latch = new CountDownLatch(1);
        ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer s) {
                onProgress(s);
            }

            void onProgress(Integer s) {
                LogUtils.log("进度： " + s);
                if (showProgressBar) {
                    NotificationHelper.newInstance().showDownloadProgress(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Cleared first so the downloading flag is reset before notification and cleanup
                // run.
                AppGlobals.downloadingApk = false;
                super.onError(e);
                if (showProgressBar) {
                    NotificationHelper.newInstance().showDownloadFailed(version);
                }
                // Removes the partial file so a failed download leaves nothing behind.
                FileUtils2.delete(apkPath);
                latch.countDown();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                AppGlobals.downloadingApk = false;
                LogUtils.log("下载完成");
                if (showProgressBar) {
                    NotificationHelper.newInstance().showDownloadProgress(100);
                    // Installs straight away only in the progress-bar mode; otherwise listeners
                    // decide.
                    ApkUtils.install(DownloadApkService.this, apkPath);
                } else {
                    EventBus.getDefault().post(new VersionInfo(apkPath, version));
                }
                // 添加下载记录
                Observable<Long> insert = LocalStore.getInstance().insertVersion(version.getVersion_code(),
                        version.getVersion(), apkPath);
                insert.subscribe(new ErrorSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        onVersionSaved(aLong);
                    }

                    void onVersionSaved(Long id) {
                        LogUtils.log("成功添加版本记录");
                    }
                });
                // Releasing the latch lets onHandleIntent return so the service can take its next
                // intent.
                latch.countDown();
            }
        };
        ApiClient.getInstance().download(version.getUrl())
                .flatMap(new Func1<ResponseBody, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(ResponseBody responseBody) {
                        return saveApk(version.getVersion(), responseBody);
                    }
                }).throttleFirst(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(subscriber);
        try {
            // Blocks the worker thread until a terminal callback; on interrupt it restores the
            // interrupt flag and returns.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Copies the body 4 KB at a time, emitting the cumulative percentage; with 20,000 bytes, after
     * 4,096 bytes it emits 4,096 * 100 / 20,000 = 20.
     */
    private Observable<Integer> saveApk(final String version, final ResponseBody responseBody) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    apkPath = getExternalFilesDir(null) + File.separator + "Yeba_" + System.currentTimeMillis() + ".apk";
                    File file = new File(apkPath);
                    byte[] buf = new byte[4096];
                    long total = 0;
                    long vertical = responseBody.contentLength();
                    int len;
                    is = responseBody.byteStream();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
