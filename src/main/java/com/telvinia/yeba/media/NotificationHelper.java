/*
 * Posts system notifications and message alerts using the context from YebaApplication.
 * notifyMessage plays a short vibration and the default notification sound, depending on ringer
 * mode and EaseUI settings. Each show method reuses a lazily built NotificationCompat builder
 * field, sets its title, text and sometimes its progress bar, and posts it under a fixed id, so
 * repeated calls replace one notification rather than stacking new ones. The failure variants
 * attach a PendingIntent that restarts DownloadApkService or ConsumingService with the data needed
 * to retry. Builders belong to each instance, while the NotificationManager is static and shared.
 */
package com.telvinia.yeba.media;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;

import com.telvinia.yeba.R;
import com.telvinia.yeba.YebaApplication;
import com.telvinia.yeba.service.ConsumingService;
import com.telvinia.yeba.service.DownloadApkService;
import com.hyphenate.easeui.controller.EaseUI;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.gsonbean.Version;

import java.util.ArrayList;

/**
 * description：Android通知辅助类，用于处理消息提示
 */

public class NotificationHelper {

    private Context context;
    /**
     * Looked up on the first sound alert and reused afterwards.
     */
    private Ringtone ringtone;
    private AudioManager audioManager;
    private Vibrator vibrator;

    /**
     * Posting again under the same id replaces the earlier notification. These ids also serve as
     * PendingIntent request codes, so the download progress and its failure notice share one slot,
     * as do photo upload progress and its failure notice.
     */
    private static final int MSG_ID_MAIN = 666;
    private static final int MSG_ID_SECONDARY = 667;
    private static final int MSG_ID_TERTIARY = 668;
    private static final int MSG_ID_DOWNLOAD = 669;
    private static final int MSG_ID_EXTRA = 670;
    private static final int MSG_ID_VIDEO_UPLOAD = 671;
    private static final int MSG_ID_UPLOAD = 672;

    /**
     * Only the photo upload builder is created with this channel id.
     */
    private static final String CHANNEL_ID = "672";

    /**
     * Set up when the class is first loaded, so YebaApplication.getContext() must already return a
     * context by then.
     */
    private static NotificationManager notificationManager = (NotificationManager)
            (YebaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
    private Builder messageBuilder;
    private Builder cancelableBuilder;
    private Builder downloadBuilder;//适用于文件下载
    private Builder uploadBuilder;//适用于图片上传
    private Builder videoUploadBuilder;//适用于视频上传
    /**
     * 如需增加某个类型的提示，在此处注册一个Builder
     */


    public NotificationHelper() {
        context = YebaApplication.getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Each call returns a separate helper with its own builders and ringtone cache.
     */
    public static NotificationHelper newInstance() {
        return new NotificationHelper();
    }

    /**
     * 处理一次消息
     */
    public void notifyMessage() {
        //根据手机状态来决定播放消息的提示效果
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            // Reached only when the ringer is in normal or vibrate mode; in silent mode the method
            // does nothing.
            EaseUI.EaseSettingsProvider settingsProvider = EaseUI.getInstance().getSettingsProvider();
            if (settingsProvider.isMsgVibrateAllowed(null)) {
                //使用特定震动效果，交替震动
                long[] sound = new long[]{0, 180, 80, 120};
                vibrator.vibrate(sound, -1);
            }
            if (settingsProvider.isMsgSoundAllowed(null)) {
                if (ringtone == null) {
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(context, notificationUri);
                    // When the system has no notification ringtone, the method returns with no
                    // sound; any vibration has already started.
                    if (ringtone == null) {
                        return;
                    }
                }
                // A sound that is still playing is not restarted, so a burst of messages does not
                // stack sounds.
                if (!ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        }
    }

    public void showDownloadProgress(int process) {
        if (downloadBuilder == null) {
            createDownloadBuilder();
        }

        // A negative value shows the failure text. From 0 to 99 it shows progress, and 100 or more
        // shows success at 100%. For example, 42 gives the downloading title with a rate of 42.
        if (process < 0) {
            downloadBuilder.setContentTitle(context.getString(R.string.download_failed_retry))
                    .setContentText(context.getString(R.string.download_failed_retry));
        } else {
            if (process < 100) {
                downloadBuilder.setContentTitle(context.getString(R.string.downloading))
                        .setContentText(context.getString(R.string.download_rate, process));
            } else {
                downloadBuilder.setContentTitle(context.getString(R.string.download_succeed))
                        .setContentText(context.getString(R.string.download_rate, 100));
            }
        }
        // Determinate bar with a maximum of 100, fed the raw value passed in.
        downloadBuilder.setProgress(100, process, false);

        notificationManager.notify(MSG_ID_DOWNLOAD, downloadBuilder.build());
    }

    /**
     * Uses the video upload builder but posts under MSG_ID_DOWNLOAD, so it replaces the download
     * progress notification. Tapping it restarts DownloadApkService with showBar set and the
     * Version to retry.
     */
    public void showDownloadFailed(Version version) {
        if (videoUploadBuilder == null) {
            createVideoUploadBuilder();
        }

        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("showBar", true);
        intent.putExtra("data", version);
        // FLAG_UPDATE_CURRENT lets a later call with the same request code overwrite the extras of
        // the pending intent already held.
        PendingIntent pi = PendingIntent.getService(context, MSG_ID_DOWNLOAD, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        videoUploadBuilder.setContentTitle(context.getString(R.string.download_failed))
                .setContentText(context.getString(R.string.upload_failed_retry))
                .setContentIntent(pi);
        // Resets the bar to empty so the failure notice does not show the last progress.
        videoUploadBuilder.setProgress(100, 0, false);

        notificationManager.notify(MSG_ID_DOWNLOAD, videoUploadBuilder.build());
    }

    /**
     * Starts at 0% with the downloading title; showDownloadProgress overwrites the title and text
     * on each call.
     */
    private void createDownloadBuilder() {

        downloadBuilder = new Builder(context)
                .setSmallIcon(R.drawable.push)
                .setTicker(context.getString(R.string.version_update))
                .setContentTitle(context.getString(R.string.downloading))
                .setContentText(context.getString(R.string.download_rate, 0))
                .setProgress(100, 0, false);
    }

    public void showUploadProgress(boolean isFailed, boolean isStart, boolean isSuccess, int alreadyUploaded, int total) {
        if (uploadBuilder == null) {
            createUploadBuilder();
        }
        // Checked in order: failed, then success, then progress. When none matches (not started
        // and alreadyUploaded above total), the previous title is posted again. For 3 of 5, the
        // title is built from fill_uploading_num with 3 and 5.
        if (isFailed) {
            uploadBuilder.setContentTitle(context.getString(R.string.upload_failed))
                    .setContentText(context.getString(R.string.upload_failed_republish));
        } else {
            if (isSuccess) {
                uploadBuilder.setContentTitle(context.getString(R.string.upload_success));
            } else if (isStart || alreadyUploaded <= total) {
                //有进度
                uploadBuilder.setContentTitle(context.getString(R.string.fill_uploading_num, alreadyUploaded, total));
            }
        }

        notificationManager.notify(MSG_ID_UPLOAD, uploadBuilder.build());
    }

    private void createUploadBuilder() {

        // No title or progress bar at creation; callers supply the title, and this notification
        // never shows a bar.
        uploadBuilder = new Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.push)
                .setTicker(context.getString(R.string.video_upload));
    }

    public void showUploadFailed(ArrayList<String> photoPaths) {
        if (uploadBuilder == null) {
            createUploadBuilder();
        }
        // Tapping restarts ConsumingService with the photo paths and type 7.
        Intent uploadIntent = new Intent(context, ConsumingService.class);
        uploadIntent.putExtra("user_photo", photoPaths);
        uploadIntent.putExtra("type", 7);
        PendingIntent pi = PendingIntent.getService(context, MSG_ID_UPLOAD, uploadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        uploadBuilder.setContentTitle(context.getString(R.string.upload_failed))
                .setContentText(context.getString(R.string.upload_failed_retry))
                .setContentIntent(pi);

        notificationManager.notify(MSG_ID_UPLOAD, uploadBuilder.build());
    }

    public void showVideoUploadProgress(int process) {
        if (videoUploadBuilder == null) {
            createVideoUploadBuilder();
        }
        // Uses the same thresholds as showDownloadProgress: negative means failure, 0 to 99 means
        // progress, and 100 or more means success.
        if (process < 0) {
            videoUploadBuilder.setContentTitle(context.getString(R.string.upload_failed))
                    .setContentText(context.getString(R.string.upload_failed_republish));
        } else {
            if (process < 100) {
                videoUploadBuilder.setContentTitle(context.getString(R.string.uploading))
                        .setContentText(context.getString(R.string.upload_rate, process));
            } else {
                videoUploadBuilder.setContentTitle(context.getString(R.string.upload_success))
                        .setContentText(context.getString(R.string.upload_rate, 100));
            }
        }
        videoUploadBuilder.setProgress(100, process, false);

        // Posted under notification id 7, while showVideoUploadFailed posts under
        // MSG_ID_VIDEO_UPLOAD.
        notificationManager.notify(7, videoUploadBuilder.build());
    }

    public void showVideoUploadFailed(int type, UserVideo userVideo, String message) {
        if (videoUploadBuilder == null) {
            createVideoUploadBuilder();
        }

        Intent videoIntent = new Intent(context, ConsumingService.class);
        videoIntent.putExtra("type", type);
        videoIntent.putExtra("videos", userVideo);
        // The params extra is added only for a non-null, non-empty message, so otherwise the
        // service sees no params key.
        if (!TextUtils.isEmpty(message)) {
            videoIntent.putExtra("params", message);
        }
        PendingIntent pi = PendingIntent.getService(context, MSG_ID_VIDEO_UPLOAD, videoIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        videoUploadBuilder.setContentTitle(context.getString(R.string.upload_failed))
                .setContentText(context.getString(R.string.upload_failed_retry))
                .setContentIntent(pi);
        videoUploadBuilder.setProgress(100, 0, false);

        notificationManager.notify(MSG_ID_VIDEO_UPLOAD, videoUploadBuilder.build());

    }

    /**
     * Starts at 0% with the video uploading title; calling it again drops any title, text or
     * intent set earlier.
     */
    public void createVideoUploadBuilder() {

        videoUploadBuilder = new Builder(context)
                .setSmallIcon(R.drawable.push)
                .setTicker(context.getString(R.string.video_upload))
                .setContentTitle(context.getString(R.string.video_uploading))
                .setContentText(context.getString(R.string.upload_rate, 0))
                .setProgress(100, 0, false);
    }

    private void createCancelableBuilder() {
        cancelableBuilder = new Builder(context)
                .setSmallIcon(R.drawable.push)
                .setAutoCancel(true);
    }

}
