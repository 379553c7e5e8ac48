// Stand-in for the Aliyun short-video SDK's RecordCallback (com.aliyun.recorder.supply), which no registry here
// serves. Own code written from the caller (QuPaiRecordActivity).
package com.aliyun.recorder.supply;

import android.graphics.Bitmap;

/** Told what the recorder does: clips completed, the final video, progress, errors. */
public interface RecordCallback {
    void onComplete(boolean validClip, long clipDuration);

    void onFinish(String outputPath);

    void onProgress(long duration);

    void onMaxDuration();

    void onError(int errorCode);

    void onInitReady();

    void onPictureBack(Bitmap bitmap);

    void onPictureDataBack(byte[] data);
}
