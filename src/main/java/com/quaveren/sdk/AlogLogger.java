/*
 * Static helpers that write to the Android log under one tag, prefixing each message with the
 * calling thread's id and a category.
 */
package com.quaveren.sdk;

import android.util.Log;

public class AlogLogger {

    private static final String TAG = "alog";

    public static void info(String category, String info) {
        Log.i(TAG, format(category, info));
    }

    public static void logException(String category, String what, Throwable e) {
        e.printStackTrace();
        Log.e(TAG, format(category, what + " ,") + e.getMessage());
    }

    public static void warn(String category, String warn) {
        Log.w(TAG, format(category, warn));
    }

    public static void error(String category, String error) {
        Log.e(TAG, format(category, error));
    }

    private static String format(String category, String info) {
        // For thread 12, category "net" and info "ok" this yields "<12> |net| ok".
        return "<" + Thread.currentThread().getId() + "> |" + category + "| " + info;
    }
}
/* vim: set ts=4 sw=4 sts=4 tw=120 */
