// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate;

/**
 * Result of an asynchronous SDK call that yields a value (e.g. joining a chat room).
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
