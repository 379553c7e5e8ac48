// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat rooms in memory: joining adds the current user to the room (created on first join) and tells the
 * room listeners, leaving removes the user and tells them too.
 */
public class EMChatRoomManager {
    /** Error code of a call that needs a logged-in user (the SDK's EMError.USER_NOT_LOGIN). */
    private static final int USER_NOT_LOGIN = 201;

    private final Map<String, EMChatRoom> rooms = new HashMap<>();
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager() {
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            callback.onError(USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        EMChatRoom room;
        synchronized (rooms) {
            room = rooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom(roomId);
                rooms.put(roomId, room);
            }
        }
        if (room.addMember(user)) {
            for (EMChatRoomChangeListener listener : listeners) {
                listener.onMemberJoined(roomId, user);
            }
        }
        callback.onSuccess(room);
    }

    public void leaveChatRoom(String roomId) {
        String user = EMClient.getInstance().getCurrentUser();
        EMChatRoom room;
        synchronized (rooms) {
            room = rooms.get(roomId);
        }
        if (room != null && user != null && room.removeMember(user)) {
            for (EMChatRoomChangeListener listener : listeners) {
                listener.onMemberExited(roomId, room.getName(), user);
            }
        }
    }

    /** Whether the user is in the room now. */
    boolean isMember(String roomId, String username) {
        EMChatRoom room;
        synchronized (rooms) {
            room = rooms.get(roomId);
        }
        return room != null && username != null && room.getMemberList().contains(username);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }
}
