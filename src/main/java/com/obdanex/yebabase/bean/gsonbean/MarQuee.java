/*
 * Holds the text of one chat-room marquee announcement, with a plain getter and setter.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 聊天室跑马灯公告
 */
public class MarQuee {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
