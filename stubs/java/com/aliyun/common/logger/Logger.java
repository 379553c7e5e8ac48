// Stand-in for the Aliyun short-video SDK's Logger (com.aliyun.common.logger), which no registry here serves.
// Own code written from the caller (CameraProxy): it writes to the Android log.
package com.aliyun.common.logger;

import android.util.Log;

public class Logger {

    private static final Logger DEFAULT = new Logger("AliyunLog");

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getDefaultLogger() {
        return DEFAULT;
    }

    public void d(String message) {
        Log.d(tag, message);
    }
}
