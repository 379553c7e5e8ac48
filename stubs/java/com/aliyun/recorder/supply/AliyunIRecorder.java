// Stand-in for the Aliyun short-video SDK's AliyunIRecorder (com.aliyun.recorder.supply), which no registry here
// serves. Own code written from the caller (QuPaiRecordActivity).
package com.aliyun.recorder.supply;

import android.graphics.Point;
import android.opengl.GLSurfaceView;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;

/** Records video clips from the camera, shown in a GL view. */
public interface AliyunIRecorder {
    void setDisplayView(GLSurfaceView view);

    void setOnFrameCallback(OnFrameCallBack callback);

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo info);

    int getCameraCount();

    void setCamera(CameraType type);

    void setGop(int gop);

    void setVideoQuality(VideoQuality quality);

    void setRecordCallback(RecordCallback callback);

    void setBeautyLevel(int level);

    void setExposureCompensationRatio(float ratio);

    void setFocusMode(int mode);

    void setOutputPath(String path);

    void setRotation(int rotation);

    void startPreview();

    void stopPreview();

    void startRecording();

    void stopRecording();

    void cancelRecording();

    /** Joins the recorded clips into the output file. */
    void finishRecording();

    /** Switches to the other camera and answers its CameraType.getType(). */
    int switchCamera();

    void setFocus(Point point);

    void destroy();
}
