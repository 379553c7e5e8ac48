/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz on a background thread and hands each
 * chunk, timestamped in microseconds, to the NativeAudio sink under its sound id. start allocates
 * the buffer and launches a new RecordThread. stop only sets flags that the thread polls; the
 * thread then stops and releases the recorder and may call onStopped. syncStartTime stamps the
 * time base that the thread subtracts from every chunk, and setNativeAudio must come before
 * recording for chunks to be delivered.
 */
package com.aliyun.recorder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duanqu.qupai.audio.NativeAudio;

/**
 * <pre>
 *     des  : 录音
 * </pre>
 */
public class AudioRecorder {
    final static int SAMPLE_RATE_HZ = 44100;
    final static int BIT_DEPTH = 16;
    final static int CHANNEL_COUNT = 2;

    private AudioRecord audioRecord;
    private RecordThread recordThread;

    private byte[] buffer;
    private int bufferSize;
    private boolean recording = false;
    private boolean notifyStop;

    private NativeAudio nativeAudio;
    private int soundId = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecordListener listener;
    private long timeBaseNs;

    public void setTimeBase(long timebase) {
        timeBaseNs = timebase;
    }

    public void setNativeAudio(NativeAudio nativeAudio) {
        this.nativeAudio = nativeAudio;
        if (this.nativeAudio != null) {
            soundId = nativeAudio.getSoundId();
        }
    }

    public int getSoundId() {
        return soundId;
    }

    /**
     * 开始录音
     *
     * @param listener 录音监听器
     */
    public void start(RecordListener listener) {
        this.listener = listener;
        this.recording = true;
        // 设置一下缓冲区的最小
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
        if (bufferSize < 0) {
            Log.e("AudioRecorder", "audio buffer size error");
        } else {
            buffer = new byte[bufferSize];
        }
        recordThread = new RecordThread();
        recordThread.start();
    }


    /**
     * notifyStop is set before recording is cleared so the thread sees the choice when it leaves
     * its loop; it ends only after its current blocking read returns.
     */
    public void stop(boolean notify) {
        this.notifyStop = notify;
        recording = false;
    }

    public void syncStartTime() {
        if (recordThread != null) {
            recordThread.markStartTime();
        }
    }

    private class RecordThread extends Thread {
        private boolean started = true;
        private long startTimeNs;

        /**
         * Runs on the caller's thread and needs start to have set the listener.
         */
        public void markStartTime() {
            startTimeNs = System.nanoTime();

            listener.onStartTime(startTimeNs);
        }

        @Override
        public void run() {
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                audioRecord.startRecording();
            } catch (Exception e) {
                started = false;
            }
            // When syncStartTime has already stamped a start time, onStarted and onStartFailed are
            // not reported.
            if (startTimeNs == 0 && listener != null) {
                // 没有被同步开始
                if (started) {
                    listener.onStarted();
                } else {
                    listener.onStartFailed();
                }
            }
            while (recording) {
                int n = 0;
                try {
                    n = audioRecord.read(buffer, 0, bufferSize);
                } catch (Exception ignored) {
                }
                if (n > 0) {
                    // Microseconds since the stamped start, e.g. 1_020_000_000 ns minus
                    // 1_000_000_000 ns gives 20_000; with no stamp the raw nanoTime is divided. n
                    // / 2 is the count of 16-bit mono samples in the n bytes read.
                    long pts = (System.nanoTime() - startTimeNs) / 1000;
                    if (nativeAudio != null) {
                        nativeAudio.addSound(soundId, n, n / 2, buffer, pts);
                    }
                }
            }
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception ignored) {
            }
            if (listener != null && notifyStop) {
                Log.e("AliyunMediaRecorder", "onStop");
                listener.onStopped();
            }
            startTimeNs = 0;
        }
    }

    public interface RecordListener {
        void onStopped();

        void onStartTime(long timeNs);

        void onStarted();

        void onStartFailed();
    }
}
