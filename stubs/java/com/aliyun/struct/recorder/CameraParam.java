// Stand-in for the Aliyun short-video SDK's CameraParam (com.aliyun.struct.recorder), which no registry here serves.
// Own code written from the callers (CameraProxy, CameraController): the camera settings CameraProxy applies.
package com.aliyun.struct.recorder;

import android.hardware.Camera;

public class CameraParam {

    private final float exposureCompensationRatio = 0.5f;
    private final float zoomRatio = 0;
    /** 0 = continuous video focus, 1 = auto focus (CameraProxy's numbering). */
    private final int focusMode = 0;
    private final String flashType = Camera.Parameters.FLASH_MODE_OFF;

    /** Exposure compensation between the camera's minimum (0) and maximum (1). */
    public float getExposureCompensationRatio() {
        return exposureCompensationRatio;
    }

    /** Zoom between none (0) and the camera's maximum (1). */
    public float getZoomRatio() {
        return zoomRatio;
    }

    public int getFocusMode() {
        return focusMode;
    }

    /** A Camera.Parameters flash mode. */
    public String getFlashType() {
        return flashType;
    }
}
