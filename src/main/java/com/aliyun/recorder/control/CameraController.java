/*
 * Declares the controls a camera backend offers a GL preview: opening at a size and facing,
 * applying CameraParam, preview start and release, and zoom, exposure, focus, flash and switching.
 * It also covers display rotation, preview size, and frame, picture and texture-id callbacks.
 */
package com.aliyun.recorder.control;

import android.graphics.Point;
import android.opengl.GLSurfaceView;

import com.aliyun.struct.recorder.CameraParam;
import com.aliyun.struct.recorder.FlashType;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnPictureCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

/**
 * Camera 的控制接口
 */
public interface CameraController {

    // 基本管理
    int open(int width, int height, boolean front);

    int setCameraParam(CameraParam param);

    void updateCameraParam(CameraParam param);

    void release();

    void startPreview();

    void setZoom(float percent);

    void setExposure(float percent);

    void autoFocus();

    void switchCamera();

    void setFlashType(FlashType type);

    /**
     * Camera selection can be read and set by index as well as changed through switchCamera.
     */
    int getCameraIndex();

    void setCameraIndex(int index);

    FlashType getFlashType();

    // Display 信息
    void setDisplayRotation(int rotation);

    int getRotation();

    void setSurfaceView(GLSurfaceView surfaceView);

    void setPreviewSize(Point size);

    // 回调
    void setFrameCallback(OnFrameCallBack callBack);

    void setPictureCallback(OnPictureCallBack callBack);

    void setTextureIdCallback(OnTextureIdCallBack callBack);

    // 其他辅助信息
    int getCameraCount();
    float getZoom();

}
