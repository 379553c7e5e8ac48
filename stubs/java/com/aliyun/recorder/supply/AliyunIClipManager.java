// Stand-in for the Aliyun short-video SDK's AliyunIClipManager (com.aliyun.recorder.supply), which no registry here
// serves. Own code written from the callers (QuPaiRecordActivity, QuPaiEditRecordActivity).
package com.aliyun.recorder.supply;

/** The clips recorded so far (durations in milliseconds). */
public interface AliyunIClipManager {
    void setMinDuration(int minDuration);

    void setMaxDuration(int maxDuration);

    int getMinDuration();

    /** Total duration of the recorded clips. */
    int getDuration();

    void deleteAllPart();
}
