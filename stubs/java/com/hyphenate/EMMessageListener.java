// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Listener registered with {@code EMChatManager.addMessageListener}.
 */
public interface EMMessageListener {
    /** Messages (except cmd messages) that arrived. */
    void onMessageReceived(List<EMMessage> messages);

    /** Cmd (pass-through) messages that arrived. */
    void onCmdMessageReceived(List<EMMessage> messages);

    /** Read acks for messages that were sent. */
    void onMessageRead(List<EMMessage> messages);
}
