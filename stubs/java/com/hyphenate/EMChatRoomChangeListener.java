// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate;

/**
 * Listener registered with {@code EMChatRoomManager.addChatRoomChangeListener}.
 */
public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onRemovedFromChatRoom(String roomId, String roomName, String participant);
}
