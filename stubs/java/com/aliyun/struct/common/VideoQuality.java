// Stand-in for the Aliyun short-video SDK's VideoQuality (com.aliyun.struct.common), which no registry here serves.
// Own code written from the callers (QuPaiRecordActivity, QuPaiEditRecordActivity).
package com.aliyun.struct.common;

/** Encoding quality: high, standard, low. */
public enum VideoQuality {
    HD,
    SD,
    LD
}
