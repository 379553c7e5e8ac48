// Stand-in for the Aliyun short-video SDK's ScaleMode (com.aliyun.struct.common), which no registry here serves.
// Own code written from the callers (QuPaiRecordActivity, QuPaiEditRecordActivity).
package com.aliyun.struct.common;

/** How a video is fitted into its frame: PS = crop to fill, LB = letterbox. */
public enum ScaleMode {
    PS,
    LB
}
