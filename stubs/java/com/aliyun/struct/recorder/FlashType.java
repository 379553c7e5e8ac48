// Stand-in for the Aliyun short-video SDK's FlashType (com.aliyun.struct.recorder), which no registry here serves.
// Own code written from the callers (QuPaiRecordActivity, QuPaiEditRecordActivity, CameraController).
package com.aliyun.struct.recorder;

public enum FlashType {
    OFF
}
