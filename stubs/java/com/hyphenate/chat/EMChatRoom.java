// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room and the users in it.
 */
public class EMChatRoom {
    private final String id;
    private final List<String> members = new ArrayList<>();

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Rooms have no separate name in-process: the name is the id. */
    public String getName() {
        return id;
    }

    public synchronized List<String> getMemberList() {
        return new ArrayList<>(members);
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    synchronized boolean addMember(String username) {
        if (members.contains(username)) {
            return false;
        }
        return members.add(username);
    }

    synchronized boolean removeMember(String username) {
        return members.remove(username);
    }
}
