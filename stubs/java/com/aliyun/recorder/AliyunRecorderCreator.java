// Stand-in for the Aliyun short-video SDK's AliyunRecorderCreator (com.aliyun.recorder), which no registry here
// serves. Own code written from the caller (QuPaiRecordActivity). The SDK's recorder drives a camera and a GL
// renderer, which are not here: this recorder lets the screen run and reports that no frames come (the frame
// callback's openFailed on preview, the record callback's onError on recording), and so it never holds a clip.
package com.aliyun.recorder;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;

public class AliyunRecorderCreator {

    private static AliyunIRecorder instance;

    public static synchronized AliyunIRecorder getRecorderInstance(Context context) {
        if (instance == null) {
            instance = new FramelessRecorder();
        }
        return instance;
    }

    public static synchronized void destroyRecorderInstance() {
        instance = null;
    }

    private static class FramelessRecorder implements AliyunIRecorder {

        /** Error code of a recording that got no frames. */
        private static final int ERROR_NO_FRAMES = -1;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ClipManager clipManager = new ClipManager();
        private OnFrameCallBack frameCallback;
        private RecordCallback recordCallback;
        private CameraType cameraType = CameraType.FRONT;

        @Override
        public void setDisplayView(GLSurfaceView view) {
            // nothing is rendered
        }

        @Override
        public void setOnFrameCallback(OnFrameCallBack callback) {
            frameCallback = callback;
        }

        @Override
        public AliyunIClipManager getClipManager() {
            return clipManager;
        }

        @Override
        public void setMediaInfo(MediaInfo info) {
            // nothing is encoded
        }

        @Override
        public int getCameraCount() {
            return Camera.getNumberOfCameras();
        }

        @Override
        public void setCamera(CameraType type) {
            cameraType = type;
        }

        @Override
        public void setGop(int gop) {
            // nothing is encoded
        }

        @Override
        public void setVideoQuality(VideoQuality quality) {
            // nothing is encoded
        }

        @Override
        public void setRecordCallback(RecordCallback callback) {
            recordCallback = callback;
        }

        @Override
        public void setBeautyLevel(int level) {
            // nothing is rendered
        }

        @Override
        public void setExposureCompensationRatio(float ratio) {
            // no camera
        }

        @Override
        public void setFocusMode(int mode) {
            // no camera
        }

        @Override
        public void setOutputPath(String path) {
            // nothing is written
        }

        @Override
        public void setRotation(int rotation) {
            // nothing is encoded
        }

        @Override
        public void startPreview() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (frameCallback != null) {
                        frameCallback.openFailed();
                    }
                }
            });
        }

        @Override
        public void stopPreview() {
        }

        @Override
        public void startRecording() {
            reportNoFrames();
        }

        @Override
        public void stopRecording() {
            // the recording failed at its start: no clip to complete
        }

        @Override
        public void cancelRecording() {
        }

        @Override
        public void finishRecording() {
            reportNoFrames();
        }

        @Override
        public int switchCamera() {
            cameraType = cameraType == CameraType.FRONT ? CameraType.BACK : CameraType.FRONT;
            return cameraType.getType();
        }

        @Override
        public void setFocus(Point point) {
            // no camera
        }

        @Override
        public void destroy() {
            frameCallback = null;
            recordCallback = null;
            handler.removeCallbacksAndMessages(null);
        }

        private void reportNoFrames() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordCallback != null) {
                        recordCallback.onError(ERROR_NO_FRAMES);
                    }
                }
            });
        }
    }

    /** Keeps the duration limits; no clip is ever recorded, so the total stays 0. */
    private static class ClipManager implements AliyunIClipManager {
        private int minDuration;
        private int maxDuration;

        @Override
        public void setMinDuration(int minDuration) {
            this.minDuration = minDuration;
        }

        @Override
        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        @Override
        public int getMinDuration() {
            return minDuration;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public void deleteAllPart() {
        }
    }
}
