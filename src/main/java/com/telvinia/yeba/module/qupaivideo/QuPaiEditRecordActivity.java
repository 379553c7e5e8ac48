/*
 * Extends the base recorder so that recording uses tap-to-toggle mode and each finished clip goes
 * to a crop screen instead of straight back to the caller. Both launchers pack the same fixed
 * settings, plus caller-given durations, ratio and a video_type value, into the intent and start
 * with REQUEST_RECORD. onClipReady replaces the output paths in this activity's own intent and
 * hands that whole intent to QuPaiCropActivity, whose OK result the base onActivityResult forwards
 * to the caller. The stop button here waits one second after stopping before it decides whether to
 * finish.
 */
package com.telvinia.yeba.module.qupaivideo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.newphotopicker.bean.Video;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class QuPaiEditRecordActivity extends QuPaiRecordActivity {
    /**
     * Starting through the Fragment delivers the final result to that fragment's onActivityResult;
     * record_mode 0 makes each press of the start button toggle recording, and video_type simply
     * rides along in the intent that is later handed to the crop screen.
     */
    public static void launchEditRecordFromFragment(Fragment context, String outPath, String outPngPath, long minDuration, long maxDuration, int ratio, int videoType) {
        Intent intent = new Intent(context.getActivity(), QuPaiEditRecordActivity.class);
        intent.putExtra("video_resolution", 1);
        intent.putExtra("video_ratio", ratio);
        intent.putExtra("record_mode", 0);
        intent.putExtra("beauty_level", 80);
        intent.putExtra("beauty_status", true);
        intent.putExtra("camera_type", CameraType.FRONT);
        intent.putExtra("falsh_type", FlashType.OFF);
        intent.putExtra("need_clip", true);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("min_duration", minDuration);
        intent.putExtra("video_quality", VideoQuality.SD);
        intent.putExtra("video_gop", 5);
        intent.putExtra("video_framerate", 25);
        intent.putExtra("crop_mode", ScaleMode.LB);
        intent.putExtra(OUT_PATH_EXTRA, outPath);
        intent.putExtra(OUT_PNG_EXTRA, outPngPath);
        intent.putExtra("video_type", videoType);
        context.startActivityForResult(intent, REQUEST_RECORD);
    }

    /**
     * Activity variant of the launcher above with identical extras; the result returns to this
     * activity under REQUEST_RECORD.
     */
    public static void launchEditRecord(BaseActivity context, String outPath, String outPngPath, long minDuration, long maxDuration, int videoRatio, int videoType) {
        Intent intent = new Intent(context, QuPaiEditRecordActivity.class);
        intent.putExtra("video_resolution", 1);
        intent.putExtra("video_ratio", videoRatio);
        intent.putExtra("record_mode", 0);
        intent.putExtra("beauty_level", 80);
        intent.putExtra("beauty_status", true);
        intent.putExtra("camera_type", CameraType.FRONT);
        intent.putExtra("falsh_type", FlashType.OFF);
        intent.putExtra("need_clip", true);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("min_duration", minDuration);
        intent.putExtra("video_quality", VideoQuality.SD);
        intent.putExtra("video_gop", 5);
        intent.putExtra("video_framerate", 25);
        intent.putExtra("crop_mode", ScaleMode.LB);
        intent.putExtra(OUT_PATH_EXTRA, outPath);
        intent.putExtra(OUT_PNG_EXTRA, outPngPath);
        intent.putExtra("video_type", videoType);
        context.startActivityForResult(intent, REQUEST_RECORD);
    }


    @Override
    protected void onClipReady(String path, long duration) {
        // 删除已录制的片段，再进入裁剪
        clipManager.deleteAllPart();
        Video video = new Video(-1, path, 0, duration);
        // A random UUID under the app's private files directory gives fresh <uuid>.mp4 and
        // <uuid>.jpg names, replacing the caller's paths in the intent the crop screen receives.
        String prefix = getFilesDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString();
        String mediaPath = prefix + ".mp4";
        String pngPath = prefix + ".jpg";
        getIntent().putExtra(OUT_PATH_EXTRA, mediaPath);
        getIntent().putExtra(OUT_PNG_EXTRA, pngPath);
        QuPaiCropActivity.start(this, getIntent(), video, REQUEST_CLIP);
    }

    @Override
    protected void setRecordingState(boolean isRecording) {
        super.setRecordingState(isRecording);
        // While recording the label shows R.string.pause; after a stop with, say, 3000 already
        // recorded it shows R.string.continute; with nothing recorded, or before the clip manager
        // exists (initToolbar calls this before initViews creates the recorder), it shows
        // R.string.start.
        if (isRecording) {
            startText.setText(R.string.pause);
        } else {
            if (clipManager != null && clipManager.getDuration() > 0) {
                startText.setText(R.string.continute);
            } else {
                startText.setText(R.string.start);
            }
        }

    }

    @Override
    protected void initSwipeBack() {
        // The loading dialog covers a one-second wait after the stop; the timer callback runs on
        // the main thread so it can dismiss the dialog, and it finishes only if the recorded total
        // has reached the clip manager's minimum, otherwise the user stays here to keep recording.
        showLoadingDialog();
        stopRecording();
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dismissLoadingDialog();
                        if (clipManager.getDuration() >= clipManager.getMinDuration()) {
                            finishRecording();
                        }
                    }
                });
    }

}
