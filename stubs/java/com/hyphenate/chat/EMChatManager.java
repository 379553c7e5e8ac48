// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations and messages, all in memory, kept for each user of this process apart (the logged-in user sees
 * their own). A one-to-one message is stored in its sender's conversation with the recipient (sent) and in the
 * recipient's conversation with the sender (received, unread); the logged-in user's registered message listeners
 * hear of it (cmd messages only go to the listeners) on the caller's thread.
 */
public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private Map<String, EMConversation> conversations() {
        return conversationsOf(EMClient.getInstance().getCurrentUser());
    }

    private synchronized EMConversation chatOf(String user, String with) {
        EMConversation conversation = conversationsOf(user).get(with);
        if (conversation == null) {
            conversation = new EMConversation(with, EMConversation.EMConversationType.Chat);
            conversationsOf(user).put(with, conversation);
        }
        return conversation;
    }

    /** Conversations are kept in memory only, so they are always loaded. */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations().get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations().put(id, conversation);
        }
        return conversation;
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> result = new ArrayList<>();
        for (EMConversation conversation : conversations().values()) {
            if (conversation.getType() == type) {
                result.add(conversation);
            }
        }
        return result;
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations().remove(username) != null;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized EMMessage getMessage(String messageId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage message = conversation.getMessage(messageId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Sends a message: without a logged-in user it fails (status FAIL, stored but not delivered);
     * otherwise it succeeds, is stored in its conversation (a one-to-one message also reaches its recipient) and goes
     * to the message listeners: the received copy when the logged-in user is the recipient. A room message
     * reaches this client (its conversation and listeners) only while the logged-in user is in the room.
     */
    public void sendMessage(EMMessage message) {
        boolean loggedIn = EMClient.getInstance().isLoggedInBefore();
        message.setStatus(loggedIn ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        if (message.getChatType() == EMMessage.ChatType.ChatRoom
                && !EMClient.getInstance().chatroomManager().isMember(message.getTo(), EMClient.getInstance().getCurrentUser())) {
            return;
        }
        List<EMMessage> delivered = Collections.singletonList(message);
        if (message.getType() != EMMessage.Type.CMD && message.getChatType() == EMMessage.ChatType.Chat) {
            chatOf(message.getFrom(), message.getTo()).appendMessage(message);
            if (loggedIn) {
                EMMessage received = message.receivedCopy();
                chatOf(message.getTo(), message.getFrom()).appendMessage(received);
                delivered = message.getTo().equals(EMClient.getInstance().getCurrentUser()) ? Collections.singletonList(received) : delivered;
            }
        } else if (message.getType() != EMMessage.Type.CMD) {
            getConversation(message.getTo(), conversationTypeOf(message.getChatType()), true).appendMessage(message);
        }
        if (!loggedIn) {
            return;
        }
        for (EMMessageListener listener : messageListeners) {
            if (message.getType() == EMMessage.Type.CMD) {
                listener.onCmdMessageReceived(delivered);
            } else {
                listener.onMessageReceived(delivered);
            }
        }
    }

    /** Acknowledges that a message was read: it becomes acked and the listeners hear of it. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        EMMessage message = getMessage(messageId);
        if (message == null) {
            throw new HyphenateException("message " + messageId + " not found");
        }
        message.setAcked(true);
        List<EMMessage> read = Collections.singletonList(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageRead(read);
        }
    }

    private static EMConversation.EMConversationType conversationTypeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }
}
