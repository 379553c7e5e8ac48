// Stand-in for the Aliyun short-video SDK's CommonUtil (com.aliyun.common.utils), which no registry here serves.
// Own code written from the caller (QuPaiRecordActivity).
package com.aliyun.common.utils;

import android.os.Environment;
import android.os.StatFs;

public class CommonUtil {

    /** Free bytes on the external storage, where recordings go. */
    public static long SDFreeSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
