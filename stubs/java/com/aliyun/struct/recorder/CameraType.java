// Stand-in for the Aliyun short-video SDK's CameraType (com.aliyun.struct.recorder), which no registry here serves.
// Own code written from the callers (QuPaiRecordActivity, QuPaiEditRecordActivity).
package com.aliyun.struct.recorder;

import android.hardware.Camera;

public enum CameraType {
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT),
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK);

    private final int type;

    CameraType(int type) {
        this.type = type;
    }

    /** The camera's facing, as android.hardware.Camera numbers it. */
    public int getType() {
        return type;
    }
}
