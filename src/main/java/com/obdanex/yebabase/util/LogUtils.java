/*
 * Writes debug-level log lines, and for show() also a short toast, only while AppGlobals.isDebug
 * is set; otherwise every call does nothing.
 */
package com.obdanex.yebabase.util;

import android.util.Log;

/**
 * 日志工具, 仅在调试模式下输出
 */
public class LogUtils {

    private static final String TAG = "Yeba";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (AppGlobals.isDebug) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 输出日志, 调试模式下同时以Toast显示
     */
    public static void show(String msg) {
        log(msg);
        if (AppGlobals.isDebug) {
            ToastUtils.showShortToast(msg);
        }
    }
}
