// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate;

/**
 * Result of an asynchronous SDK call (login, logout). The stand-in calls it on the caller's thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
