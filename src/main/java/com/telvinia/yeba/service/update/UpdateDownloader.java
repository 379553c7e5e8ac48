/*
 * Starts or stops DownloadApkService for a given Version, and won't start it while
 * AppGlobals.downloadingApk says a download is running.
 */
package com.telvinia.yeba.service.update;

import android.content.Context;
import android.content.Intent;

import com.telvinia.yeba.service.DownloadApkService;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;

/**
 * 后台静默下载新版本安装包, 下载完成后DownloadApkService发出VersionInfo, 由界面提示安装
 */
public class UpdateDownloader {
    private final Context context;
    private final Version version;

    public UpdateDownloader(Context context, Version version) {
        // The application context keeps this helper from holding an Activity alive through a long
        // download.
        this.context = context.getApplicationContext();
        this.version = version;
    }

    public void start() {
        if (AppGlobals.downloadingApk) {
            LogUtils.log("安装包正在下载");
            return;
        }
        DownloadApkService.start(context, version);
    }

    public void stop() {
        // Stops the service by class, whatever version it was downloading.
        context.stopService(new Intent(context, DownloadApkService.class));
    }
}
