// Stand-in for the QuPai SDK's NativeTranscode (com.duanqu.transcode), a native transcoder, which no registry here
// serves. Own code written from the caller (Transcoder): with no codec here, a transcode reports an error and no frames.
package com.duanqu.transcode;

public class NativeTranscode {

    /** Error code of a transcode that decoded no frames. */
    private static final int ERROR_NO_FRAMES = -1;

    private TranscodeCallback callback;

    public void NativeSetExtraParam(int key, int value) {
    }

    public void setElementParam(String path, long startUs, long endUs, int x, int y, int width, int height,
                                int rotation, int mode) {
    }

    public void init(int width, int height, int bitrate, int frameRate, String outputPath, String tempDir) {
    }

    public void setCallback(TranscodeCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (callback != null) {
            callback.onError(ERROR_NO_FRAMES);
        }
    }

    public void release() {
    }

    public void dispose() {
        callback = null;
    }

    public interface TranscodeCallback {
        void onProgress(int progress);

        void onError(int errorCode);

        void onExit(long duration);

        void onPartComplete(int index);
    }
}
