// Stand-in for the Aliyun short-video SDK's MediaInfo (com.aliyun.struct.recorder), which no registry here serves.
// Own code written from the caller (QuPaiRecordActivity).
package com.aliyun.struct.recorder;

/** Size of the video to record. */
public class MediaInfo {

    private int videoWidth;
    private int videoHeight;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
