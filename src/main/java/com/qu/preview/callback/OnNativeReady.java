/*
 * Callback with a single method that signals the native side is ready.
 */
package com.qu.preview.callback;

public interface OnNativeReady {
    void onNativeReady();
}
