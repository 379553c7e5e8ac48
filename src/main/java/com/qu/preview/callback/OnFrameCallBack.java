/*
 * Callback for camera preview: one method delivers each frame's bytes, width, height and camera
 * info, and the other reports that opening the camera failed.
 */
package com.qu.preview.callback;

import android.hardware.Camera;

public interface OnFrameCallBack {

    void onFrameBack(byte[] frame, int width, int height, Camera.CameraInfo info);

    void openFailed();


}
