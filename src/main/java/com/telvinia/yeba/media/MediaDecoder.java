/*
 * Pulls thumbnail bitmaps from a local video file through MediaMetadataRetriever. The constructor
 * opens the file and reads its length in milliseconds, but only when the path is an existing
 * regular file. extractFrames samples up to eight random times, and captureFrameAt grabs one frame
 * at a given millisecond and passes it to a callback. When the file check fails, the retriever
 * stays null, so extractFrames returns null and captureFrameAt returns false. release frees the
 * retriever.
 */
package com.telvinia.yeba.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.telvinia.yeba.module.femalegod.activity.GoddessCoverActivity.CoverFrame;
import com.obdanex.yebabase.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 视频帧提取工具类
 */
public class MediaDecoder {
    private static final String TAG = "MediaDecoder";
    /**
     * Stays null when the constructor's file check fails; every method tests this before decoding.
     */
    private MediaMetadataRetriever retriever = null;
    /**
     * Duration in milliseconds as a string. getDuration throws NumberFormatException while it is
     * null.
     */
    private String duration;

    public MediaDecoder(String path) {
        if (isExistingFile(path)) {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.i(TAG, "fileLength : " + duration);
        }
    }

    /**
     * 判断是否是文件
     */
    private boolean isExistingFile(String audioPath) {
        // Returns false for a missing path and for a directory.
        File file = new File(audioPath);
        if (file.exists() && file.isFile())
            return true;
        else
            return false;
    }

    /**
     * 随机截取八帧
     */
    public List<CoverFrame> extractFrames() {
        int frameAmount = 8;
        if (retriever == null) {
            return null;
        }

        long part = getDuration() / frameAmount;

        Bitmap bitmap;
        List<CoverFrame> frames = new ArrayList<>();
        for (int i = 0; i < frameAmount; i++) {
            // Each sample is a random fraction of the duration in milliseconds, multiplied by 1000
            // to give the microseconds that getFrameAtTime expects. For a 10000 ms video and a
            // draw of 0.25, this is 2,500,000 µs, which is 2.5 s.
            Random random = new Random();
            long sum = (long) (random.nextDouble() * getDuration() * 1000);
            LogUtils.log("秒数" + sum);
            // OPTION_CLOSEST_SYNC snaps to the nearest sync frame, so different random times can
            // give the same frame.
            bitmap = retriever.getFrameAtTime(sum, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            // Null frames are skipped, so the list can hold fewer than eight entries; each
            // CoverFrame keeps its time in microseconds.
            if (bitmap != null) {
                frames.add(new CoverFrame(bitmap, sum));
            }
        }
        return frames;
    }

    /**
     * 在指定时间截取
     */
    public boolean captureFrameAt(long value, FrameCallback callback) {
        boolean ret = false;
        if (retriever != null) {
            // The input is in milliseconds and is multiplied by 1000 for the retriever. The
            // callback runs on the calling thread with the original millisecond value, and only
            // when a bitmap came back.
            Bitmap bitmap = retriever.getFrameAtTime(value * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null) {
                callback.onFrame(bitmap, value);
                ret = true;
            }
        }
        return ret;
    }


    /**
     * 获取媒体时长
     */
    public long getDuration(){
        return Long.valueOf(duration);
    }

    /**
     * Does nothing when the retriever was never created.
     */
    public void release() {
        try {
            if (retriever != null)
                retriever.release();
        }
        catch (IOException e) {
            // release() declares IOException from API 29 on
            throw new IllegalStateException(e);
        }
        catch (Throwable e) {
            throw e;
        }
    }


    public interface FramesCallback {
        public void onFramesExtracted(List<Bitmap> frames);
    }

    public interface FrameCallback {
        public void onFrame(Bitmap frame, long value);
    }
}
