// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate;

/**
 * Listener registered with {@code EMClient.addConnectionListener}: the client's connection to the chat service.
 */
public interface EMConnectionListener {
    void onConnected();

    /** The connection was lost; the error (EMError) says why, e.g. the user signed in on another device. */
    void onDisconnected(int error);
}
