/*
 * Cuts a time window out of an MP3 file and re-encodes it to a target path with NativeTranscode,
 * blocking the caller until the native side finishes. transcode checks the container through
 * NativeParser, configures and starts the transcoder, then waits on a one-shot latch. The error
 * and exit callbacks release that latch from the main thread after releasing the transcoder. The
 * result is false when the input is not MP3 or onError fired.
 */
package com.aliyun.recorder.audio;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeParser;
import com.duanqu.transcode.NativeTranscode;
import com.solvaza.NativeStruct;

import java.util.concurrent.CountDownLatch;

/**
 * <pre>
 *     des  : 音频转码
 * </pre>
 */
public class Transcoder {
    private NativeTranscode transcoder = new NativeTranscode();
    private CountDownLatch latch;
    /**
     * Written from the native callback and read by the waiting caller, so it is volatile; reset at
     * the start of every call.
     */
    private volatile boolean failed;
    private String tempDir = FileUtils.getTempDirectoryPath();
    private Handler handler = new Handler(Looper.getMainLooper());

    public boolean transcode(String path, String target, long start, long duration) {
        latch = new CountDownLatch(1);
        failed = false;
        NativeParser parser = new NativeParser();
        parser.init(path);
        String format = parser.getValue(16);
        if (!format.equals("mp3")) {
            return false;
        } else {
            parser.release();
            parser.dispose();
            transcoder.NativeSetExtraParam(NativeStruct.QuRecorderKey.VideoCodecIdKey.getValue(), NativeStruct.QuVideoCodecIdValue.HardwareH264Codec.getValue());
            transcoder.NativeSetExtraParam(NativeStruct.QuRecorderKey.AudioCodecIdKey.getValue(), NativeStruct.QuAudioCodecIdValue.HardwareAAC.getValue());

            // start and start + duration are both scaled by 1000, e.g. start 2000 and duration
            // 5000 give 2_000_000 and 7_000_000.
            transcoder.setElementParam(path, start * 1000, (start + duration) * 1000L, 0, 0, 0, 0, 0, 0);
            transcoder.init(0, 1, 0, 0, target, tempDir);
            transcoder.setCallback(new NativeTranscode.TranscodeCallback() {
                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onError(int i) {
                    failed = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            transcoder.release();
                            latch.countDown();
                        }
                    });
                }

                @Override
                public void onExit(long l) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            transcoder.release();
                            latch.countDown();
                        }
                    });
                }

                @Override
                public void onPartComplete(int i) {

                }
            });
            transcoder.start();
            try {
                // Must not run on the main thread: countDown runs only from the main looper, which
                // a blocked await would stall forever.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return !failed;
    }

    public void release() {
        transcoder.dispose();
    }
}
