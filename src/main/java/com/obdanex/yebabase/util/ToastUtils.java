/*
 * Shows short or long toasts from the application context through one static Toast that is created
 * on first use and reused after that. Reusing it means a new message replaces the text and
 * duration of the toast on screen rather than queueing another one, and cancelToast hides that
 * shared toast. The String overloads catch RuntimeException and log it; the resource-id overloads
 * do not.
 */
package com.obdanex.yebabase.util;

import android.widget.Toast;

public class ToastUtils {

    /**
     * Null until the first show call; after that every call reuses this same instance.
     */
    private static Toast toast;

    public static void showShortToast(String message) {
        try {
            if (null == toast) {
                toast = Toast.makeText(AppGlobals.appContext,
                        message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (RuntimeException e) {
            LogUtils.log("error happen" + e.getMessage());
        }
    }

    /**
     * Does nothing if no toast has been created yet.
     */
    public static void cancelToast() {
        if (null != toast) {
            toast.cancel();
        }
    }

    public static void showShortToast(int resId) {
        if (null == toast) {
            toast = Toast.makeText(AppGlobals.appContext, resId,
                    Toast.LENGTH_SHORT);
        } else {
            // setText with a resource id resolves the string, as makeText does in the first-call
            // branch.
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLongToast(String message) {
        try {
            if (null == toast) {
                toast = Toast.makeText(AppGlobals.appContext,
                        message, Toast.LENGTH_LONG);
            } else {
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (RuntimeException e) {
            LogUtils.log("error happen" + e.getMessage());
        }
    }

    public static void showLongToast(int resId) {
        if (null == toast) {
            toast = Toast.makeText(AppGlobals.appContext, resId,
                    Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
