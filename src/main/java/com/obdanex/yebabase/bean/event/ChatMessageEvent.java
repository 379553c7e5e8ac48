/*
 * Event carrying one received chatroom message. The constructor leaves the mentioned flag false
 * for the sender to set afterwards.
 */
package com.obdanex.yebabase.bean.event;

import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;

/**
 * 内网聊天室收到新消息
 */
public class ChatMessageEvent {

    public ChatroomMessage message;

    // 消息中提到了我
    public boolean mentioned;

    public ChatMessageEvent(ChatroomMessage message) {
        this.message = message;
    }

}
