/*
 * Lets the user pick where a fixed-length segment of a chosen video starts, cuts that segment
 * without re-encoding, saves its first frame as a cover and returns the same result extras as
 * recording. The launch intent copies the recorder's options, and initData derives the segment
 * length from them. The seek bar sets startTime while a looping VideoView previews from that
 * point. Tapping complete runs trim on an IO thread. Back on the main thread, the output is
 * decoded for a frame at time 0, and onFrame or the fallback in onNext ends the screen through
 * finishWithResult.
 */
package com.telvinia.yeba.module.qupaivideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.media.MediaDecoder;
import com.telvinia.yeba.newphotopicker.bean.Video;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.DateUtils2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频裁剪: 从选中的视频里截取一段(不超过录制的最长时长)写到 outPath, 取第一帧做封面写到 outPng。
 * 返回与录制相同: RESULT_OK, "outPath", "outPng", "time"(毫秒)。
 */
public class QuPaiCropActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaDecoder.FrameCallback {

    /**
     * Private extra keys that only start and this activity's own reads use; the output keys come
     * from QuPaiRecordActivity so both screens return the same extras.
     */
    private static final String EXTRA_VIDEO_PATH = "video_path";
    private static final String EXTRA_VIDEO_DURATION = "video_duration";

    private VideoView videoView;
    private SeekBar startSeekBar;
    private TextView rangeText;

    private String videoPath;
    private String outPath;
    private String outPngPath;
    /**
     * Segment length in milliseconds; it is also the reported "time" and is fixed once initData
     * has run.
     */
    private long cropDuration;
    /**
     * Segment start in milliseconds, kept equal to the seek bar's progress.
     */
    private int startTime;

    /**
     * @param options 录制界面的 Intent(带 outPath, outPng, max_duration 等参数)
     */
    public static void start(Activity activity, Intent options, Video video, int requestCode) {
        // Copying the recorder's intent carries outPath, outPng and max_duration over; the
        // explicit component then redirects the copy to this screen.
        Intent intent = new Intent(options);
        intent.setComponent(new ComponentName(activity, QuPaiCropActivity.class));
        intent.putExtra(EXTRA_VIDEO_PATH, video.getPath());
        intent.putExtra(EXTRA_VIDEO_DURATION, video.getDuration());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        outPath = getIntent().getStringExtra(QuPaiRecordActivity.OUT_PATH_EXTRA);
        outPngPath = getIntent().getStringExtra(QuPaiRecordActivity.OUT_PNG_EXTRA);
        long videoDuration = getIntent().getLongExtra(EXTRA_VIDEO_DURATION, 0L);
        // A missing max_duration falls back to 15000 ms.
        long maxDuration = getIntent().getLongExtra("max_duration", 15000L);
        // Worked example: a 40000 ms video with a 15000 ms limit gives 15000, an 8000 ms video
        // gives 8000, and an unknown length (0) gives the limit.
        cropDuration = videoDuration > 0 ? Math.min(videoDuration, maxDuration) : maxDuration;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        videoView = getView2(R.id.video_view);
        startSeekBar = getView2(R.id.sb_start);
        rangeText = getView2(R.id.tv_range);

        rightView.setText(R.string.complete);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        long videoDuration = getIntent().getLongExtra(EXTRA_VIDEO_DURATION, 0L);
        // The latest possible start is the video length minus the segment length, for example
        // 40000 - 15000 = 25000. A video no longer than the segment gets max 0 and a disabled bar,
        // so startTime stays 0.
        startSeekBar.setMax((int) Math.max(0, videoDuration - cropDuration));
        startSeekBar.setEnabled(videoDuration > cropDuration);
        startSeekBar.setOnSeekBarChangeListener(this);
        showRange();

        videoView.setOnPreparedListener(this);
        videoView.setVideoPath(videoPath);
    }

    private void showRange() {
        // The end is shown as start plus segment length, for example 5000 and 20000, rather than
        // being read from the video.
        rangeText.setText(getString(R.string.fill_crop_range, DateUtils2.formatDuration(startTime),
                DateUtils2.formatDuration((int) (startTime + cropDuration))));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping keeps the preview cycling while the user adjusts the start.
        mp.setLooping(true);
        videoView.seekTo(startTime);
        videoView.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as milliseconds because the bar's max was set in milliseconds.
        startTime = progress;
        showRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses while dragging and restarts from the new start only when the finger
        // lifts, so the video does not seek on every progress change.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        videoView.seekTo(startTime);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toobar_right) {
            crop();
        }
    }

    /**
     * Validates the paths, then trims off the main thread. The result path is decoded for its
     * first frame, and the result is delivered either from onFrame or directly when no frame is
     * captured.
     */
    private void crop() {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(outPath)) {
            showToastRes(R.string.crop_failed);
            return;
        }
        videoView.pause();
        showLoadingDialog(R.string.cropping);
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showToastRes(R.string.crop_failed);
            }

            @Override
            public void onNext(String path) {
                dismissLoadingDialog();
                MediaDecoder decoder = new MediaDecoder(path);
                // Passing this as the callback routes a captured frame to onFrame, which finishes
                // the screen. When nothing is captured, the screen finishes here without a cover
                // file.
                boolean captured = decoder.captureFrameAt(0, QuPaiCropActivity.this);
                decoder.release();
                if (!captured) {
                    finishWithResult();
                }
            }
        };
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The conversion from milliseconds to microseconds uses long arithmetic; for
                // example startTime 2000 gives 2,000,000 µs, and the int field cannot overflow in
                // the multiply.
                trim(videoPath, outPath, startTime * 1000L, cropDuration * 1000L);
                return outPath;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onFrame(Bitmap frame, long value) {
        // Without an outPng path no cover is written, but the screen still finishes with the
        // cropped video.
        if (!TextUtils.isEmpty(outPngPath)) {
            BitmapUtils.saveBitmapAndRecycle(frame, outPngPath);
        }
        finishWithResult();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(QuPaiRecordActivity.OUT_PATH_EXTRA, outPath);
        data.putExtra(QuPaiRecordActivity.OUT_PNG_EXTRA, outPngPath);
        // The requested segment length is reported, not a duration measured from the written file.
        data.putExtra(QuPaiRecordActivity.TIME_EXTRA, cropDuration);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 不重新编码, 把 [startUs, startUs + durationUs] 内的音视频帧复制到新的 mp4
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void trim(String srcPath, String dstPath, long startUs, long durationUs) throws IOException {
        // MediaMuxer exists only from API 18, so older devices get an IOException, which the
        // subscriber turns into the failure toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw new IOException("MediaMuxer needs API 18");
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track index to the index the muxer assigned, because
            // writeSampleData needs the muxer's index.
            int[] muxerTracks = new int[trackCount];
            // The copy buffer starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any
            // track declares, so readSampleData has room for every sample.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so the read loop receives audio and video samples
                // interleaved in file order.
                extractor.selectTrack(i);
                muxerTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(srcPath);
            // The source's rotation in degrees is copied as an orientation hint; without it, a
            // portrait clip would play sideways.
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            if (!TextUtils.isEmpty(rotation)) {
                muxer.setOrientationHint(Integer.parseInt(rotation));
            }

            // Seeking to the previous sync sample makes the output start on a keyframe, so the
            // copy can begin slightly before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long endUs = startUs + durationUs;
            long firstSampleUs = -1;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            muxer.start();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long sampleUs = extractor.getSampleTime();
                // The loop ends when the extractor runs out of samples (negative size) or reaches
                // the first sample past the end time.
                if (size < 0 || sampleUs > endUs) {
                    break;
                }
                if (firstSampleUs < 0) {
                    firstSampleUs = sampleUs;
                }
                info.offset = 0;
                info.size = size;
                // Timestamps are rebased so the first copied sample sits at 0. For example, a
                // keyframe at 1,800,000 µs becomes 0 and the next frame at 1,833,333 µs becomes
                // 33,333. Samples from another track that come earlier than the first are clamped
                // to 0.
                info.presentationTimeUs = Math.max(0, sampleUs - firstSampleUs);
                // The extractor's sync flag is translated into the codec flag the muxer expects,
                // so keyframes stay marked in the output.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
                muxer.writeSampleData(muxerTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop is reached only when the loop completes. On an exception, finally still
            // releases the muxer and extractor, and the error reaches onError.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView is assigned in initToolbar, and the null check skips the call when that has
        // not happened.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.crop_video);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qupai_crop;
    }
}
